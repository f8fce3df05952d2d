/*
 * A dialog showing an SSL server's certificate to the user. It lists the site URL, the subject and
 * issuer name details, and explanatory messages, then offers buttons to trust for now, trust
 * always, extend trust or cancel. construct lays everything out in a three-column GridBagLayout
 * using one shared constraints object that is mutated between additions. When one of its buttons
 * is pressed, action stores the matching code in result and hides the dialog.
 */
package sunw.hotjava.security;

import java.awt.Button;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.net.URL;

import javax.security.cert.X509Certificate;

import sun.security.x509.X500Name;

class SSLAuthorization extends BagDialog {
    private Button trustNow;
    private Button trustAlways;
    private Button extendTrust;
    private Button cancel;
    private URL url;
    private X509Certificate entity;
    protected Button backup;
    static String propName = "hotjava.ssl";
    static final int CANCELLED = 0;
    static final int TRUSTNOW = 1;
    static final int TRUSTALWAYS = 2;
    static final int EXTENDTRUST = 3;
    static final int BACKUP = 4;
    static final int CERTINSET = 24;
    static final int LINEBREAK = 10;
    
    /**
     * url and entity are assigned before construct runs because construct reads both. The layout
     * from the superclass is cast to GridBagLayout, so it must be one.
     */
    SSLAuthorization(Frame frame, URL url, X509Certificate entity,
		     boolean extendDisabled) {
	super(propName, frame);
	this.url = url;
	this.entity = entity;
	GridBagLayout gridbaglayout = (GridBagLayout) getLayout();
	construct(gridbaglayout, extendDisabled);
    }
    
    /**
     * The label fills its cell horizontally and right-aligns its text, so the text sits against
     * the button column to its right.
     */
    protected void addLabelRJ(String string, GridBagLayout gridbaglayout,
			      GridBagConstraints gridbagconstraints) {
	int oldFill = gridbagconstraints.fill;
	// The caller's fill is restored afterward so the shared constraints carry on unchanged.
	gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
	Label label = new Label(string, Label.RIGHT);
	gridbaglayout.setConstraints(label, gridbagconstraints);
	this.add(label);
	gridbagconstraints.fill = oldFill;
    }
    
    protected void addLabel(String string, GridBagLayout gridbaglayout,
			    GridBagConstraints gridbagconstraints) {
	Label label = new Label(string);
	gridbaglayout.setConstraints(label, gridbagconstraints);
	this.add(label);
    }
    
    /**
     * The button text is the property value for the key, not the key itself. The returned
     * reference lets action recognize the button.
     */
    protected Button addButton(String string, GridBagLayout gridbaglayout,
			       GridBagConstraints gridbagconstraints) {
	int oldFill = gridbagconstraints.fill;
	gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
	Button button = new Button(getProp(string));
	gridbaglayout.setConstraints(button, gridbagconstraints);
	this.add(button);
	gridbagconstraints.fill = oldFill;
	return button;
    }
    
