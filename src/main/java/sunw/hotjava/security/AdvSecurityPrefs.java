/*
 * Shows the security groups, sites and certificates held in AdvDialogModel as an icon tree and
 * turns user actions on it into model calls. List events arrive through notify (selection and
 * moves), commands through receive (details, addsite, addgroup, remove). The model's notifications
 * come back through update, which rebuilds the tree on "listchanged" and re-selects the current
 * principal. Tree titles are the certificate manager's names with a leading space, so every
 * comparison trims them first.
 */
package sunw.hotjava.security;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.Identity;
import java.security.Principal;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.security.cert.X509Certificate;

import sunw.hotjava.applets.PreferencesApplet;
import sunw.hotjava.misc.GetStringDialog;
import sunw.hotjava.misc.Globals;
import sunw.hotjava.ui.ListCanvas;
import sunw.hotjava.ui.ListContainer;
import sunw.hotjava.ui.ListItem;

public class AdvSecurityPrefs extends PreferencesApplet 
                              implements Observer {

  final static String propName = "advancedsecurity"; 
  AdvDialogModel model;
  /**
   * Icons shared by all instances, loaded in init from URLs given as system properties; one stays
   * null if its URL cannot be loaded.
   */
  static Image openImage=null, closedImage=null, siteImage=null, certImage=null; 
  SecurityList panel;
  ListCanvas list;

  public AdvSecurityPrefs() {
    super("advancedsecurity");
  }

  /**
   * A move into the top-level container passes null as the new group name; otherwise the target
   * container's trimmed title.
   */
  public void notify(AWTEvent evt) {
    ListItem item, container;
    String result;

    if (model.getChanged())
        enableResetButton();

    if (evt.getID() == SecurityList.ITEM_SELECTED) {
      item = (ListItem)evt.getSource();
      model.setCurrentPrincipal(item.getTitle().trim());
    } else if (evt.getID() == SecurityList.ITEM_MOVED) {
      item = (ListItem)evt.getSource();
      container = item.getParentListContainer();
      if (list.getMainContainer() == container)
          result = null;
      else
          result = container.getTitle().trim();
      model.movePrincipal(result, item.getTitle().trim());
    }
  }

  /**
   * The images must be loaded before reset, because reset fills the tree with them.
   */
  public void init() {  
    super.init();
    try {
    Dimension size = this.getSize();
    panel = new SecurityList("Groups, Certificates and Sites",
                                size.width-3, size.height-3);
    panel.setObserver(this);
    add(panel);
    list = panel.getCanvas();

    String certImageLocation = System.getProperty(
                    "advpermissions.images.certImage");
    String siteImageLocation = System.getProperty(
                    "advpermissions.images.siteImage");
    String groupOpenImageLocation = System.getProperty(
                    "advpermissions.images.groupImage.open");
    String groupClosedImageLocation = System.getProperty(
                    "advpermissions.images.groupImage.closed");

    certImage = initImage(certImageLocation);
    siteImage = initImage(siteImageLocation);
    openImage = initImage(groupOpenImageLocation);
    closedImage = initImage(groupClosedImageLocation);

    model = AdvDialogModel.getModel();
    reset();
    } catch (Exception e) {
        e.printStackTrace();
    }
  }

/**
 * Returns null when s is not a valid URL or the wait fails; otherwise blocks until the
 * MediaTracker finishes loading id 0.
 */
private Image initImage(String s) {
    URL image_location=null;
    MediaTracker t = new MediaTracker(this);
    Image image=null;

    try {
            image_location = new URL(s);
    } catch (MalformedURLException e) {
            return null;
    }
    image=Globals.getImage(image_location);
    t.addImage(image, 0);
    try {
            t.waitForID(0);
    } catch (Exception e) {
            image=null;
    }
    return image;
}

    public void start() {
        try {

        super.start();
        model.addObserver(this);
        // Selects "applet" under "advanced", the key AdvPermissions.showPanel reads.
        model.setSelected("applet", "advanced");
        fillList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        super.stop();
        model.deleteObserver(this);
    }

  /**
   * Discards unsaved model changes, rebuilds the tree and returns the selection to the "applet"
   * card.
   */
  public void reset() {
    this.showStatus("We're resettting");
    model.reset();
    this.disableResetButton();
    fillList();
    model.setSelected("applet", "advanced");
  }

  /**
   * Writes out the new settings.
   */
  public boolean apply() {
    this.showStatus("We're applying");
    model.save();
    return true;
  }

  private void fillList() {
    list.createInitialFolder();
    addMembers(null, list.getMainContainer());
    list.adjustSize();
    list.repaint();
    repaint();
  }

  /**
   * Walks membership depth-first from the top level (group null): groups become containers filled
   * recursively, sites and all other principals become leaves.
   */
  private void addMembers(SecurityGroup group, ListContainer listContainer) {
    Principal principal;
    ListContainer container;
    Enumeration principals = model.groups.getMembers(group);
    String title;
    while(principals.hasMoreElements()) {
      principal = (Principal)principals.nextElement();
      title = " "+model.certMgr.getCertName(principal).trim();
      if (principal instanceof SecurityGroup) {
        container = listContainer.addContainer(title, openImage, closedImage);
        addMembers((SecurityGroup)principal, container);
      } else if (principal instanceof SiteIdentity) {
        listContainer.addElement(title, siteImage);
      } else {
        listContainer.addElement(title, certImage);
      }
    }
  }

  /**
   * Picks the dialog by type, tested in the order site, group, then other Identity. Returns false
   * only when nothing is selected; an unmatched type returns true with no dialog. Afterwards the
   * current principal is set again by name.
   */
  private boolean details() {
    Identity cert;
    BagDialog dialog;
    Principal principal = model.getCurrentPrincipal();
    if (principal == null)
      return false;
    if (principal instanceof SiteIdentity) {
      dialog = new SiteDetails(this.getEditorFrame(), (SiteIdentity)principal);
    } else if (principal instanceof SecurityGroup) {
      dialog = new GroupDetails(this.getEditorFrame());
    } else if (principal instanceof Identity) {
      cert = (Identity)principal;
 
      X509Certificate x509C =
               model.certMgr.getX509Certificate(cert);
      dialog = new CertificateDetails(this.getEditorFrame(), x509C, SSLTrustMgr.getSSLTrustMgr());
    }
    else
        return true;
    dialog.handleDialog();
    model.setCurrentPrincipal(model.certMgr.getCertName(principal));
    return true;
  }

  /**
   * Cancelled or blank input adds nothing; "  foo " adds "foo".
   */
  private boolean addSite() {
    String result;
    result = GetStringDialog.getString("addsite", getEditorFrame(), "");
    if (result != null) {
      result = result.trim();
      if (!result.equals("")) {
        model.addSite(result);
      }
    }
    return true;
  }

  private boolean addGroup() {
    String groupname = GetStringDialog.getString("addgroup", 
                                                 getEditorFrame(), "");
    if (groupname != null) {
      groupname = groupname.trim();
      if (! groupname.equals("")) {
        model.addGroup(groupname);
      }
    }
    return true;
  }

  private void beep() {
    Toolkit.getDefaultToolkit().beep();
  }

  private boolean removeItem() {
    if (list.getSelectedItem() == null) {
      this.beep();
      showInfoMsg("noRemovableItem");
      return false;
    }
    model.removePrincipal();
    return true;
  }

  /**
   * Non-String notifications are ignored. Nothing changes when the selected item already carries
   * the current principal's name; otherwise the old selection is cleared and the tree searched. A
   * null name selects nothing.
   */
  public void update(Observable obj, Object arg) {
    ListItem item;
    String certname;
    if (!(arg instanceof String))
        return;
    if (((String)arg).equals("listchanged")) {
      fillList();
    }
    Principal principal = model.getCurrentPrincipal();
    certname = model.certMgr.getCertName(principal);

    item = list.getSelectedItem();
    if (certname != null && item != null)
        if (certname.equals(item.getTitle().trim()))
          return;
    if (item != null)
      item.setSelected(false);
    selectItem(list.getMainContainer(), certname);
  }

  /**
   * Selects the ListItem with the indicated 'identity'.  It is assumed
   * the identity corresponds to the title of the ListElement being selected.
   */
  private boolean selectItem(ListContainer cont, String identity) {
    Vector members;
    ListItem li;
    members = cont.getContents();
    // A container whose own title matches is selected itself; otherwise its contents are searched
    // before later siblings, and the first match wins.
    for (int i=0; i<members.size(); i++) {
      li = (ListItem)members.elementAt(i);
      if (li.getTitle().trim().equals(identity)) {
        li.setSelected(true);
        list.setSelectedItem(li);
        list.repaint();
        return true;
      } else if (li instanceof ListContainer) {
        if (selectItem((ListContainer)li, identity)) {
            return true;
        }
      }
    }
    return false;
  }

  public boolean receive(String command) {
    // Runs for every command, including those passed to the superclass.
    this.enableResetButton();

    if ("details".equals(command))
      return details();
  
    if ("addsite".equals(command)) 
      return addSite();

    if ("addgroup".equals(command)) 
      return addGroup();

    if ("remove".equals(command))
      return removeItem();

    return super.receive(command);
  }


  private void showErrMsg(String msg) {     
    showMsg(msg, "errors");
  }

  private void showInfoMsg(String msg) { 
    showMsg(msg, "messages");
  }
   
  private void showMsg(String msg, String type) {
    // For example showInfoMsg("noRemovableItem") looks up
    // "advpermissions.messages.noRemovableItem"; a missing entry shows a fallback naming that key.
    String fullkey = "advpermissions."+type+"."+msg;
    String errMsg = Globals.localProps.handleGetString(fullkey);
    if (errMsg == null) 
      errMsg = "No error message found for: " + fullkey;
    showStatus(errMsg);
  }

}
