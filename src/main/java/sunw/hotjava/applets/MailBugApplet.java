/*
 * Builds a bug-report form and mails its contents over SMTP as a fixed key-value report. init lays
 * out a two-column header grid of labels and fields, then full-width description areas, a URL
 * toggle and a send button, and fills default values. start refreshes the cached document URL and
 * sets the button from canSend. The send button reaches sendMail through action; sendMail writes
 * the mail headers and report body, shows a result page and clears the form.
 */
package sunw.hotjava.applets;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.io.IOException;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;

import sun.awt.VariableGridLayout;
import sun.net.smtp.SmtpClient;

import sunw.hotjava.doc.Document;
import sunw.hotjava.misc.Globals;
import sunw.hotjava.ui.UserChoice;
import sunw.hotjava.ui.UserLabel;
import sunw.hotjava.ui.UserTextArea;
import sunw.hotjava.ui.UserTextButton;
import sunw.hotjava.ui.UserTextField;

public class MailBugApplet extends HotJavaApplet {

    // Property name list
    static final String propName 	= "mailbug";

    // Template documents
    static final String errorURLBase	= "maildoc-msg-";

    // sender address, from the "from" parameter or the user's mail address
    String userMailAddress;
    
    // who to send the message To: 
    String toParam;

    String		hjVersion;
    String		jdkVersion;
    String		osVersion;
    String		hardWareVersion;

    // GUI elements
    // Header information
    TextField		nameField;
    TextField		companyField;
    TextField		fromAddressField;

    TextField		toAddressField;
    TextField		subjectField;

    TextField		hjVersionField;
    TextField		jdkVersionField;
    TextField		osVersionField;
    TextField		hardwareVersionField;

    TextField		shortDescriptionField;
    TextArea		detailedDescriptionArea;
    TextArea		workaroundArea;
    Choice		bugTypeChoice;
    Label		shortDescriptionLabel;
    Label		detailedDescriptionLabel;
    Label		workaroundLabel;
    Label		blankLabel;

    UserTextButton	sendButton;
    Checkbox		insertURLToggle;

    /**
     * The document last shown, as returned by getLastDocument when the state was last fetched.
     */
    Document		doc;

    // Cache info about the mail
    String		url;

    // Mail send state
    boolean		didSend;

