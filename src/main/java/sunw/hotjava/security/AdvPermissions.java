/*
 * Builds the advanced permissions editor as a card stack of four panels (applet, file, network and
 * a blank hint page) and keeps it in step with the shared AdvDialogModel. The model drives the
 * view through update, which flips to the named card and, for the file and network cards, copies
 * the model's string states into the text fields. Edits flow back only when a text field loses
 * focus or the applet stops: handleLostFocus writes the text to the model under the same numeric
 * code update reads it from. init must run before start and stop, which use the model init
 * fetches.
 */
package sunw.hotjava.security;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Event;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextComponent;
import java.awt.TextField;
import java.util.Observable;
import java.util.Observer;

import sunw.hotjava.applets.HotJavaApplet;
import sunw.hotjava.misc.Globals;
import sunw.hotjava.ui.UserImageLabel;
import sunw.hotjava.ui.UserLabel;

public class AdvPermissions extends HotJavaApplet 
                            implements Observer {

  /**
   * The static font is loaded only on the first construction; later instances reuse it, and init
   * applies it to the applet.
   */
  public AdvPermissions() {
    if (lazyLoadingNotDone) {
      font = Globals.getFont("prefs.font");
      lazyLoadingNotDone = false;
    }
  }

public static Font font = null;

  /**
   * Prefix of every resource key built here; init sets it before building any panel, so the panel
   * builders depend on that order.
   */
  protected String           propName;
  protected CardLayout       layout;

  private AdvDialogModel     model;
  private static boolean     lazyLoadingNotDone = true;
  private TextArea           readEdit, writeEdit;
  private TextArea           netConnect, netAccept;
  private TextField          netListen;
  /**
   * Text component that last took focus, or null once its text has been pushed to the model.
   */
  private Object             lastFocus;

  /**
   * The panel must already use a GridBagLayout, because its layout is cast to one.
   */
  private void addCheckbox(String name, int number,
                           Panel panel,
                           GridBagConstraints constraints) {
    this.addComponent(panel, 
                      (GridBagLayout)panel.getLayout(),
                      new PermissionCheckbox(name, number),
                      constraints);
  }

  private Panel initAppletPermissions() {
    Panel panel = new Panel();
    panel.setLayout(new GridBagLayout());
    GridBagConstraints f = new GridBagConstraints();
    f.gridx = 0;
    f.anchor = GridBagConstraints.NORTHWEST;
    f.weightx = 1.0;
    f.weighty = 0.0;
    // Only the first checkbox gets a top inset of 8; later rows are packed with no gap.
    f.insets = new Insets(8, 0, 0, 0);
    addCheckbox("usedefault", 18, panel, f);
    f.insets = new Insets(0, 0, 0, 0);
    addCheckbox("banners", 0, panel, f);
    addCheckbox("properties", 1, panel, f);
    addCheckbox("clipboard", 3, panel, f);
    addCheckbox("print", 5, panel, f);
    addCheckbox("localapps", 2, panel, f);
    // The last checkbox is indented 16 pixels under "localapps", and its weighty of 1.0 takes all
    // spare height so the column stays pinned to the top.
    f.insets = new Insets(0, 16, 0, 0);
    f.weighty = 1.0;
    addCheckbox("localappswarn", 4, panel, f);
    return panel;
  }

  private void addComponent(Panel p, GridBagLayout gb, 
                            Component c, GridBagConstraints g) {
    gb.setConstraints(c, g);
    p.add(c);
  }

  /**
   * Adds two hint labels and a three-row text area in one column of the caller's grid. It changes
   * the caller's constraints: insets become zero and gridy becomes RELATIVE, so whatever the
   * caller adds next stacks below the text area.
   */
  private TextArea filePerms(String substring, Panel panel, 
                         GridBagLayout layout, GridBagConstraints f) {
    addComponent(panel, layout, 
                 new UserLabel(propName + "." + substring + ".hint1"), f);
    f.insets = new Insets(0, 0, 0, 0);
    f.gridy = GridBagConstraints.RELATIVE;
    addComponent(panel, layout, 
                 new UserLabel(propName + "." + substring + ".hint2"), f);
    TextArea edit = new TextArea("", 3, 30);
    addComponent(panel, layout, edit, f);
    return edit;
  }

  private Panel initFilePermissions() {
    Panel panel  = new Panel();
    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints f = new GridBagConstraints();
    panel.setLayout(layout);
    f.anchor = GridBagConstraints.NORTHWEST;
    f.gridheight = 1;
    f.gridwidth = 1;
    f.gridx = 0;
    f.gridy = 0;
    f.weightx = 1.0;
    f.weighty = 0.0;
    f.insets = new Insets(8, 0, 0, 0);
    readEdit = filePerms("read", panel, layout, f);
    // Only the last row of each column gets weighty 1.0, which absorbs the leftover height below
    // it.
    f.weighty = 1.0;
    addCheckbox("read.warn", 6, panel, f);
    // Back to row 0 in column 1, so the write column starts level with the read column.
    f.gridy = 0;
    f.gridx = 1;
    f.weighty = 0.0;
    f.insets = new Insets(8, 0, 0, 0);
    writeEdit = filePerms("write", panel, layout, f);
    addCheckbox("write.warn", 7, panel, f);
    addCheckbox("delete.warn", 8, panel, f);
    f.weighty = 1.0;
    addCheckbox("delete.ok", 9, panel, f);
    panel.validate();
    return panel;
  }

  private Panel initNetworkPermissions() {
    Panel panel  = new Panel();
    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints f = new GridBagConstraints();
    panel.setLayout(layout);
    f.anchor = GridBagConstraints.NORTHWEST;
    f.gridheight = 1;
    f.gridwidth = 1;
    f.gridx = 0;
    f.gridy = 0;
    f.weightx = 1.0;
    addComponent(panel, layout, 
                 new UserLabel(propName + ".listen.on"), f);
    f.anchor = GridBagConstraints.NORTHWEST;
    f.gridy = GridBagConstraints.RELATIVE;
    netListen = new TextField("", 30);
    addComponent(panel, layout, netListen, f);
    f.gridwidth = 1;
    f.gridx = 0;
    f.gridy = GridBagConstraints.RELATIVE;
    addCheckbox("listen.warn", 10, panel, f);
    // From here rows are set explicitly so connect and accept sit side by side: labels in row 4,
    // text areas in row 5, warning checkboxes in row 6.
    f.gridx = 0;
    f.gridy = 4;
    f.gridwidth = 1;
    f.insets = new Insets(4, 0, 0, 0);
    addComponent(panel, layout, 
                 new UserLabel(propName + ".connect.to"), f);
    f.gridx = 1;
    addComponent(panel, layout, 
                 new UserLabel(propName + ".accept.from"), f);
    f.insets = new Insets(0, 0, 0, 0);
    f.gridx = 0;
    f.gridy = 5;
    netConnect = new TextArea("", 3, 30);
    addComponent(panel, layout, netConnect, f);
    f.gridx = 1;
    netAccept = new TextArea("", 3, 30);
    addComponent(panel, layout, netAccept, f);
    f.gridx = 0;
    f.gridy = 6;
    f.gridheight = 1;
    f.gridwidth = 1;
    addCheckbox("connect.warn", 11, panel, f);
    f.gridx = 1;
    f.gridy = 6;
    addCheckbox("accept.warn", 12, panel, f);
    panel.validate();
    return panel;
  }

  private Panel initBlank() {
    Panel panel  = new Panel();
    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints f = new GridBagConstraints();
    panel.setLayout(layout);

    // The icon sits in cell (0,0) at its natural size; the read-only hint text fills cell (1,0)
    // beside it.
    f.insets = new Insets(16, 8, 64, 8);
    f.gridx = 0;
    f.gridy = 0;
    f.fill = GridBagConstraints.NONE;
    f.anchor = GridBagConstraints.NORTH;
    UserImageLabel imageLabel = 
      new UserImageLabel(propName + ".blank.icon");
    if (imageLabel != null) {
      layout.setConstraints(imageLabel, f);
      panel.add(imageLabel);
    }

    String text = Globals.localProps.handleGetString(propName + ".blank.hint");
    TextArea textarea = new TextArea(text, 8, 70, TextArea.SCROLLBARS_VERTICAL_ONLY);
    textarea.setFont(Font.getFont(propName + ".font"));
    textarea.setEditable(false);
    f.fill = GridBagConstraints.BOTH;
    f.gridx = 1;
    f.insets = new Insets(15, 8, 64, 8);
    this.addComponent(panel, layout, textarea, f);
    panel.validate();
    return panel;
  }

  /**
   * Builds all four cards before fetching the model, then shows the card the model has selected
   * for "advanced". Any exception is printed and swallowed.
   */
  public void init() {
    try {
    super.init();
    this.setFont(font);
    layout = new CardLayout();
    this.setLayout(layout);
    propName = "advpermissions";
    add(initAppletPermissions(), "applet");
    add(initFilePermissions(), "file");
    add(initNetworkPermissions(), "network");
    add(initBlank(), "blank");
    invalidate();
    validate();
    model = AdvDialogModel.getModel();
    showPanel(null);
    } catch (Exception e) {
        e.printStackTrace();
    }
  }

  public void start() {
    try {
    model.addObserver(this);
    } catch (Exception e) {
        e.printStackTrace();
    }
  }

  public void stop() {
    model.deleteObserver(this);
    // Flushes the focused field so its text reaches the model even without a focus-loss event.
    handleLostFocus();
  }

  public boolean gotFocus(Event e, Object arg) {
    lastFocus = e.target;
    return super.gotFocus(e, arg);
  }

  public boolean lostFocus(Event e, Object arg) {
    handleLostFocus();
    return super.lostFocus(e, arg);
  }

  /**
   * Maps the focused field to its model code (read 13, write 14, listen 15, connect 16, accept
   * 17), the same codes update fills them from. A non-text target is left as is; any other text
   * component is just forgotten.
   */
  private void handleLostFocus() {
    if (!(lastFocus instanceof TextComponent))
      return;
    int code = -1;
    if (lastFocus == readEdit)
      code = 13;
    else if (lastFocus == writeEdit)
      code = 14;
    else if (lastFocus == netConnect)
      code = 16;
    else if (lastFocus == netAccept)
      code = 17;
    else if (lastFocus == netListen)
      code = 15;
    else {
      lastFocus = null;
      return;
    }
    TextComponent t = (TextComponent)lastFocus;
    model.setStringState(code, t.getText());
    lastFocus = null;
  }

  /**
   * A null state disables the field and shows it empty; setText runs only when the text differs.
   */
  private void setACLText(TextComponent comp, int number) {
    String text = model.getStringState(number);
    String contents = comp.getText();
    comp.setEnabled(text != null);
    if (text == null)
        text = "";
    if (!contents.equals(text))
        // Only send update if they're not the same.
        comp.setText(text);
  }

  public void update(Observable ob, Object arg) {
    // The card name is cast to String, so notifications must carry a String or null; null shows
    // the model's "advanced" selection.
    String name = (String)arg;
    showPanel(name);
    if ("file".equals(name)) {
      setACLText(readEdit, 13);
      setACLText(writeEdit, 14);
    } else if ("network".equals(name)) {
      setACLText(netConnect, 16);
      setACLText(netAccept, 17);
      setACLText(netListen, 15);
    }
  }

  private void showPanel(String name) {
    if (name == null)
        name = model.getSelected("advanced");
    if (layout != null)
        layout.show(this, name);
  }
}
