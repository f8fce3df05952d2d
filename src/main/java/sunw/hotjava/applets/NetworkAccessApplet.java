/*
 * Lets the user choose the applet security mode held in appletviewer.security.mode. reset reads
 * the current mode, defaulting to "host", and remembers it in selection. apply acts only when the
 * choice has changed: it stores the new mode, resets the installed security manager, and shows a
 * dialog explaining the new mode.
 */
package sunw.hotjava.applets;

import java.awt.Point;

import sunw.hotjava.applet.AppletSecurity;
import sunw.hotjava.ui.UserChoice;
import sunw.hotjava.ui.UserLabel;

public
class NetworkAccessApplet extends AlignedPreferencesApplet {

    static final String msgURLBase = "netaccess-msg-";
    static final String propName = "netaccess";

    UserChoice networkaccess;

    String selection;

    public NetworkAccessApplet() {
	super(propName);
    }

    void showExplanation(String filePrefix, String string) {
	String args[] = { string };
	String fileName = msgURLBase + filePrefix + ".txt";
	String dfl      = "doc:/lib/templates/" + fileName;
	// A system property named after the template file can redirect to another URL; otherwise the
	// doc: default is used, so mode "host" loads doc:/lib/templates/netaccess-msg-host.txt.
	String url      = System.getProperty("template." + fileName, dfl);
	Explanation msg = new Explanation(propName, getEditorFrame(), url, args);
	Point p         = getNewDialogPos(msg.size());

	msg.move(p.x, p.y);
	msg.show();
    }

    public void init() {
	super.init();

	add(new UserLabel(name));
	add(networkaccess = new UserChoice(name));

	reset();
    }

    public void reset() {
	String def = "host";
	String mode = System.getProperty("appletviewer.security.mode", def);

	networkaccess.selectData(mode);

	selection = mode;
    }

    public boolean apply() {
	String selectedData = networkaccess.getSelectedData();
	// Comparing with the last applied mode keeps a repeated Apply from storing the mode again or
	// reopening the explanation.
	if (!selection.equals(selectedData)) {
	    putProp("appletviewer.security.mode", selectedData);
	    ((AppletSecurity)System.getSecurityManager()).reset();

	    showExplanation(selectedData, networkaccess.getSelectedItem());

	    selection = selectedData;
	}
	return true;
    }
}
