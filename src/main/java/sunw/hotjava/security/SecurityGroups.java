/*
 * Keeps one shared tree of security groups, whose root is loaded from and saved to the stored
 * "groups" object, and answers lookups over it. Recursive helpers walk the tree depth first,
 * enumerating each SecurityGroup's members and descending into any member that is itself a
 * SecurityGroup. Names are matched through the certificate manager's name for each principal, so
 * adding a principal or group first checks that nothing in the tree already answers to that name.
 * Changes stay in memory until apply writes the tree; reset rereads it.
 */
package sunw.hotjava.security;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.security.Principal;
import java.security.acl.Group;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Vector;

public class SecurityGroups extends Observable {
    /**
     * Level codes; SecurityPolicy's level check returns GENERIC, UNTRUSTED, HIGH or MEDIUM from
     * this set.
     */
    public static final int UNKNOWN = -1;
    public static final int GENERIC = 0;
    public static final int UNTRUSTED = 1;
    public static final int HIGH = 2;
    public static final int MEDIUM = 3;
    public static final int LOW = 4;
    public static final int NONE = 5;
    /**
     * Root of the tree; every lookup starts from its members, and reset may replace it wholesale.
     */
    private Group group;
    private static final String file = "groups";
    private static SecurityGroups securityGroups = null;
    private BasicCertMgr certMgr = BasicCertMgr.getCertMgr();

    /**
     * Starts with an empty root so a tree exists even when nothing stored can be read.
     */
    private SecurityGroups() {
        group = new SecurityGroup("none");
        reset();
    }

    /**
     * Synchronized so that concurrent first calls cannot build, and load, two instances.
     */
    public static synchronized SecurityGroups getSecurityGroups() {
        if (securityGroups == null) {
            securityGroups = new SecurityGroups();
        }
        return securityGroups;
    }

    /**
     * Keeps the current tree when no stream is available, the stored object is null, or reading
     * fails.
     */
    public void reset() {
        try {
            InputStream is = CommonSecurity.getInputStream(file);
            if (is == null) 
                return;
            ObjectInputStream s = new ObjectInputStream(is);
            if (s == null) 
                return;
            Group g = (Group)s.readObject();
            if (g != null)
                this.group = g;
            s.close();
            is.close();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    public void apply() {
	try {
	    OutputStream os = CommonSecurity.getOutputStream(file);
	    ObjectOutputStream s = new ObjectOutputStream(os);
	    if (s == null)
		return;
	    s.writeObject(group);
	    s.close();
	    os.close();
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Returns the matched principal first, then each enclosing group outward, and never adds the
     * root. For root > A > B > user the vector is [user, B, A]; it is empty if user is absent.
     */
    public Vector findPath(Principal user) {
	Vector path = new Vector();
	findPathRecurse(user, (SecurityGroup)group, path);
	return path;
    }

    private boolean findPathRecurse(Principal user, 
				    SecurityGroup parent, Vector path) {
	for (Enumeration e = parent.members(); e.hasMoreElements();) {
	    Principal p = (Principal)e.nextElement();
	    if (user.equals(p)) {
		path.addElement(p);
		return true;
	    }
	    if (p instanceof SecurityGroup) {
		if (findPathRecurse(user, (SecurityGroup)p, path)) {
		    path.addElement(p);
		    return true;
		}
	    }
	}
	return false;
    }

    /**
     * A null name stands for the root itself, so a null parent name makes addToGroup and addGroup
     * add at top level.
     */
    public Principal findPrincipal(String name) {
        if (name == null) 
            return group;
        return findPrincipalRecurse(name, (SecurityGroup)group);
    }

    private Principal findPrincipalRecurse(String name, 
                                           SecurityGroup g) {
        for (Enumeration e = g.members(); e.hasMoreElements(); ) {
            Principal p = (Principal)e.nextElement();
            // Compares against the certificate manager's name for p, not p.getName(); the first
            // match in depth-first order wins.
            if (name.equals(certMgr.getCertName(p)))
                return p;
            if (p instanceof SecurityGroup) {
                Principal principal = findPrincipalRecurse(name, 
                                                          (SecurityGroup)p);
                if (principal != null)
                    return principal;
            }
        }
        return null;
    }

    public void removeFromGroup(Principal p) {
		if (p == null) {
			return;
		}
        removeFromGroupRecurse(p, (SecurityGroup)group);
    }

    /**
     * Removes p from g when found directly and then skips g's remaining members; subgroups listed
     * before it are still searched, and a match inside one does not stop this loop.
     */
    private void removeFromGroupRecurse(Principal p, SecurityGroup g) {
        for (Enumeration e = g.members(); e.hasMoreElements(); ) {
            Principal m = (Principal)e.nextElement();
            if (m.equals(p)) {
                g.removeMember(p);
                return;
            }
            if (m instanceof SecurityGroup)
                removeFromGroupRecurse(p, (SecurityGroup)m);
        }
    }

    public boolean addToGroup(Principal p, String parentName) {
        // Refuses a name that already exists anywhere in the tree. A null p throws. A null parent
        // name adds to the root.
        if (findPrincipal(p.getName()) != null)
            return false;
	Principal g = findPrincipal(parentName);
        if (g == null)
            return false;
        if (!(g instanceof SecurityGroup))
            return false;
        ((SecurityGroup)g).addMember(p);
        return true;
    }

    public boolean addGroup(String groupname, String parentName) {
        // A null groupname finds the root, so it is refused here.
        if (findPrincipal(groupname) != null)
            return false;
        Principal p = findPrincipal(parentName);
        if (p == null)
            return false;
        if (!(p instanceof SecurityGroup))
            return false;
        ((SecurityGroup)p).addMember(new SecurityGroup(groupname));
        return true;
    }

    public Enumeration getMembers(SecurityGroup g) {
	if (g == null) {
	    g = (SecurityGroup)group;
	}
	return g.members();
    }

    public boolean isAdvMember(Principal user) {
	return group.isMember(user);
    }

}
