/*
 * SSL authorization dialog variant that places a back-up label and button in the row before the
 * inherited cancel controls.
 */
package sunw.hotjava.security;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.net.URL;

import javax.security.cert.X509Certificate;

class ExtendedSSLAuthorization extends SSLAuthorization {

    ExtendedSSLAuthorization(Frame fr, URL url, X509Certificate cert, 
		       boolean trusted) {
	super(fr, url, cert, trusted);
    }

    /**
     * Fills columns 0 to 2 with a blank label, right-justified text and the button stored in
     * `backup`. It then resets `gridx` to 0 so the inherited controls start at the first column.
     */
    protected void addCancel(GridBagLayout gb, GridBagConstraints gbc) {
	addLabel("", gb, gbc);
	gbc.gridx = 1;
	addLabelRJ(getProp("backup.text"), gb, gbc);
	gbc.gridx = 2;
	backup = addButton("backup.button.text", gb, gbc);
	gbc.gridx = 0;
	super.addCancel(gb, gbc);
    }
}
