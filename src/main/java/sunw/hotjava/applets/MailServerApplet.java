/*
 * Edits the mail.host property through a right-aligned label and a text field. init builds both
 * widgets and then calls reset to load the stored host. apply trims the entry and removes the
 * property when it is blank. Otherwise it stores the host, first warning if the name does not
 * resolve.
 */
package sunw.hotjava.applets;

import java.awt.Label;
import java.awt.TextField;

import sunw.hotjava.ui.UserLabel;
import sunw.hotjava.ui.UserTextField;

public
class MailServerApplet extends AlignedPreferencesApplet {

    TextField host;

    public MailServerApplet() {
	super("mailserver");
    }

    public void init() {
	super.init();

	Label l;

	add(l = new UserLabel(name + ".label"));
	l.setAlignment(Label.RIGHT);

	add(host = new UserTextField(name + ".host"));
	reset();
    }

    public void reset() {
	String hostname = getProp("mail.host");
	// An unset property shows as an empty field rather than failing in setText.
	if (hostname == null) {
	    hostname = "";
	}
	host.setText(hostname);
    }

    public boolean apply() {
	String hostname = host.getText().trim();

	if (hostname.length() == 0) {
	    remProp("mail.host");
	} else {
	    if (!validHost(hostname)) {
		showError("badsmtpname", hostname);
		// the name is stored even if it could not be resolved
	    }
	    putProp("mail.host", hostname);
	}

	return true;
    }
}
