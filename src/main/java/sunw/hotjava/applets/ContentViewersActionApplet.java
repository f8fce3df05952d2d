/*
 * Holds the editing form for content-viewer definitions: a sorted list of viewer descriptions on
 * the left, and fields on the right for the selected viewer's description, extensions, action and
 * launch command. The shared ContentViewersManager holds the current viewer. Selecting, deleting
 * or starting a new definition changes that viewer and notifies observers. The update method then
 * refills the fields from it, so the form always mirrors the manager rather than keeping its own
 * copy. The apply method writes the fields back into the manager, and reset undoes removals and
 * rebuilds the list.
 */
package sunw.hotjava.applets;

import java.awt.Component;
import java.awt.Event;
import java.awt.FileDialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.List;
import java.io.File;
import java.util.Observable;

import sun.net.www.MimeEntry;

import sunw.hotjava.misc.ContentViewersManager;
import sunw.hotjava.misc.Globals;
import sunw.hotjava.ui.ConfirmDialog;
import sunw.hotjava.ui.UserChoice;
import sunw.hotjava.ui.UserLabel;
import sunw.hotjava.ui.UserTextButton;
import sunw.hotjava.ui.UserTextField;

public class ContentViewersActionApplet extends ContentViewersApplet
{
	public ContentViewersActionApplet()
	{
		super("contentviewersaction");
	}

	//////////////////////////////////////////////////////
	//
	// public methods
	//

	public void init()
	{
		try
		{
			// The base init sets the shared font before any components are created, so every
			// component below inherits it.
			super.init();

			// The layout manager must be set before the first add call, because the add helpers
			// register their constraints with layoutMgr.
			layoutMgr = new GridBagLayout();
			setLayout(layoutMgr);

			typesListLabel = new UserLabel("viewer.description.list.label");
			typesList = makeTypesList();
			actionLabel = new UserLabel("viewer.action.label");
			actionChoices = new UserChoice("viewer.actionchoice");
			descriptionLabel = new UserLabel("viewer.description.label");
			description = new UserTextField("viewer.description");
			applicationLabel = new UserLabel("viewer.application.label");
			application = new UserTextField("viewer.application");
			chooseApplication = new UserTextButton("viewer.chooseapplicationbutton");
			extensionsLabel = new UserLabel("viewer.extensions.label");
			extensions = new UserTextField("viewer.extensions");
			delete = new UserTextButton("viewer.deletebutton");
			newDefinition = new UserTextButton("viewer.newbutton");

			// Add components to the grid bag

			add(typesListLabel, 0, 0, 1, 1,
				GridBagConstraints.SOUTHWEST, 0.0, GridBagConstraints.NONE, 0, 0, 0, 0);
			// The list spans columns 0–1 and rows 1–3, and the New and Delete buttons sit under it
			// in row 4. The labels and fields sit in columns 2–3, with the chooser button in
			// column 4.
			add(typesList, 0, 1, 2, 3,
				GridBagConstraints.CENTER, 1.0, GridBagConstraints.HORIZONTAL, 0, 5, 6, 5);
			add(newDefinition, 0, 4, 1, 1,
				GridBagConstraints.CENTER, 0.0, GridBagConstraints.HORIZONTAL, 5, 5, 5, 0);
			add(delete, 1, 4, 1, 1,
				GridBagConstraints.CENTER, 0.0, GridBagConstraints.HORIZONTAL, 5, 5, 5, 0);

			add(descriptionLabel, 2, 1, 1, 1,
				GridBagConstraints.EAST, 0.0, GridBagConstraints.NONE, 20, 0);
			add(description, 3, 1, 1, 1,
				GridBagConstraints.WEST, 1.0, GridBagConstraints.HORIZONTAL, 0, 0);
			add(extensionsLabel, 2, 2, 1, 1,
				GridBagConstraints.EAST, 0.0, GridBagConstraints.NONE, 20, 0, 5, 0);
			add(extensions, 3, 2, 1, 1,
				GridBagConstraints.WEST, 1.0, GridBagConstraints.HORIZONTAL, 0, 0, 5, 0);
			add(actionLabel, 2, 3, 1, 1,
				GridBagConstraints.EAST, 0.0, GridBagConstraints.NONE, 20, 0, 0, 0);
			add(actionChoices, 3, 3, 1, 1,
				GridBagConstraints.WEST, 1.0, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0);

			add(applicationLabel, 2, 4, 1, 1,
				GridBagConstraints.EAST, 0.0, GridBagConstraints.NONE, 20, 0, 0, 0);
			add(application, 3, 4, 1, 1,
				GridBagConstraints.WEST, 1.0, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0);
			add(chooseApplication, 4, 4, 1, 1,
				GridBagConstraints.WEST, 0.0, GridBagConstraints.HORIZONTAL, 5, 0, 0, 0);
		}

		catch (Exception e)
		{
			System.err.println("ContentViewersActionApplet.update exception");
			e.printStackTrace();
		}
	}

