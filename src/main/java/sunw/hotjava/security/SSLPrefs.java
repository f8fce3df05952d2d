/*
 * A preferences panel that lists the certificates remembered by the shared SSLTrustMgr, shows
 * whether the selected one is trusted for SSL or as a CA, and lets the user toggle those flags,
 * open a details dialog or delete the certificate. The constructor stores a snapshot of the
 * manager in the static save field and registers as an observer, so remember, delete and swap
 * notifications rebuild the list. apply takes a new snapshot and persists the manager; reset
 * copies a clone of the snapshot back into the shared manager. Selection is tracked by index:
 * handleSelection walks getRemembered to the same position that refreshList used to build the row.
 */
package sunw.hotjava.security;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.List;
import java.awt.TextArea;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;

import javax.security.cert.X509Certificate;

import sun.security.x509.X500Name;

import sunw.hotjava.applets.PreferencesApplet;
import sunw.hotjava.misc.Globals;
import sunw.hotjava.ui.UserCheckbox;
import sunw.hotjava.ui.UserTextButton;

public class SSLPrefs extends PreferencesApplet implements Observer {
    static final String propName = "sslsecurity";

    public SSLPrefs() {
	super(propName);
	// save is static, so each new panel overwrites the one snapshot that reset restores from.
	save = (SSLTrustMgr) trustMgr.clone();
	trustMgr.addObserver(this);
    }

    /**
     * This initializer runs after super(propName) and before the constructor body, so trustMgr is
     * already set when the constructor clones it.
     */
    SSLTrustMgr trustMgr = SSLTrustMgr.getSSLTrustMgr();
    static SSLTrustMgr save;
    List list;
    Checkbox ssl;
    Checkbox trustedCA;
    TextArea notes;
    Button details;
    Button remove;
    /**
     * The certificate at the selected index, or null when nothing is remembered; action handlers
     * check it before acting.
     */
    X509Certificate currentCert;

    public void update(Observable obs, Object obj)
    {
	// The notification argument is ignored and the whole list is rebuilt.
	refreshList();
    }
    
    public void refreshList()
    {
	BasicCertMgr cm = BasicCertMgr.getCertMgr();

	list.removeAll();
	
	Enumeration certs = trustMgr.getRemembered();
	if (certs == null)
	    return;
	while (certs.hasMoreElements()) {
	    X500Name name = (X500Name)
	      (((X509Certificate)(certs.nextElement())).getSubjectDN());

	    String newName = cm.getCommonName(name);
	    // The label falls back from common name to unit, then is prefixed with the organization,
	    // so organization O1, common name "Unknown Name" and unit U1 gives "O1 U1".
	    if (newName.equals("Unknown Name") == true) {
		newName = cm.getOrgUnit(name);
	    }
	    newName = cm.getOrg(name) + " " + newName;

	    list.add(newName);
	}
	
	// Rebuilding always moves the selection back to the first row; with no certificates,
	// handleSelection(0) leaves currentCert null, which disables both checkboxes.
	list.select(0);
	handleSelection(0);
    }
    
    public void destroy() {
	// Without this, the singleton manager would keep notifying a destroyed panel.
	trustMgr.deleteObserver(this);
    }

    public void layout()
    {
	LayoutManager lm = getLayout();
	if (lm != null)
	    lm.layoutContainer(this);
    }

    public void init() {
	super.init();

        // The list fills columns 0 and 1 over rows 0 to 2 with weight 8, so it takes most of the
        // extra space; notes, the SSL checkbox and the CA checkbox stack in column 2; Details and
        // Remove share row 3.
        GridBagLayout gbl = new GridBagLayout();
        setLayout(gbl);

        GridBagConstraints gbc = new GridBagConstraints();

	gbc.anchor = gbc.NORTHWEST;
	gbc.fill = gbc.BOTH;
	gbc.gridx = 0;
	gbc.gridy = 0;
	gbc.gridheight = 3;
	gbc.gridwidth = 2;
	gbc.weightx = 8.0;
	gbc.weighty = 8.0;
	gbc.insets = new Insets(0, 0, 0, 4);
	list = new List(12, false);
	gbl.setConstraints(list, gbc);
	add(list);

	gbc.weightx = 1.0;
	gbc.weighty = 1.0;
	gbc.gridheight = 1;
	gbc.gridwidth = 1;
	gbc.gridx = 2;
	gbc.insets = new Insets(0, 4, 4, 0);
	notes = new TextArea("", 5, 35, TextArea.SCROLLBARS_VERTICAL_ONLY);
	notes.setFont(Globals.getFont("sslsecurity.font"));
	notes.setEditable(false);
	gbl.setConstraints(notes, gbc);
	add(notes);

	gbc.gridy++;
	gbc.weighty = 0.0;
	gbc.fill = gbc.VERTICAL;
	gbc.anchor = gbc.SOUTHWEST;
	ssl = new UserCheckbox("sslsecurity.ssl", null);
	gbl.setConstraints(ssl, gbc);
	add(ssl);
	
	gbc.gridy++;
	trustedCA = new UserCheckbox("sslsecurity.ca", null);
	gbl.setConstraints(trustedCA, gbc);
	add(trustedCA);

	details = new UserTextButton("sslsecurity.details");
	gbc.insets = new Insets(4, 48, 0, 2);
	gbc.gridx = 0;
	gbc.gridy = 3;
	gbc.fill = gbc.BOTH;
	gbc.anchor = gbc.CENTER;
	gbl.setConstraints(details, gbc);
	add(details);

	remove = new UserTextButton("sslsecurity.remove");
	gbc.gridx = GridBagConstraints.RELATIVE;
	gbc.insets = new Insets(4, 2, 0, 52);
	gbl.setConstraints(remove, gbc);
	add(remove);

	invalidate();
	validate();
	setVisible(true);

	// This must follow widget creation, because refreshList writes to list, notes and the
	// checkboxes.
	refreshList();
    }
    
