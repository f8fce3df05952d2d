/*
 * Dialog that shows an X.509 certificate's subject and issuer names, serial number, validity range
 * and MD5 fingerprint, with a checkbox to change its trust. Labels are red and the untrusted icon
 * and message are shown while untrusted. Toggling only changes the display; OK writes the state to
 * the `SSLTrustMgr`, and Cancel just hides the dialog. A null certificate still builds, showing
 * fallback name text and empty detail lines.
 */
package sunw.hotjava.security;

import java.awt.Color;
import java.awt.Container;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.security.cert.CertificateException;
import javax.security.cert.X509Certificate;

import sun.security.x509.X500Name;

import sunw.hotjava.misc.Globals;
import sunw.hotjava.ui.UserCheckbox;
import sunw.hotjava.ui.UserTextButton;

class CertificateDetails extends BagDialog {

    static String propName = "hotjava.certificate";

    UserCheckbox trusted;
    UserTextButton cancel;
    boolean trustedCert = false;
    TextArea msg;
    String trustedText;
    String untrustedText;
    /**
     * Every detail label whose colour `showTrustState` switches between black and red.
     */
    Vector redLabels = new Vector();
    X509Certificate cert;
    SSLTrustMgr trustMgr;

    public CertificateDetails(Frame fr, X509Certificate cert, 
			      SSLTrustMgr mgr) {
	super(propName, fr);
	
	setBackground(Color.white);

	BasicCertMgr cm = BasicCertMgr.getCertMgr();

	this.cert = cert;

	X500Name issuerName = null;
	X500Name subjectName = null;
	// With no certificate both names stay null, so the name rows read "Unknown Organization",
	// "Unknown Unit", "No certificate" and "Unknown Location".
	if (this.cert != null) {
	    issuerName = (X500Name)this.cert.getIssuerDN();
	    subjectName = (X500Name)this.cert.getSubjectDN();
	}

	trustMgr = mgr;
	// Initial state comes from the manager. Later checkbox changes stay local until OK.
	trustedCert = trustMgr.trustedCert(this.cert);

	GridBagLayout gb = (GridBagLayout)getLayout();
	GridBagConstraints gbc = new GridBagConstraints();

	int x = 0;
	gbc.anchor = GridBagConstraints.WEST;
	gbc.fill = GridBagConstraints.NONE;
	gbc.gridwidth = 1;
	gbc.gridx = x;
	gbc.gridy = 0;
	gbc.weightx = 1.0;
	gbc.weighty = 1.0;
	gbc.insets = new Insets(8,8,8,8);

	gbc.gridheight = 3;
	// The icon spans the three rows. When it is added, both text columns shift right by one.
	if (addIcon(gbc, trustedCert ? propName : "hotjava.untrusted")) {
	    x = 1;
	}
	gbc.gridheight = 1;

	gbc.gridx = x;
	gbc.insets = new Insets(4,0,0,0);

	addText(getProp("belongsto",
			"This Certificate belongs to:"),
		gb, gbc);
	// `RELATIVE` stacks each following label directly under the previous one.
	gbc.gridy = GridBagConstraints.RELATIVE;
	gbc.insets = new Insets(0,24,0,0);
	redLabels.addElement(addText(cm.getOrg(subjectName), gb, gbc));	
	redLabels.addElement(addText(cm.getOrgUnit(subjectName), gb, gbc));
	redLabels.addElement(addText(cm.getCommonName(subjectName), gb, gbc));
	redLabels.addElement(addText(cm.getLocation(subjectName), gb, gbc));

	// The issuer column sits beside the subject column and starts again at row 0.
	gbc.gridx = x + 1;
	gbc.gridy = 0;
	gbc.insets = new Insets(0,0,0,0);
	addText(getProp("issuedby", "This Certificate is issued by:"), gb, gbc);
	gbc.gridy = GridBagConstraints.RELATIVE;
	gbc.insets = new Insets(0,24,0,0);
	redLabels.addElement(addText(cm.getOrg(issuerName), gb, gbc));	
	redLabels.addElement(addText(cm.getOrgUnit(issuerName), gb, gbc));
	redLabels.addElement(addText(cm.getCommonName(issuerName), gb, gbc));
	redLabels.addElement(addText(cm.getLocation(issuerName), gb, gbc));

	gbc.insets = new Insets(0,0,0,0);
	gbc.gridx = x;

	// Serial number, validity and fingerprint span both text columns.
	gbc.gridwidth = 2;
	String text = getProp("serialnumber", "Serial Number:");
	if (cert != null) {
	    text += (" "+cert.getSerialNumber().toString());
	}
	redLabels.addElement(addText(text, gb, gbc));

	String datestr = "";
	if (this.cert != null) {
	    Date notBefore = cert.getNotBefore();
	    Date notAfter = cert.getNotAfter();
	    // The default pattern prints abbreviated month, day, comma and four-digit year.
	    String df = getProp("dateformat", "MMM d', 'yyyy");
	    DateFormat dateFmt = new SimpleDateFormat(df);
	    datestr += getProp("validfrom", "Valid from");
	    datestr += (" " + dateFmt.format(notBefore) + " ");
	    datestr += (getProp("to","to") + " " + dateFmt.format(notAfter));
	}
	redLabels.addElement(addText(datestr, gb, gbc));
	
	text = getProp("fingerprint", "Fingerprint:");
	// Encoding or digest failures put the exception message where the fingerprint would be.
	text += (" " + getDigest(cert));
	redLabels.addElement(addText(text, gb, gbc));	
	gbc.insets = new Insets(8,0,8,0);
	trustedText = getProp("trustedmsg");
	untrustedText = getProp("untrustedmsg");
	msg = new TextArea("", 8, 50, TextArea.SCROLLBARS_NONE);
	msg.setEditable(false);
	msg.setFont(Globals.getFont(propName + ".trustmsg.font"));
	gb.setConstraints(msg, gbc);
	add(msg);

	gbc.insets = new Insets(0,0,0,0);
	trusted = new UserCheckbox(propName + ".trusted");
	trusted.setState(trustedCert);
	gb.setConstraints(trusted, gbc);
	add(trusted);

	// The button panel spans three columns from column 0, below all detail rows.
	gbc.gridx = 0;
	gbc.anchor = GridBagConstraints.CENTER;
	gbc.gridheight = 2;
	gbc.gridwidth = 3;
	gbc.insets = new Insets(8,0,8,0);
	gbc.fill = GridBagConstraints.NONE;
	gbc.ipadx = 28;
	gbc.ipady = 3;

	Panel buttons = new Panel();
	buttons.setLayout(new GridLayout(1, 2, 2, 0));
	gb.setConstraints(buttons, gbc);
	add(buttons);

	ok = new UserTextButton(propName + ".ok");
	buttons.add(ok);

	cancel = new UserTextButton(propName + ".cancel");
	buttons.add(cancel);

	// Makes colours, message text and icon match the initial trust state.
	showTrustState();	    

    }