	public void update(Observable obj, Object arg)
	{
		// Ensures the current viewer's description is in the list; an existing entry is left
		// alone. The fields are then refilled before a begin-define-type notice blanks them, so
		// clear() always wins for a new definition.
		insertIntoTypesList(ContentViewersManager.getManager().getCurrentViewer());
		update();
		if ("begin-define-type".equals((String)arg)) {
			clear();
		}
	}

	public boolean apply()
	{
		ContentViewersManager m = ContentViewersManager.getManager();
	
		// An empty description stops the whole apply: only a dialog is shown, nothing reaches the
		// manager, and true is still returned.
		String d = description.getText();
		if (d == null || d.length() == 0)
			new ConfirmDialog("contentviewer.description", getEditorFrame(),
				1).show();
		else
		{
			m.setDescription(d);
			m.setAction(mapChoiceToAction(actionChoices.getSelectedIndex()));
			// A non-empty command without a placeholder gets one appended, so "xv" is stored as
			// "xv %s"; an empty command stays empty.
			String command = application.getText();
			if (
				command.length() > 0 &&
				command.indexOf("%s", 0) == -1
			)
				command += " %s";
			m.setCommand(command);
			m.setFileExtensions(extensions.getText());
			// The list is rebuilt from the manager so a changed description is re-sorted into
			// place.
			resetTypesList();
		}
		return true;
	}

	public void reset()
	{
		ContentViewersManager m = ContentViewersManager.getManager();
		// Restores viewers removed since the last save, then rebuilds the list to show them again.
		m.undoRemove();
		resetTypesList();
		m.notifyObservers();
	}

	public boolean handleEvent(Event evt)
	{
		switch (evt.id)
		{
		case Event.LIST_SELECT:
			enableResetButton();
			// A list selection makes the chosen description the manager's current viewer. The
			// event still goes on to the superclass.
			selectViewer(((List) evt.target).getSelectedItem());
			break;
		}
		return super.handleEvent(evt);
	}

	public boolean action(Event evt, Object what)
	{
		// The action argument is compared against the component names of this applet's buttons to
		// decide which one fired.
		String command = (String) what;
		enableResetButton();

		// New only acts while its label still reads the localized "New" text in newLabel. Events
		// from the action choice just refresh the application field's enabled state. Anything else
		// returns false as unhandled.
		if (command.equals(delete.getName()))
			return deleteType();
		else if (
			command.equals(newDefinition.getName()) &&
			newDefinition.getLabel().equalsIgnoreCase(newLabel)
		)
			return defineNewType();
		else if (command.equals(chooseApplication.getName()))
			return askForApplication();
		else if (evt.target == actionChoices)
			return setApplicationFieldEditState();
		return false;
	}

	//////////////////////////////////////////////////////
	//
	// other methods
	//

	boolean deleteType()
	{
		ContentViewersManager m = ContentViewersManager.getManager();
		// The selected row is read before the viewer is removed, because it also decides which
		// neighbour becomes current.
		int i = typesList.getSelectedIndex();
		m.removeCurrentViewer();
		int maxIndex = typesList.getItemCount() - 1;

		// Select the viewer whose index is one after the one
		// just removed, unless it is the one at the end of the list,
		// in which case select the one before it

		if (i < maxIndex)
			m.setCurrentViewerByDescription(typesList.getItem(i + 1));
		else
			m.setCurrentViewerByDescription(typesList.getItem(maxIndex - 1));
		// With five rows and row 1 deleted, row 2 becomes current and then slides into row 1.
		// Deleting the last row, index 4, makes row 3 current instead.
		typesList.remove(i);
		m.notifyObservers();
		return true;
	}

	boolean defineNewType()
	{
		ContentViewersManager m = ContentViewersManager.getManager();
		// A new definition starts from the application/other entry. The begin-define-type notice
		// makes update() blank the form for typing.
		m.setCurrentViewerByType("application/other");
		m.notifyObservers("begin-define-type");
		return true;
	}

