/*
 * Edits the security tree and permissions in memory through one shared instance. It stores them
 * only on save, or at once for signers met at run time. Choosing a principal by name ensures it
 * has a Permissions object. The numbered boolean and list getters and setters then read and write
 * that object's fields, and each edit sets changed and notifies observers.
 */
package sunw.hotjava.security;

import java.security.Principal;
import java.util.StringTokenizer;
import java.util.Vector;

import sunw.hotjava.applets.RadioButtonModel;

/**
 * Model of the advanced security page: the tree of groups, certificates and sites, the principal
 * chosen in it, the permission card shown ("applet", "file", "network"; "blank" while nothing is
 * chosen) and the chosen principal's Permissions. Observers get "listchanged" when the tree
 * changes and the card name when the choice or a permission does.
 */
public class AdvDialogModel extends RadioButtonModel {
    private static AdvDialogModel model = null;
    public SecurityGroups groups = SecurityGroups.getSecurityGroups();
    public BasicCertMgr certMgr = BasicCertMgr.getCertMgr();
    private PermissionMapping mapping = PermissionMapping.getMapping();
    /**
     * The chosen principal. Null shows the "blank" card and disables every control.
     */
    private Principal current;
    /**
     * The card last chosen, kept while nothing is chosen and shown again once a principal is.
     */
    private String card = "applet";
    /**
     * True after an edit not yet stored. save and reset clear it, and addPrincipal does not set
     * it.
     */
    private boolean changed;

    private AdvDialogModel() {
    }

    /**
     * Synchronized so concurrent first calls still create a single model.
     */
    public static synchronized AdvDialogModel getModel() {
	if (model == null)
	    model = new AdvDialogModel();
	return model;
    }

    private void tell(Object arg) {
	// Observable.notifyObservers sends nothing unless setChanged was called first, and it clears
	// the flag after sending.
	setChanged();
	notifyObservers(arg);
    }

    private void listChanged() {
	tell("listchanged");
	// The tree message comes before the card name so observers refresh the list before the card.
	tell(getSelected("advanced"));
    }

    public Principal getCurrentPrincipal() {
	return current;
    }

    /**
     * Chooses the principal with that name in the tree (null or an unknown name chooses none).
     */
    public void setCurrentPrincipal(String name) {
	// An unknown name leaves nothing chosen rather than keeping the previous choice.
	current = (name == null) ? null : groups.findPrincipal(name);
	// Giving a chosen principal empty Permissions when it has none keeps perms non-null while
	// anything is chosen.
	if (current != null && mapping.getPermissions(current) == null)
	    mapping.assignPermissions(current, new Permissions());
	tell(getSelected("advanced"));
    }

    /** New entries go into the chosen group, else at the top. */
    private String parent() {
	return (current instanceof SecurityGroup) ? current.getName() : null;
    }

    private void added(Principal p) {
	mapping.assignPermissions(p, new Permissions());
	changed = true;
	listChanged();
    }

    public void addSite(String host) {
	SiteIdentity s = new SiteIdentity(host);
	// When the tree refuses the site no permissions are assigned, but the name is still chosen
	// below.
	if (groups.addToGroup(s, parent()))
	    added(s);
	setCurrentPrincipal(s.getName());
    }

    public void addGroup(String name) {
	if (groups.addGroup(name, parent()))
	    added(groups.findPrincipal(name));
	setCurrentPrincipal(name);
    }

    /**
     * Adds a signer met at run time to the top of the tree and stores the tree, unless it is in
     * the tree already.
     */
    public synchronized void addPrincipal(Principal p) {
	// A null principal, one already in the tree, or one the tree refuses is ignored.
	if (p == null || groups.isAdvMember(p) || !groups.addToGroup(p, null))
	    return;
	mapping.assignPermissions(p, new Permissions());
	// Unlike other edits this is stored at once and does not set changed.
	groups.apply();
	mapping.apply();
	listChanged();
    }

    public void removePrincipal() {
	if (current == null)
	    return;
	groups.removeFromGroup(current);
	// Its permissions go with it, so adding the same name later starts from empty Permissions.
	mapping.removeMapping(current);
	current = null;
	changed = true;
	listChanged();
    }

    /**
     * Moves the principal called name into the group called group (null: the top); a move into
     * itself or its own subgroups is refused. Observers always get "listchanged".
     */
    public void movePrincipal(String group, String name) {
	Principal p = groups.findPrincipal(name);
	Principal g = groups.findPrincipal(group);
	// The target must be a group other than p, and a group may not move into one of its own
	// members. Moving group A into its subgroup B is refused because A.isMember(B) is true.
	if (p != null && (g instanceof SecurityGroup) && !g.equals(p)
	    && !((p instanceof SecurityGroup) && ((SecurityGroup)p).isMember(g))) {
	    // Removing before adding keeps p in exactly one place.
	    groups.removeFromGroup(p);
	    ((SecurityGroup)g).addMember(p);
	    changed = true;
	}
	listChanged();
    }

    public boolean getChanged() {
	return changed;
    }

    /** Re-reads the stored tree and permissions. */
    public void reset() {
	groups.reset();
	mapping.reset();
	SSLTrustMgr.getSSLTrustMgr().reset();
	current = null;
	changed = false;
	listChanged();
    }