    public void init() {
        // The from parameter, or getMailAddress when it is absent, becomes the sender that
        // resetFields prefills. The to parameter may be null, which sendMail treats as empty.
        userMailAddress = getParameter("from", getMailAddress());
	toParam = getParameter("to");

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
	// REMAINDER puts each component added to the outer grid bag on its own row, and BOTH with
	// weightx 1 stretches it across the width.
	c.gridwidth = GridBagConstraints.REMAINDER;
	c.fill = GridBagConstraints.BOTH;
	c.weightx = 1.0;
	setLayout(gridbag);

	Container headerPanel = new Panel();
	// One row and two columns: the labels take a quarter of the width and the fields three
	// quarters.
	VariableGridLayout headerPanelLayout = new VariableGridLayout(1, 2);
	headerPanelLayout.setColFraction(0, 0.25);
	headerPanelLayout.setColFraction(1, 0.75);
	headerPanel.setLayout(headerPanelLayout);
	gridbag.setConstraints(headerPanel, c);
	add(headerPanel);

	// set up two columns, one for labels one for fields
	Container head = new Panel();
	// Both columns use any number of single-column rows, so every header call must be paired with
	// exactly one values.add to keep each label level with its field.
	head.setLayout(new GridLayout(0,1));
	headerPanel.add(head);
	Container values = new Panel();
	values.setLayout(new GridLayout(0, 1));
	headerPanel.add(values);

	// Submitter information
	header(head, "");
	values.add(new Label(""));

	header(head, "submitterinfolabel");
	values.add(new Label(""));

	header(head, "namelabel");
	values.add(nameField = new UserTextField("mailbug.headfield"));

	header(head, "companylabel");
	values.add(companyField = new UserTextField("mailbug.headField"));

	header(head, "fromlabel");
	values.add(fromAddressField = new UserTextField("mailbug.headfield"));

	// System information
	header(head, "");
	values.add(new Label(""));

	header(head, "sysinfolabel");
	values.add(new Label(""));

	header(head, "hjversionlabel");
	values.add(hjVersionField = new UserTextField("mailbug.headfield"));

	header(head, "jdkversionlabel");
        values.add(jdkVersionField = new UserTextField("mailbug.headfield"));

	header(head, "osversionlabel");
	values.add(osVersionField = new UserTextField("mailbug.headfield"));

	header(head, "hardwareversionlabel");
	values.add(hardwareVersionField = new UserTextField("mailbug.headfield"));

	// Bug type 
	header(head, "");
	values.add(new Label(""));

        header(head, "bugtypelabel");
	values.add(bugTypeChoice = new UserChoice("mailbug.bugtype"));

	// Short description
        add(shortDescriptionLabel = new UserLabel("mailbug.shortdescriptionfield.title"));
	gridbag.setConstraints(shortDescriptionLabel, c);               

        add(shortDescriptionField = new UserTextField("mailbug.shortdescriptionfield"));
	gridbag.setConstraints(shortDescriptionField, c);               

	// Detailed Description
        add(detailedDescriptionLabel = new UserLabel("mailbug.detaileddescriptionarea.title"));
	gridbag.setConstraints(detailedDescriptionLabel, c);               

	add(detailedDescriptionArea = new UserTextArea("mailbug.detaileddescriptionarea"));
	gridbag.setConstraints(detailedDescriptionArea, c);

	Panel urlTogglePanel = new Panel();
	urlTogglePanel.setLayout(new FlowLayout());
	gridbag.setConstraints(urlTogglePanel, c);
	add(urlTogglePanel);
	urlTogglePanel.add(insertURLToggle = new Checkbox(Globals.localProps.handleGetString("mailbug.include.text")));     
	
	// Workaround
        add(workaroundLabel = new UserLabel("mailbug.workaroundarea.title"));
	gridbag.setConstraints(workaroundLabel, c);               

	add(workaroundArea = new UserTextArea("mailbug.workaroundarea"));
	gridbag.setConstraints(workaroundArea, c);                       

        add(blankLabel = new Label(""));
	gridbag.setConstraints(blankLabel, c);                       

	sendButton = new UserTextButton("mailbug.send");
	// setConstraints keeps its own copy, so switching fill here leaves the earlier components
	// stretched while the button keeps its preferred size.
	c.fill = GridBagConstraints.NONE;
	gridbag.setConstraints(sendButton, c);     
	add(sendButton);

	fetchDocState();

	resetFields();
    }   

    void resetFields() {
	didSend = false;
        // Keep the known information		
	nameField.setText("");
	companyField.setText("");
	fromAddressField.setText(userMailAddress);

	// The version fields are refilled from system properties on every reset, so any text the user
	// edited there is replaced.
	hjVersionField.setText(System.getProperty("browser.version"));
	jdkVersionField.setText(System.getProperty("java.version"));
	osVersionField.setText(System.getProperty("os.name") + " " +
	    System.getProperty("os.version"));
	hardwareVersionField.setText(System.getProperty("os.arch"));
	bugTypeChoice.select(0);
	shortDescriptionField.setText("");
	detailedDescriptionArea.setText("");
	insertURLToggle.setState(false);
	workaroundArea.setText(""); 
    }

    public void start() {
	// refetch this in case target changed

	fetchDocState();
	prepare();
    }

    private void fetchDocState() {
	doc = getLastDocument();
        // Without a document or a URL, the cached url becomes null, which drops the X-URL header
        // and the Last URL line from the mail.
        if (doc != null && doc.getURL() != null) {
	    url = doc.getURL().toExternalForm();
	} else {
	    url = null;
	}
    }
    
    void header(Container c, String key) {
	// Prefixes the key with mailbug., so namelabel looks up mailbug.namelabel.
	c.add(new UserLabel(new StringBuffer("mailbug.").append(key).toString()));
    } 

    void prepare() {
	sendButton.enable(canSend());
    }

    boolean canSend() {
	if (didSend)
	    return false;

      	return true;
    }

    void showDoc(String msg) {
	try {
	    // For msg sent this builds maildoc-msg-sent.html. A system property
	    // template.maildoc-msg-sent.html can replace the default doc:/lib/templates/ location, and
	    // a malformed result is ignored without notice.
	    String errorURL = errorURLBase + msg + ".html";
	    String urlname = System.getProperty("template." + errorURL,
		"doc:/lib/templates/" + errorURL);
	    showDocument(new URL(urlname));
	} catch (MalformedURLException e) {
	}
    }