	boolean applyDefinition()
	{
		ContentViewersManager m = ContentViewersManager.getManager();
		// Makes the typed description current and posts end-define-type. An apply-mode
		// ContentViewersButtonApplet reacts to that notice by applying and saving.
		m.setCurrentViewerByDescription(description.getText());
		m.notifyObservers("end-define-type");
		return true;
	}

	boolean askForApplication()
	{
		File file = askUserForFile("viewer.chooseapplicationdialog",
			FileDialog.LOAD);
		// A cancelled file dialog gives null and leaves the field unchanged.
		if (file != null)
			this.application.setText(file.getAbsolutePath());
		return true;
	}

	boolean selectViewer(String description)
	{
		if (description != null)
		{
			ContentViewersManager m = ContentViewersManager.getManager();
			m.setCurrentViewerByDescription(description);
			m.notifyObservers();
		}
		return true;
	}

	boolean setApplicationFieldEditState()
	{
		return setApplicationFieldEditState(actionChoices.getSelectedIndex());
	}

	boolean setApplicationFieldEditState(int index)
	{
		// Only view-in-application enables the command field and its chooser. Any index not
		// listed, such as -1 when nothing is chosen, leaves the current state untouched.
		switch (index)
		{
		case CHOICE_VIEW_IN_APPLICATION:
			applicationLabel.setEnabled(true);
			application.setEditable(true);
			chooseApplication.setEnabled(true);
			break;
		case CHOICE_VIEW_IN_BROWSER:
		case CHOICE_SAVE:
		case CHOICE_ASK:
			applicationLabel.setEnabled(false);
			application.setEditable(false);
			chooseApplication.setEnabled(false);
			break;
		}
		return true;
	}

	private void fillList(List lv)
	{
		ContentViewersManager mgr = ContentViewersManager.getManager();
		MimeEntry[] viewers = mgr.getSortedViewers();

		// Descriptions are added in the order getSortedViewers returns them; the two unknown
		// placeholder types are never shown.
		for (int i = 0; i < viewers.length; i++)
		{
			// Discard unknown types
			if ("content/unknown".equals(viewers[i].getType()) ||
				"unknown/unknown".equals(viewers[i].getType()))
					continue;
			lv.add(viewers[i].getDescription());
		}
	}

	private void insertIntoTypesList(MimeEntry viewer)
	{
		insertIntoTypesList(viewer.getDescription());
	}

	private void insertIntoTypesList(String viewerDescription)
	{
		// Insert description in list of viewer descriptions in such a way
		// as to maintain an alphabetic list

		int index, lenInList;

		// Scans in order with String.compareTo (case-sensitive). It returns on an exact match so
		// no duplicate is added, and stops at the first larger entry. For example, inserting
		// "Text" into ["Audio", "Video"] stops at index 1 and places it between them; a value
		// larger than all is appended.
		for (
			index = 0, lenInList = typesList.getItemCount();
			index < lenInList;
			index++
		)
		{
			int comparison = typesList.getItem(index).compareTo(viewerDescription);
			if (comparison == 0)
				return;	// Found it ...
			if (comparison > 0)
				break;	// Insert before this one
		}

		// Insert in index

		if (index >= lenInList)
			typesList.add(viewerDescription);
		else
			typesList.add(viewerDescription, index);
	}

	private void resetTypesList()
	{
		// Guards against calls before init has built the list.
		if (typesList != null)
		{
			typesList.removeAll();
			fillList(typesList);
		}
	}

	private void add(
		Component component,
		int column, int row, int nColumns, int nRows,
		int adjust, double expand, int fill
	)
	{
		// Defaults left and right insets to 5, and the next overload defaults top and bottom to 5.
		// So add(descriptionLabel, …, 20, 0) gives top 5, left 20, bottom 5, right 0.
		add(component, column, row, nColumns, nRows, adjust, expand, fill, 5, 5);
	}

	private void add(
		Component component,
		int column, int row, int nColumns, int nRows,
		int adjust, double expand, int fill,
		int left, int right
	)
	{
		add(component, column, row, nColumns, nRows, adjust, expand, fill, left, right, 5, 5);
	}

