/*
 * Builds a one-row bar holding a mode label, a text input and a security monitor button, arranged
 * with a GridBagLayout. setInfo loads a document's URL into the input and remembers it in docURL.
 * edit and find switch the label mode, reset the input text and move focus to it, and edit
 * restores docURL. Mouse presses, moves and exits go through processMouseEvent, which may start
 * editing, clear the message, list through the owning EditorFrame, or switch cursors.
 */
package sunw.hotjava.ui;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.net.URL;

import sunw.hotjava.doc.Document;
import sunw.hotjava.misc.Globals;

// A Locator component. This component contains a label, a text field
// and a security monitor.

public class Locator extends Panel {
    // Label modes
    static final int URL_LBL = 0;
    static final int TITLE_LBL = 1;
    static final int SEARCH_LBL = 2;
    static final int FIND_LBL = 3;

    /**
     * Prefix for the property keys read from Globals.localProps, as in edit.
     */
    static final String propName = "hotjava";

    EditorFrame editorFrame;
    InfoLabel label;
    InputField input;
    UserImageButton securityMonitor;
    /**
     * Stays null until setInfo receives a non-null document; edit puts this text back into the
     * input.
     */
    String docURL;

    // Listener that forwards the mouse events of this component to
    // processMouseEvent.

    static final class LocatorMouseListener extends MouseAdapter implements MouseMotionListener {
	private Locator owner;

	LocatorMouseListener(Locator owner)
	{
	    this.owner = owner;
	}

	public void mousePressed(MouseEvent e)	{ owner.processMouseEvent(e); }
	public void mouseExited(MouseEvent e) 	{ owner.processMouseEvent(e); }

	public void mouseDragged(MouseEvent e)	{ owner.processMouseEvent(e); }
	public void mouseMoved(MouseEvent e)	{ owner.processMouseEvent(e); }
    }

    /**
     * Last mode passed to setLabelState; getLabelState reads the mode back from the label instead
     * of this field.
     */
    int state = URL_LBL;

    public Locator(EditorFrame editorFrame) {
	super();
   	this.editorFrame = editorFrame;

	GridBagLayout gbl = new GridBagLayout();
	setLayout(gbl);
	input = new InputField(editorFrame);
	label = new InfoLabel(editorFrame, input.getFont());
	securityMonitor = new UserImageButton("security.state.monitor");
	GridBagConstraints gbc = new GridBagConstraints();

	gbc.gridx      = 0;
	gbc.gridy      = 0;
	gbc.gridwidth  = 1;
	gbc.weightx    = 0.0;
	gbc.anchor     = GridBagConstraints.EAST;
	gbc.fill       = GridBagConstraints.BOTH;
	// Column 0 gets no spare width because its weightx is 0.
	gbl.setConstraints(label, gbc);
	add(label);

	gbc.gridx      = 1;
	gbc.gridy      = 0;
	gbc.gridwidth  = GridBagConstraints.RELATIVE;
	// Weight 1 gives the input all spare width, and RELATIVE makes it the next-to-last cell in the
	// row.
	gbc.weightx    = 1.0;
	gbc.fill       = GridBagConstraints.HORIZONTAL;
	gbl.setConstraints(input, gbc);
	add(input);

	if (securityMonitor != null) {
	    gbc.gridx = 2;
	    gbc.gridy = 0;
	    gbc.gridwidth = 1;
	    gbc.weightx = 0;
	    gbc.fill = GridBagConstraints.NONE;
	    // Leaves 9 pixels before and 6 after the monitor.
	    gbc.insets = new Insets(0,9,0,6);
	    gbl.setConstraints(securityMonitor, gbc);
	    add(securityMonitor);
	    // The monitor starts disabled until a caller enables it.
	    setSecurityMonitorEnabled(false);
	}

	addMouseListener(new LocatorMouseListener(this));
	addMouseMotionListener(new LocatorMouseListener(this));
    }

    // The minimum height is at least the input field's minimum height
    // plus the insets.

    public Dimension getMinimumSize() {
	Dimension d = super.getMinimumSize();
	Insets insets = getInsets();

	// Example: a superclass height of 20, an input minimum of 24 and insets of 2 top and 2 bottom
	// give 28.
	d.height = Math.max(d.height,
			    input.getMinimumSize().height +
		    insets.top + insets.bottom);
	return d;
    }

    // The preferred height is at least the input field's preferred height
    // plus the insets.

    public Dimension getPreferredSize() {
	Dimension d = super.getPreferredSize();
	Insets insets = getInsets();

	d.height = Math.max(d.height,
			input.getPreferredSize().height +
			insets.top + insets.bottom);
	return d;
    }

    /**
     * Changes the state of the security monitor.
     */
    public void setSecurityMonitorEnabled(boolean enabled) {
	securityMonitor.setEnabled(enabled);
    }

    public String getInfo() {
	return input.getText();
    }

    public void setInfo(Document doc) {
    // A null document leaves both the input and docURL untouched; a document with no URL sets both
    // to the empty string.
    if (doc != null) {
        URL url;

        url = doc.getURL();
        docURL = "";
        if (url != null) {
            docURL = url.toExternalForm();
        }
        input.setText(docURL);
    }
    }

    // Give input  field the focus.  
    public void setFocus() {
	input.requestFocus();
    }

    // Enable URL field for editing, and show a short message in the
    // message line.
    public void edit() {
    editorFrame.setMessage(Globals.localProps.handleGetString(propName + ".gotopage.msg"));

	setLabelState(URL_LBL);
	input.setText(docURL);
	// Selecting the whole restored URL lets the first keystroke replace it.
	input.selectAll();
	input.requestFocus();
    }

    public boolean isFocusTraversable() { return true; }

    // Change Locator text field to search text for FIND action.
    public void find() {
	setLabelState(FIND_LBL);
	input.setText("");
	input.requestFocus();
    }

    public void setEditable(boolean editable) {
	input.setEditable(editable);
    }

    void setLabelState(int state) {
	this.state = state;
	// The label keeps its own copy of the mode, and both components are repainted so the change
	// shows at once.
	label.setState(state);
	repaint();
	label.repaint();
    }

    int getLabelState() {
	return label.getState();
    }

    public void processMouseEvent(MouseEvent e) {
	Point point = e.getPoint();

	switch (e.getID()) {

	case MouseEvent.MOUSE_PRESSED:
	    // Shift takes precedence over where the press landed.
	    if (e.isShiftDown()) {
		editorFrame.list();
	    }
	    else if (e.getSource() == label) {
		editorFrame.setMessage("");
	    } else if (input.getBounds().contains(point.x, point.y))
		edit();
	    break;

	case MouseEvent.MOUSE_MOVED:
	    // The text cursor shows over the input area and the default cursor elsewhere.
	    if (input.getBounds().contains(point.x, point.y))
		setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
	    else
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	    break;

	case MouseEvent.MOUSE_EXITED:
	    // This resets the editor frame's cursor, not this panel's.
	    editorFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	    break;
	}
    }
}
