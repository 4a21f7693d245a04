package org.welmevex.preferences.dependencies;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.welmevex.preferences.dependencies.preferences.PreferenceConstants;

/**
 * The plug-in's activator; it keeps the model file extensions as one
 * preference, separated by ';'
 */
public class DependenciesPreferencePlugin extends AbstractUIPlugin {

    private static final String SEPARATOR = ";";

    // The shared instance
    private static DependenciesPreferencePlugin plugin;

    @Override
    public void start(BundleContext context) throws Exception {
	super.start(context);
	plugin = this;
    }

    /**
     * Null until the framework has started this bundle; it is set only after super.start succeeds.
     */
    public static DependenciesPreferencePlugin getDefault() {
	return plugin;
    }

    public String[] getExtensionPreference() {
	return split(getPreferenceStore().getString(
		PreferenceConstants.EXTENSIONS_PREFERENCE));
    }

    public String[] getDefaultExtensionPreference() {
	return split(getPreferenceStore().getDefaultString(
		PreferenceConstants.EXTENSIONS_PREFERENCE));
    }

    /**
     * An extension containing ';' reads back as two. An empty array is stored as the empty string,
     * which reads back as no extension.
     */
    public void setExtensionPreference(String[] extensions) {
	getPreferenceStore().setValue(PreferenceConstants.EXTENSIONS_PREFERENCE,
		String.join(SEPARATOR, extensions));
    }

    // an empty value is no extension, not one empty extension
    private static String[] split(String value) {
	return value.isEmpty() ? new String[0] : value.split(SEPARATOR);
    }
}