    private void construct(GridBagLayout gridbaglayout,
			   boolean extendDisabled) {
	// The issuer and subject are cast to X500Name, so a certificate whose DN objects are of
	// another class fails here with ClassCastException.
	X500Name issuerName
	    = (X500Name) entity.getIssuerDN();
	X500Name subjectName
	    = (X500Name) entity.getSubjectDN();
	GridBagConstraints gridbagconstraints = new GridBagConstraints();
	// The labels sit left-aligned in their cells.
	gridbagconstraints.anchor = GridBagConstraints.WEST;
	gridbagconstraints.fill = GridBagConstraints.NONE;
	gridbagconstraints.gridx = 0;
	gridbagconstraints.gridy = 0;
	gridbagconstraints.gridwidth = 3;
	gridbagconstraints.gridheight = 1;
	gridbagconstraints.weightx = 1.0;
	gridbagconstraints.weighty = 1.0;
	gridbagconstraints.insets = new Insets(0, 4, 4, 0);
	// A null url is shown as "unknown" after the site text.
	String string = getProp("site.text");
	if (url != null)
	    string += " " + url.toString();
	else
	    string += " unknown";
	addLabel(string, gridbaglayout, gridbagconstraints);
	// Column 0 holds the icon across two rows, with an 8-pixel margin on every side.
	gridbagconstraints.insets = new Insets(8, 8, 8, 8);
	gridbagconstraints.gridheight = 2;
	gridbagconstraints.gridwidth = 1;
	gridbagconstraints.gridy = 1;
	gridbagconstraints.gridx = 0;
	addIcon(gridbagconstraints);
	gridbagconstraints.gridx = 1;
	gridbagconstraints.gridy = 1;
	gridbagconstraints.insets = new Insets(0, 0, 0, 0);
	gridbagconstraints.gridwidth = 2;
	gridbagconstraints.gridheight = 1;
	string = getProp("cert.text");
	addLabel(string, gridbaglayout, gridbagconstraints);
	// Each following label goes on the row below the previous one.
	gridbagconstraints.gridy = GridBagConstraints.RELATIVE;
	// A left inset of CERTINSET indents the name details under their heading.
	gridbagconstraints.insets = new Insets(0, CERTINSET, 0, 0);
	// The subject's organization, unit, common name and location each take a row.
	addLabel(getOrg(subjectName), gridbaglayout,
		 gridbagconstraints);
	addLabel(getOrgUnit(subjectName), gridbaglayout,
		 gridbagconstraints);
	addLabel(getName(subjectName), gridbaglayout,
		 gridbagconstraints);
	addLabel(getLocation(subjectName), gridbaglayout,
		 gridbagconstraints);
	// A LINEBREAK-pixel gap above the issuer heading separates it from the subject block.
	gridbagconstraints.insets = new Insets(LINEBREAK, 0, 0, 0);
	string = getProp("issuer.text");
	addLabel(string, gridbaglayout, gridbagconstraints);
	gridbagconstraints.insets = new Insets(0, CERTINSET, 0, 0);
	addLabel(getOrg(issuerName), gridbaglayout,
		 gridbagconstraints);
	addLabel(getOrgUnit(issuerName), gridbaglayout,
		 gridbagconstraints);
	addLabel(getName(issuerName), gridbaglayout,
		 gridbagconstraints);
	addLabel(getLocation(issuerName), gridbaglayout,
		 gridbagconstraints);
	// The three messages span all three columns, starting from column 0.
	gridbagconstraints.gridx = 0;
	gridbagconstraints.gridwidth = 3;
	gridbagconstraints.insets = new Insets(LINEBREAK, 0, 0, 0);
	for (int i = 1; i <= 3; i++) {
	    addLabel(getProp("msg.text" + i), gridbaglayout,
		     gridbagconstraints);
	    // Only the first message gets the LINEBREAK gap above it.
	    if (i == 1)
		gridbagconstraints.insets = new Insets(0, 0, 0, 0);
	}
	// From here on, each choice row is a blank cell in column 0, a right-aligned explanation in
	// column 1 and a button in column 2; ipady adds 2 pixels of height to each.
	gridbagconstraints.ipady = 2;
	gridbagconstraints.gridwidth = 1;
	gridbagconstraints.insets = new Insets(0, 0, 0, 8);
	addLabel("", gridbaglayout, gridbagconstraints);
	gridbagconstraints.gridx = 1;
	addLabelRJ(getProp("choice.text"), gridbaglayout,
		   gridbagconstraints);
	gridbagconstraints.gridx = 2;
	trustNow = addButton("trust.now.text", gridbaglayout,
			     gridbagconstraints);
	gridbagconstraints.gridx = 0;
	addLabel("", gridbaglayout, gridbagconstraints);
	gridbagconstraints.gridx = 1;
	addLabelRJ(getProp("trust.always.text"), gridbaglayout,
		   gridbagconstraints);
	gridbagconstraints.gridx = 2;
	trustAlways = addButton("trust.always.button.text",
				gridbaglayout, gridbagconstraints);
	gridbagconstraints.gridx = 0;
	addLabel("", gridbaglayout, gridbagconstraints);
	gridbagconstraints.gridx = 1;
	addLabelRJ(getProp("extend.text"), gridbaglayout,
		   gridbagconstraints);
	gridbagconstraints.gridx = 2;
	extendTrust = addButton("extend.button.text",
				gridbaglayout, gridbagconstraints);
	// When extendDisabled is true, the extend button is still shown but cannot be pressed.
	if (extendDisabled)
	    extendTrust.setEnabled(false);
	gridbagconstraints.gridx = 0;
	addCancel(gridbaglayout, gridbagconstraints);
    }
    