    protected void showTrustState() {
	Color c = trustedCert ? Color.black : Color.red;
	Enumeration e = redLabels.elements();
	while (e.hasMoreElements()) {
	    // Relies on `addText` having returned `Label` components.
	    Label lab = (Label)e.nextElement();
	    lab.setForeground(c);
	}
	msg.setText(trustedCert ? trustedText : untrustedText);
	icon.setImage(trustedCert ? propName+".icon" : "hotjava.untrusted.icon");
    }

    public boolean action(Event e, Object arg) {
	if (e.target == trusted) {
	    // `arg` carries the checkbox's new state as a `Boolean`.
	    trustedCert = ((Boolean)arg).booleanValue();
	    showTrustState();
	    return true;
	} else if (e.target == cancel) {
	    setVisible(false);
	    return true;
	} else if (e.target == ok) {
	    // OK stores the current choice and then also falls through to `super.action`, whose result
	    // is returned.
	    trustMgr.setTrustedCert(cert, trustedCert);
	}
	return super.action(e, arg);
    }      

    private String hexDigits(byte digit) {
	// Masks to 0–255 and pads to two digits. For example, byte -1 gives "ff" and byte 10 gives
	// "a", padded to "0a".
	String digStr = Integer.toHexString(digit & 0xff);
	if (digStr.length() == 1) 
	    digStr = "0" + digStr;
	return digStr;
    }

    private String getDigest(X509Certificate cert) {
	if (cert == null) return "";
	byte[] certBytes = null;
	try {
	    certBytes = cert.getEncoded();
	} catch (CertificateException e) {
	    return e.getMessage();
	}

	MessageDigest dig;
	try {
	    dig = MessageDigest.getInstance("MD5");
	} catch (NoSuchAlgorithmException e) {
	    return e.getMessage();
	}
	// MD5 of the DER encoding yields 16 bytes, rendered as 16 hex pairs joined by colons, e.g.
	// "0a:ff:…".
	byte[] digest = dig.digest(certBytes);
	String digString = "";
	for (int i = 0; i < digest.length; i++) {
	    digString += hexDigits(digest[i]);
	    if (i < digest.length - 1)
		digString += ':';
	}
	return digString;
    }
}
