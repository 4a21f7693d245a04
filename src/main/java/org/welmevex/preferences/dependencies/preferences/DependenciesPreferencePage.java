/*
 * Builds a workbench preference page with a checkbox for dependency analysis and an editable list
 * of model file extensions, both backed by the plugin's preference store. createContents fills the
 * widgets and stores them in fields that performDefaults, performOk and the listeners use later,
 * so it must run first. Edits stay in the widgets until OK, which writes the checkbox value and
 * passes the list's items to the plugin. The Remove button's enabled state follows the list
 * selection through selectionChanged.
 */
package org.welmevex.preferences.dependencies.preferences;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.welmevex.preferences.dependencies.DependenciesPreferencePlugin;

public class DependenciesPreferencePage extends PreferencePage implements
	IWorkbenchPreferencePage {

    private static final int VERTICAL_DIALOG_UNITS_PER_CHAR = 8;

    private List modelExtensionList;

    private Text textField;

    private final static int LIST_HEIGHT_IN_CHARS = 10;

    private final static int LIST_HEIGHT_IN_DLUS = LIST_HEIGHT_IN_CHARS
	    * VERTICAL_DIALOG_UNITS_PER_CHAR;

    /**
     * The page is not a FieldEditorPreferencePage, so this editor's load, loadDefault and store
     * calls are made by hand.
     */
    private BooleanFieldEditor dependencies;

    /**
     * Kept in a field so selectionChanged can enable it or disable it.
     */
    private Button removeModelExtension;

    public DependenciesPreferencePage() {
	super();

	IPreferenceStore store = DependenciesPreferencePlugin.getDefault()
		.getPreferenceStore();
	setPreferenceStore(store);
	setDescription("WelmeVex Dependencies Preferences");
    }

    @Override
    protected Control createContents(Composite parent) {
	Composite top = new Composite(parent, SWT.LEFT);
	top.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	top.setLayout(new GridLayout());

	// Enable Dependencies?
	dependencies = new BooleanFieldEditor(
		PreferenceConstants.CHECK_DEPENDENCIES,
		"&Enable dependencies analysis", top);

	dependencies.setPreferencePage(this);
	dependencies.setPreferenceStore(getPreferenceStore());
	// Reads the current saved value into the checkbox.
	dependencies.load();

	// create a list with models file extension
	Label listLabel = new Label(top, SWT.NONE);
	listLabel.setText("&Use models with the following file extensions:");

	this.modelExtensionList = new List(top, SWT.BORDER);
	// Starts from the plugin's saved extensions, not the defaults.
	modelExtensionList
		.setItems(DependenciesPreferencePlugin
			.getDefault().getExtensionPreference());
	GridData listData = new GridData(GridData.FILL_HORIZONTAL);
	listData.heightHint = convertVerticalDLUsToPixels(LIST_HEIGHT_IN_DLUS);

	modelExtensionList.setLayoutData(listData);
	// react to selections
	modelExtensionList.addSelectionListener(new SelectionAdapter() {
	    @Override
	    public void widgetSelected(SelectionEvent e) {
		selectionChanged();
	    }
	});

	// button composite for add/remove extensions
	Composite addRemoveGroup = new Composite(top, SWT.NONE);
	GridData addRemoveData = new GridData(GridData.FILL_HORIZONTAL);

	addRemoveGroup.setLayoutData(addRemoveData);

	GridLayout addRemoveLayout = new GridLayout();
	// The left column holds the stacked buttons and the right column holds the text field.
	addRemoveLayout.numColumns = 2;
	addRemoveLayout.marginHeight = 0;
	addRemoveLayout.marginWidth = 0;
	addRemoveGroup.setLayout(addRemoveLayout);

	// button composite
	Composite buttonGroup = new Composite(addRemoveGroup, SWT.NONE);
	GridData buttonsData = new GridData();

	buttonGroup.setLayoutData(buttonsData);

	GridLayout buttonLayout = new GridLayout();
	buttonLayout.marginHeight = 0;
	buttonLayout.marginWidth = 0;
	buttonGroup.setLayout(buttonLayout);

	Button addModelExtension = new Button(buttonGroup, SWT.NONE);
	addModelExtension.setText("Add File Extension");

	addModelExtension.addSelectionListener(new SelectionAdapter() {
	    @Override
	    public void widgetSelected(SelectionEvent e) {
		addExtension();
	    }
	});

	GridData addExtensionData = new GridData(GridData.FILL_HORIZONTAL);
	addModelExtension.setLayoutData(addExtensionData);

	removeModelExtension = new Button(buttonGroup, SWT.NONE);
	removeModelExtension.setText("&Remove File Extension");
	// Starts disabled because the list has no selection when it is first built.
	removeModelExtension.setEnabled(false);

	removeModelExtension.addSelectionListener(new SelectionAdapter() {
	    @Override
	    public void widgetSelected(SelectionEvent e) {
		// The button is enabled only after selectionChanged has seen a selected row. The following
		// call then re-checks the selection after the removal.
		modelExtensionList.remove(modelExtensionList
			.getSelectionIndex());
		selectionChanged();
	    }
	});

	GridData removeExtensionData = new GridData(GridData.FILL_HORIZONTAL);
	removeModelExtension.setLayoutData(removeExtensionData);

	// File Extension editing field
	this.textField = new Text(addRemoveGroup, SWT.BORDER);

	GridData textData = new GridData(GridData.FILL_HORIZONTAL);
	// Keeps the text field at the top of its cell, level with the Add button, instead of centred
	// beside both buttons.
	textData.verticalAlignment = GridData.BEGINNING;
	textField.setLayoutData(textData);

	return top;
    }

    /**
     * All setup happens in the constructor and createContents.
     */
    public void init(IWorkbench workbench) {
    }

    @Override
    protected void performDefaults() {
	// Only the checkbox changes here; the store is written later in performOk.
	dependencies.loadDefault();
	modelExtensionList
		.setItems(DependenciesPreferencePlugin.getDefault()
			.getDefaultExtensionPreference());
	// setItems clears the selection
	selectionChanged();

	super.performDefaults();
    }

    @Override
    public boolean performOk() {
	// The checkbox value goes to the store directly, while the extensions are saved through the
	// plugin.
	dependencies.store();

	DependenciesPreferencePlugin.getDefault().setExtensionPreference(
		modelExtensionList.getItems());

	return super.performOk();
    }

    private void addExtension() {
	String extension = textField.getText();
	// Empty input is ignored, and there is no duplicate check, so adding "uml" twice lists it
	// twice.
	if (extension != null && extension.length() > 0)
	    modelExtensionList.add(extension);

	// The field is cleared whether or not anything was added.
	textField.setText("");
    }

    private void selectionChanged() {
	int index = modelExtensionList.getSelectionIndex();
	// A value of -1 means no row is selected, which disables Remove.
	removeModelExtension.setEnabled(index >= 0);
    }
}