    /**
     * Expects gridx to be 0 on entry and leaves it at 2, adding the last row in the same
     * three-cell pattern as the other choices.
     */
    protected void addCancel(GridBagLayout gridbaglayout,
			     GridBagConstraints gridbagconstraints) {
	addLabel("", gridbaglayout, gridbagconstraints);
	gridbagconstraints.gridx = 1;
	addLabelRJ(getProp("cancel.text"), gridbaglayout,
		   gridbagconstraints);
	gridbagconstraints.gridx = 2;
	cancel = addButton("cancel.button.text", gridbaglayout,
			   gridbagconstraints);
    }
    
    /**
     * Every recognized button sets result and then hides the dialog. Returning false leaves other
     * events unhandled.
     */
    public boolean action(Event event, Object object) {
	if (event.target == trustNow) {
	    result = TRUSTNOW;
	    setVisible(false);
	    return true;
	}
	if (event.target == trustAlways) {
	    result = TRUSTALWAYS;
	    setVisible(false);
	    return true;
	}
	if (event.target == extendTrust) {
	    result = EXTENDTRUST;
	    setVisible(false);
	    return true;
	}
	if (event.target == cancel) {
	    result = CANCELLED;
	    setVisible(false);
	    return true;
	}
	// backup is not created in this class, so this branch matches only after something assigns it.
	if (event.target == backup) {
	    result = BACKUP;
	    setVisible(false);
	    return true;
	}
	return false;
    }
    
    /**
     * Each name accessor below falls back to fixed text when the X500Name call throws; a null
     * return is passed through unchanged.
     */
    private String getOrg(X500Name x500name) {
	try {
	    return x500name.getOrganization();
	} catch (Exception exception) {
	    return "Unknown Organization";
	}
    }
    
    private String getOrgUnit(X500Name x500name) {
	try {
	    return x500name.getOrganizationalUnit();
	} catch (Exception exception) {
	    return "Unknown Unit";
	}
    }
    
    private String getName(X500Name x500name) {
	try {
	    return x500name.getCommonName();
	} catch (Exception exception) {
	    return "Unknown Name";
	}
    }
    
    /**
     * A part that throws becomes empty, except the country, which becomes "Unknown Location". Null
     * parts are dropped, and the others get a trailing space that trim removes at the end. For
     * example, locality "Springfield", a null state and country "US" give "Springfield US".
     */
    private String getLocation(X500Name x500name) {
	String locality;
	String state;
	String country;
	try {
	    locality = x500name.getLocality();
	} catch (Exception exception) {
	    locality = "";
	}
	try {
	    state = x500name.getState();
	} catch (Exception exception) {
	    state = "";
	}
	try {
	    country = x500name.getCountry();
	} catch (Exception exception) {
	    country = "Unknown Location";
	}
	if (locality == null) {
	    locality = "";
	} else {
	    locality += " ";
	}
	if (state == null) {
	    state = "";
	} else {
	    state += " ";
	}
	if (country == null)
	    country = "";
	return (locality + state + country).trim();
    }
}