    public void save() {
	groups.apply();
	mapping.apply();
	SSLTrustMgr.getSSLTrustMgr().apply();
	changed = false;
	// Grants given to running applets are dropped only when the installed manager is a
	// CommonSecurity.
	if (System.getSecurityManager() instanceof CommonSecurity)
	    BasePolicy.resetPermissions();
    }

    public void setSelected(String value, String group) {
	card = value;
	tell(getSelected(group));
    }

    public String getSelected(String group) {
	// group is ignored, since this model keeps a single card choice.
	return (current == null) ? "blank" : card;
    }

    public boolean getEnabled(String value, String group) {
	return current != null;
    }

    private Permissions perms() {
	return (current == null) ? null : mapping.getPermissions(current);
    }

    /**
     * 1 set, 0 clear, -1 disabled: all but id 18 while the default permissions are used, and the
     * local-apps warning while local apps are off.
     */
    public int getBooleanState(int id) {
	Permissions p = perms();
	// With default permissions on, id 3 gives -1 and id 18 gives 1. An id with no flag gives 0.
	if (p == null || (id != 18 && p.useDefaultPermissions) || (id == 4 && !p.localApplications))
	    return -1;
	return flag(p, id, false, false) ? 1 : 0;
    }

    public void setBooleanState(int id, boolean state) {
	Permissions p = perms();
	if (p == null)
	    return;
	flag(p, id, true, state);
	changed = true;
	// Notifying afterwards lets views recompute enabled states, which change when id 18 or id 2 is
	// set.
	tell(getSelected("advanced"));
    }

    /** Reads, or when set is true first writes, the flag numbered id. */
    private static boolean flag(Permissions p, int id, boolean set, boolean v) {
	// Ids 0 to 12 and 18 name boolean fields. Any other id reads false and writes nothing.
	switch (id) {
	case 0: if (set) p.noWarningBanner = v; return p.noWarningBanner;
	case 1: if (set) p.accessProperties = v; return p.accessProperties;
	case 2: if (set) p.localApplications = v; return p.localApplications;
	case 3: if (set) p.allowClipboardAccess = v; return p.allowClipboardAccess;
	case 4: if (set) p.warnBeforeStartingLocalApps = v; return p.warnBeforeStartingLocalApps;
	case 5: if (set) p.allowPrintJobAccess = v; return p.allowPrintJobAccess;
	case 6: if (set) p.readWarn = v; return p.readWarn;
	case 7: if (set) p.writeWarn = v; return p.writeWarn;
	case 8: if (set) p.deleteWarn = v; return p.deleteWarn;
	case 9: if (set) p.deleteWriteable = v; return p.deleteWriteable;
	case 10: if (set) p.listenWarn = v; return p.listenWarn;
	case 11: if (set) p.connectWarn = v; return p.connectWarn;
	case 12: if (set) p.acceptWarn = v; return p.acceptWarn;
	case 18: if (set) p.useDefaultPermissions = v; return p.useDefaultPermissions;
	}
	return false;
    }

    /**
     * Ids 13 to 17 name the list fields, and the Vectors returned are the ones p holds.
     */
    private static Vector list(Permissions p, int id) {
	switch (id) {
	case 13: return p.readFiles;
	case 14: return p.writeFiles;
	case 15: return p.listenPorts;
	case 16: return p.connectHosts;
	case 17: return p.acceptHosts;
	}
	return null;
    }

    /**
     * The list numbered id as text: one entry a line, listen ports comma separated; null while
     * disabled.
     */
    public String getStringState(int id) {
	Permissions p = perms();
	// Lists read null while default permissions are used or when the id has no list.
	Vector v = (p == null || p.useDefaultPermissions) ? null : list(p, id);
	if (v == null)
	    return null;
	StringBuffer b = new StringBuffer();
	for (int i = 0; i < v.size(); i++) {
	    // readFiles ["/a", "/b"] gives "/a\n/b", and listenPorts ["80", "8000-"] gives "80,
	    // 8000-".
	    if (i > 0)
		b.append(id == 15 ? ", " : "\n");
	    b.append(v.elementAt(i));
	}
	return b.toString();
    }

    /**
     * Ports are kept only in the forms "*", "n", "n-m", "n-" and "-m".
     */
    public void setStringState(int id, String text) {
	Permissions p = perms();
	Vector v = (p == null || text == null) ? null : list(p, id);
	if (v == null)
	    return;
	Vector n = new Vector();
	// Ports split on commas and blanks, other lists only on line ends, so a file name may contain
	// spaces.
	StringTokenizer t = new StringTokenizer(text, id == 15 ? ", \t\r\n" : "\r\n");
	while (t.hasMoreTokens()) {
	    String s = t.nextToken().trim();
	    // Port text "80, 8000-, x" keeps "80" and "8000-" and drops "x". Empty entries are dropped
	    // for every list.
	    if (s.length() > 0 && (id != 15 || s.matches("\\*|\\d+|\\d+-\\d*|-\\d+")))
		n.addElement(s);
	}
	// Vector.equals compares elements in order, so a reordering counts as a change. The list is
	// refilled in place so p keeps the same Vector.
	if (!n.equals(v)) {
	    v.removeAllElements();
	    v.addAll(n);
	    changed = true;
	}
    }
}
