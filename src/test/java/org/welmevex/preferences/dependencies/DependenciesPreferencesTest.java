/*
 * Drives the dependencies preference page the way a user would, inside a real Equinox framework
 * started once for the whole class. startPlatform boots the framework and takes the plug-in and
 * its store, which every test then shares. Before each test a fresh non-blocking dialog is opened,
 * and its check box, buttons, list and text field are looked up by type and label; the dialog is
 * closed after each test. Tests set widget state, send selection events, then compare widgets with
 * the store or the store with widgets.
 */
package org.welmevex.preferences.dependencies;

import static org.junit.Assert.*;
import static org.welmevex.preferences.dependencies.preferences.PreferenceConstants.CHECK_DEPENDENCIES;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.Bundle;

public class DependenciesPreferencesTest {

    private static final String[] DEFAULTS = { "uml", "ecore" };

    private static DependenciesPreferencePlugin plugin;

    private static IPreferenceStore store;

    private PreferenceDialog dialog;

    private Button check, add, remove;

    private List list;

    private Text text;

    @BeforeClass
    public static void startPlatform() throws Exception {
	// The framework areas go into a new folder under target, and EclipseHost.start returns at once
	// if a framework is already running.
	EclipseHost.start(Files.createTempDirectory(Path.of("target"), "test")
		.toFile());
	plugin = DependenciesPreferencePlugin.getDefault();
	store = plugin.getPreferenceStore();
    }

    @Before
    public void openPage() {
	// Not blocking, so open returns and the test can work the widgets while the dialog is shown.
	dialog = EclipseHost.openDialog(false);
	Control page = ((PreferencePage) dialog.getSelectedPage()).getControl();
	check = find(page, Button.class, "&Enable dependencies analysis");
	add = find(page, Button.class, "Add File Extension");
	remove = find(page, Button.class, "&Remove File Extension");
	list = find(page, List.class, null);
	text = find(page, Text.class, null);
    }

    @After
    public void closeDialog() {
	dialog.close();
    }

    // the first control of the type, and with the text if given
    private static <T extends Control> T find(Control control, Class<T> type,
	    String text) {
	// A non-null text is read through Button, so it must only be passed together with
	// Button.class.
	if (type.isInstance(control)
		&& (text == null || text.equals(((Button) control).getText())))
	    return type.cast(control);
	if (control instanceof Composite)
	    for (Control child : ((Composite) control).getChildren()) {
		T found = find(child, type, text);
		if (found != null)
		    return found;
	    }
	return null;
    }

    private static void press(Control control) {
	// Setting a widget's state from code sends no selection event, so this sends one to run the
	// page's listeners.
	control.notifyListeners(SWT.Selection, null);
    }

    private void press(String button) {
	// Searches the whole shell, since the dialog's own buttons need not lie inside the page
	// control.
	press(find(dialog.getShell(), Button.class, button));
    }

    @Test
    public void pluginIsStartedWithTheBundlesOwnStore() {
	assertEquals(Bundle.ACTIVE, plugin.getBundle().getState());
	// A value written through the store shows up in the instance-scope node named after the
	// bundle, so the store is the bundle's own.
	store.setValue("probe", "stored");
	assertEquals("stored", InstanceScope.INSTANCE.getNode(
		plugin.getBundle().getSymbolicName()).get("probe", null));
    }

    @Test
    public void initializerGivesTheDefaults() {
	assertTrue(store.getDefaultBoolean(CHECK_DEPENDENCIES));
	assertArrayEquals(DEFAULTS, plugin.getDefaultExtensionPreference());
    }

    @Test
    public void pageShowsTheStoredValues() {
	assertEquals(store.getBoolean(CHECK_DEPENDENCIES),
		check.getSelection());
	assertArrayEquals(plugin.getExtensionPreference(), list.getItems());
	assertFalse(remove.getEnabled());
    }

    @Test
    public void addsAnExtension() {
	int count = list.getItemCount();
	press(add);
	// With an empty text field, Add leaves the list unchanged.
	assertEquals(count, list.getItemCount());
	text.setText("sysml");
	press(add);
	assertEquals("sysml", list.getItem(count));
	assertEquals("", text.getText());
    }

    @Test
    public void removesTheSelectedExtension() {
	list.setItems("sysml");
	list.select(0);
	// select alone fires no event, so the list is pressed to let the page enable Remove.
	press(list);
	assertTrue(remove.getEnabled());
	press(remove);
	assertEquals(0, list.getItemCount());
	assertFalse(remove.getEnabled());
    }

    @Test
    public void restoresTheDefaults() {
	check.setSelection(false);
	list.add("sysml");
	press("Restore &Defaults");
	assertTrue(check.getSelection());
	assertArrayEquals(DEFAULTS, list.getItems());
    }

    @Test
    public void okStoresAndSavesThePage() {
	check.setSelection(false);
	list.setItems("uml", "sysml");
	press("Apply and Close");
	assertFalse(store.getBoolean(CHECK_DEPENDENCIES));
	assertArrayEquals(new String[] { "uml", "sysml" },
		plugin.getExtensionPreference());
	// After Apply and Close the store reports nothing left unsaved.
	assertFalse(((IPersistentPreferenceStore) store).needsSaving());
    }

    @Test
    public void extensionsRoundTripForOtherPlugins() {
	// An empty array joins to an empty string, which split turns back into zero extensions rather
	// than one empty one.
	plugin.setExtensionPreference(new String[0]);
	assertArrayEquals(new String[0], plugin.getExtensionPreference());
	plugin.setExtensionPreference(DEFAULTS);
	assertArrayEquals(DEFAULTS, plugin.getExtensionPreference());
    }
}