    public boolean action(Event e, Object o) {
	if (e.target instanceof Button) {
	    // The button's event argument is cast to a String, and only one ending in send starts the
	    // mail; other buttons fall through and return false.
	    if (((String)e.arg).endsWith("send")) {
		sendMail();
		return true;
	    }
	}
        return false;
    }

    public void sendMail() {
        String 		toAddress;
        String		fromAddress;

	// A missing to parameter becomes an empty string, which shows the notoaddr page and sends
	// nothing.
	toAddress = toParam == null ? "" : toParam;
	fromAddress = fromAddressField.getText().trim();

	// Was the optional TO: address specified?
	if (toAddress.length() == 0) {
	    showDoc("notoaddr");
	    return;
	}

	try {
	    SmtpClient client = new SmtpClient();
	    client.from(fromAddress);
	    client.to(toAddress);
	    // Headers are written first to the stream from startMessage; the blank line after
	    // Mime-version ends them and starts the body.
	    PrintStream msg = client.startMessage();

	    // send header
	    if (fromAddress.length() > 0) 
		msg.println( "From: " + fromAddress);

	    msg.println( "To: " + toAddress);
	    msg.println( "Subject: " + shortDescriptionField.getText());
	    if (url != null  )
		msg.println( "X-URL: " + url);
	    msg.println( "Mime-version: 1.0");
	    msg.println( "");

	    // start the message
	    msg.println("BUG_SUBMIT_FORM:");
	    msg.println("User:");
	    msg.println("Category: hotjava_browser");

            // setup bug type
	    String bugType = bugTypeChoice.getItem(bugTypeChoice.getSelectedIndex());
	    // The subcategory is the bug type's text up to the first character of the
	    // mailbug.bugtypedelimiter property. If that character is absent, indexOf gives -1 and
	    // substring throws, which the generic catch reports in the status line.
	    int index = bugType.indexOf((System.getProperty("mailbug.bugtypedelimiter")).charAt(0));
	    msg.println("Subcategory: " + bugType.substring(0, index));
	    msg.println("Bug/rfe/eou: bug");

	    // short description
	    msg.println("Synopsis: " + 
		shortDescriptionField.getText());
	    msg.println("Severity Impact:");
	    msg.println("Severity Functionality:");
	    msg.println("Priority:");

             // detailed description
	    msg.print("Description: ");
	    msg.println(detailedDescriptionArea.getText());

            // Insert the url into the bug text
	    if ((insertURLToggle.getState() == true) && (url != null))
		msg.println(" (Last URL: " + url + "), ");
	    // The Last URL line above appears only when the toggle is checked and a URL was cached;
	    // the Java version line always follows.
	    msg.println(" (Java Version: " + jdkVersionField.getText() + "), ");
	    msg.println(" (Java Vendor: " + System.getProperty("java.vendor") + "), "); 
	
	    // work around
	    msg.println("Work around: " + 
		workaroundArea.getText());
	    msg.println("Comments:");
	    msg.println(" (Company: " + 
		companyField.getText() + ")");

	    // This is supposed to be static;
	    msg.println("customer_rec: new");
	    msg.println("Company: other");

	    msg.println("Employee: " + nameField.getText() + ", " + 
		fromAddress);

	    msg.println("Release: " + hjVersionField.getText());
	    msg.println("Hardware version: " + 
		hardwareVersionField.getText());
	    msg.println("O/S version: " + 
		osVersionField.getText());
	    msg.println("User Role: N");
	    msg.println("User Type: E");
	    msg.println("end_customer_rec:");
	    msg.println("BUG_END");
	    // closeServer ends the message and the SMTP session; only after it returns is the send
	    // counted as done.
	    client.closeServer();
	    // didSend is set before the sent page is shown, but the resetFields call that follows
	    // clears it again along with the form text.
	    didSend = true;
	    showDoc("sent");

	    // Now reset the fields
	    resetFields();
	} catch (IOException e) {	
	    // A failed send leaves the form as entered and reports the exception in the status line.
	    didSend = false;
	    showStatus("Could not deliver mail: " + e);	    
	} catch (Exception e) {
	    didSend = false;
	    showStatus("Could not mail message: " + e);   
	}
    }

    public boolean isFocusTraversable() {
	return true;
    }
}
