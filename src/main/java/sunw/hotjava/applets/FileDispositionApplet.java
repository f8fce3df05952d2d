/*
 * Offers Save, Add MIME type and Cancel buttons for a resource named by the url parameter. Save
 * asks for a local file and starts a URLSaver copying the URL there. Both Save and Cancel then
 * step the editor window back.
 */
package sunw.hotjava.applets;

import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.io.File;
import java.net.URL;

import sunw.hotjava.misc.Globals;
import sunw.hotjava.misc.URLSaver;
import sunw.hotjava.ui.EditorFrame;

public class FileDispositionApplet extends HotJavaApplet  {

    Button saveButton;
    Button mimeEditorButton;
    Button cancelButton;

    public void init() 	{
	// setup layout manager
	setLayout(new FlowLayout());
	saveButton = new Button(getParameter("saveLabel", "Save"));
	add(saveButton);

	mimeEditorButton = new Button(getParameter("mimeLabel", "Add MIME type"));
	// The MIME button is added disabled, and action has no branch for it.
	mimeEditorButton.disable();
	add(mimeEditorButton);
	
	cancelButton = new Button(getParameter("cancelLabel", "Cancel"));
	add(cancelButton);
	
	setBackground(Color.lightGray);
    }

    public boolean action(Event evt, Object what) {
	if (evt.target == cancelButton) {
	    getEditorFrame().win.back();
	}
	else if (evt.target == saveButton) {
	    URL url = null;
	    try {
		url = new URL(getParameter("url"));
	    }
	    catch (Exception ex) {
	    }
	    EditorFrame frame = getEditorFrame();
	    // The file name taken from the URL is offered as the default; a null result means no file
	    // was chosen, so nothing is saved.
	    File local = askUserForFile("file.save", FileDialog.SAVE, Globals.getFileNameFromURL(url));
	    if (local != null) {
		String filePath = local.getAbsolutePath();
		String dialogTitle = Globals.localProps.handleGetString("progressDialog.title.label", "Saving to:") + " " + filePath;
		URLSaver saver = new URLSaver(frame, url, filePath, dialogTitle);
 		saver.start();
	    }
	    // Runs whether or not a file was chosen, right after the saver is started.
	    frame.win.back();
	    return true;
	}
	return super.action(evt, what);
    }
}