	private void add(
		Component component,
		int column, int row, int nColumns, int nRows,
		int adjust, double expand, int fill,
		int left, int right, int top, int bottom
	)
	{
		GridBagConstraints constraints = new GridBagConstraints();
		// Insets take (top, left, bottom, right), which differs from this method's parameter
		// order.
		constraints.insets = new Insets(top, left, bottom, right);
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = nColumns;
		constraints.gridheight = nRows;
		constraints.anchor = adjust;
		constraints.weightx = expand;
		constraints.fill = fill;
		add(component);
		layoutMgr.setConstraints(component, constraints);
	}

	private List makeTypesList()
	{
		// The list shows seven rows before scrolling.
		List typesList = new List(7);
		fillList(typesList);
		return typesList;
	}

	private void update()
	{
		MimeEntry viewer = ContentViewersManager.getManager().getCurrentViewer();

		//
		// Set up the data in components
		//

		// Description field must change first ...

		String description = viewer.getDescription();
		// The description goes first because it is also used to find and select the matching list
		// row below.
		this.description.setText(description);

		// A null selection never matches, so the row is then searched for and selected.
		if (!description.equalsIgnoreCase(typesList.getSelectedItem()))
			selectDescribedItem(description);

		// ... the remaining fields ...

		if ("text/plain".equalsIgnoreCase(viewer.getType()))
		{
			// For text/plain the Save and Ask entries are dropped. Removing index CHOICE_SAVE
			// twice works because Ask slides into that slot after Save goes. Other types re-add
			// both whenever fewer than three entries exist.
			if (actionChoices.getItemCount() > CHOICE_SAVE)
			{
				actionChoices.remove(CHOICE_SAVE);
				actionChoices.remove(CHOICE_SAVE);
			}
		}
		else
		if (actionChoices.getItemCount() < CHOICE_SAVE + 1)
		{
			String save = Globals.localProps.handleGetString("viewer.actionchoice.save", "Save");
			actionChoices.add(save);
			String ask = Globals.localProps.handleGetString("viewer.actionchoice.ask", "Always Ask");
			actionChoices.add(ask);
		}

		// An action that maps to CHOICE_INVALID falls back to showing view-in-browser.
		int choice = mapActionToChoice(viewer.getAction());

		if (choice == CHOICE_INVALID)
			actionChoices.select(CHOICE_VIEW_IN_BROWSER);
		else
			actionChoices.select(choice);

		// Enable 'New' if possible

		if (!newDefinition.isEnabled())
			newDefinition.setEnabled(true);

		newDefinition.setEnabled(true);
		delete.setEnabled(true);

		// Application

		application.setText(viewer.getLaunchString() != null ? viewer.getLaunchString() : "");
		// Called after the action is selected, so the field's editability follows the choice just
		// made.
		setApplicationFieldEditState();

		// Extensions

		extensions.setText(viewer.getExtensionsAsList());
	}

	private void selectDescribedItem(String description)
	{
		for (int index = 0, lenInList = typesList.getItemCount(); index < lenInList; index++)
		{
			if (description.equals(typesList.getItem(index)))
			{
				typesList.select(index);
				typesList.makeVisible(index);
				break;
			}
		}
	}

	public void clear()
	{
	    // Deselects instead of changing the manager's viewer, so the list shows nothing while a
	    // new type is typed.
	    int index = typesList.getSelectedIndex();
	    if (index != - 1)
		typesList.deselect(index);
	    newDefinition.setEnabled(false);
	    delete.setEnabled(false);
	    // The form is preset to view-in-application, and the application field and chooser are
	    // enabled to match that choice.
	    actionChoices.select(CHOICE_VIEW_IN_APPLICATION);
	    description.setText("");
	    extensions.setText("");
	    application.setText("");
	    application.setEditable(true);
	    applicationLabel.setEnabled(true);
	    chooseApplication.setEnabled(true);
	}

	//////////////////////////////////////////////////////
	//
	// Fields
	//

	GridBagLayout layoutMgr;
	List typesList;
	UserChoice actionChoices;
	UserTextField description;
	UserTextField application;
	UserTextField extensions;
	UserTextButton delete;
	UserTextButton newDefinition;
	UserTextButton chooseApplication;
	UserLabel typesListLabel;
	UserLabel actionLabel;
	UserLabel descriptionLabel;
	UserLabel applicationLabel;
	UserLabel extensionsLabel;

	/**
	 * Localized New label, compared in action() so the New button only acts while it shows this
	 * text.
	 */
	final String newLabel =
		Globals.localProps.handleGetString("button.viewer.newbutton.text", "New");
}