    public void start() {
        super.start();
    }

    public void stop() {
        super.stop();
    }

    public void reset() {
	showStatus("We're resettting");
	((SSLTrustMgr)save.clone()).setSSLTrustMgr();
    }
    
    public boolean apply() {
	showStatus("We're applying");
	// The snapshot is taken first, so a later reset returns to exactly this applied state.
	save = (SSLTrustMgr) trustMgr.clone();
	trustMgr.apply();
	return true;
    }

    private boolean handleSelection(int item)
    {
	Enumeration certs = trustMgr.getRemembered();
	int i;
	    
	currentCert = null;
	
	if (certs == null)
	    return false;
	
	// The enumeration advances item+1 times, so index 2 yields the third key; if item is past the
	// end, the last key is kept.
	for (i = 0; i <= item && certs.hasMoreElements(); i++)
	    currentCert = (X509Certificate) certs.nextElement();

	updateCertDetails();
	return true;
    }

    private void updateCertDetails()
    {
	boolean enabled = true;
	String notesString;
	
	if (currentCert != null) {
	    ssl.setState(trustMgr.trustedForSSL(currentCert));
	    trustedCA.setState(trustMgr.trustedAsCA(currentCert));
	    // trustedForSSL and trustedAsCA both require trustedCert, so an untrusted certificate
	    // shows both boxes unchecked, and they are disabled below.
	    if (trustMgr.trustedCert(currentCert))
		notesString = ".safe.hint";
	    else {
		notesString = ".unsafe.hint";
		enabled = false;
	    }
	} else {
	    enabled = false;
	    notesString = "";
	}

	// This compares against the same literal assigned above, so only the no-certificate case skips
	// the lookup; otherwise the key becomes, for example, "sslsecurity.safe.hint".
	if (notesString != "")
	    notesString =
	      Globals.localProps.handleGetString(propName + notesString);
	
	notes.setText(notesString);

	ssl.setEnabled(enabled);
	trustedCA.setEnabled(enabled);
    }    

    public boolean handleEvent(Event e) {
        switch (e.id) {
          case Event.LIST_SELECT:
	    if (e.target == list) {
		enableResetButton();
		// For list selections, arg carries the selected row index as an Integer.
		return handleSelection(((Integer)e.arg).intValue());
	    }
	    break;
	    
	  case Event.ACTION_EVENT:
	    // Every action event, from any component, enables reset before dispatch.
	    enableResetButton();
	    return handleAction(e);

	  default:
	    break;
        }
	return super.handleEvent(e);
    }
    
    public boolean handleAction(Event e) {
	if (currentCert == null)
	    return false;

	if (e.target == ssl) {
	    // Checkbox changes go straight into the live manager's entry and reach disk only when
	    // apply writes savedCerts.
	    trustMgr.setTrustForSSL(currentCert, ssl.getState());
	} else if (e.target == trustedCA) {
	    trustMgr.setTrustAsCA(currentCert, trustedCA.getState());
	} else if (e.target == details) {
	    showDetails();
	} else if (e.target == remove) {
	    removeCert();
	} else
	    return false;

	return true;
    }

    private void showDetails()
    {
	if (currentCert == null)
	    return;
	
	BagDialog thisDialog =
	  new CertificateDetails(getEditorFrame(), currentCert, trustMgr);
	thisDialog.handleDialog();
	// The flags are re-read after the dialog closes, because the dialog was given trustMgr.
	updateCertDetails();
    }

    private void removeCert()
    {
	// A notification follows only if the certificate was saved, and that notification triggers
	// refreshList, which resets the selection to the first row.
	if (currentCert != null)
	    trustMgr.deleteCertificate(currentCert);
    }
}
