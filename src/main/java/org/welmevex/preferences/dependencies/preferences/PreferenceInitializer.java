package org.welmevex.preferences.dependencies.preferences;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.welmevex.preferences.dependencies.DependenciesPreferencePlugin;

/**
 * Class used to initialize default preference values.
 * 
 * Initially the "Check dependencies" is activated along with the default model
 * file extensions (uml, ecore)
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer {

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences
     * ()
     */
    public void initializeDefaultPreferences() {
	// These are default values only. A value the user has stored takes precedence, and
	// performDefaults brings these values back.
	IPreferenceStore store = DependenciesPreferencePlugin.getDefault()
		.getPreferenceStore();
	// Dependencies analysis is on unless the user turns it off.
	store.setDefault(PreferenceConstants.CHECK_DEPENDENCIES, true);
	store.setDefault(PreferenceConstants.EXTENSIONS_PREFERENCE,
		PreferenceConstants.EXTENSIONS_DEFAULT);
    }
}
