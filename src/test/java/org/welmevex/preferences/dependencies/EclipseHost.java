package org.welmevex.preferences.dependencies;

import java.io.File;
import java.util.Map;
import java.util.Optional;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.connect.FrameworkUtilHelper;
import org.welmevex.preferences.dependencies.preferences.DependenciesPreferencePage;

/**
 * Stand-in for the Eclipse IDE: a real Equinox framework holding the class
 * path's bundles starts the preference service and this plug-in, and the page
 * is shown in a preference dialog, as Window > Preferences does.
 */
public class EclipseHost {

    private static final String[] STARTED = { "org.eclipse.equinox.common",
	    "org.eclipse.equinox.registry", "org.eclipse.equinox.preferences",
	    "org.eclipse.core.runtime",
	    "org.welmevex.preferences.dependencies" };

    private static BundleContext context;

    // once a JVM, with the instance and configuration areas in the folder
    public static synchronized void start(File area) throws Exception {
	// Later calls return at once and ignore their folder.
	if (context != null)
	    return;
	// Boot delegation of every package to the application class loader lets the bundles and the
	// tests share one copy of each class.
	EclipseStarter.setInitialProperties(Map.of("osgi.instance.area",
		new File(area, "instance").toURI().toString(),
		"osgi.configuration.area",
		new File(area, "configuration").toURI().toString(),
		"osgi.clean", "true", "osgi.parentClassloader", "app",
		"org.osgi.framework.bootdelegation", "*",
		// org.eclipse.ui.workbench does not resolve here
		"org.osgi.framework.system.packages.extra",
		"org.eclipse.ui;ui.workbench=split,org.eclipse.ui.plugin"));
	context = EclipseStarter.startup(new String[0], null);
	for (String entry : System.getProperty("java.class.path").split(
		File.pathSeparator)) {
	    try {
		// reference: installs the entry in place; Bundles looks bundles up by this same location
		// string, so both must build it alike.
		context.installBundle("reference:" + new File(entry).toURI());
	    } catch (BundleException e) {
		// not a bundle, or the framework itself
	    }
	}
	// Started in the listed order, so the preference service runs before this plug-in.
	for (String name : STARTED)
	    for (Bundle bundle : context.getBundles())
		if (name.equals(bundle.getSymbolicName()))
		    bundle.start();
    }

    public static PreferenceDialog openDialog(boolean block) {
	DependenciesPreferencePage page = new DependenciesPreferencePage();
	page.setTitle("WelmeVex Dependencies");
	PreferenceManager manager = new PreferenceManager();
	manager.addToRoot(new PreferenceNode("dependencies", page));
	PreferenceDialog dialog = new PreferenceDialog(null, manager);
	dialog.setBlockOnOpen(block);
	dialog.open();
	return dialog;
    }

    public static void main(String[] args) throws Exception {
	start(new File("target/example"));
	openDialog(true);
	EclipseStarter.shutdown();
    }

    // each class comes from the class path: its bundle is installed from there
    public static class Bundles implements FrameworkUtilHelper {
	@Override
	public Optional<Bundle> getBundle(Class<?> type) {
	    try {
		// Empty when start has not run or the class's entry was not installed as a bundle.
		return Optional.ofNullable(context.getBundle("reference:"
			+ new File(type.getProtectionDomain().getCodeSource()
				.getLocation().toURI()).toURI()));
	    } catch (Exception e) {
		return Optional.empty();
	    }
	}
    }
}
