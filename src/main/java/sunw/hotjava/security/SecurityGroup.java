/*
 * A java.security.acl.Group keeping members in a Vector. isMember searches nested groups
 * recursively. Equality and hashing use only the name, so two groups with the same name are
 * interchangeable in collections.
 */
package sunw.hotjava.security;

import java.io.Serializable;
import java.security.Principal;
import java.security.acl.Group;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A named group of principals (sites, certificates, other groups); groups are equal by name.
 */
public class SecurityGroup implements Group, Serializable {
    static final long serialVersionUID = 1L;
    private String name;
    private Vector members = new Vector();

    public SecurityGroup(String name) {
	this.name = name;
    }

    public String getName() {
	return name;
    }

    public boolean addMember(Principal p) {
	// Refuses null, the group itself (or any group of the same name), and duplicates.
	if (p == null || equals(p) || members.contains(p))
	    return false;
	members.addElement(p);
	return true;
    }

    public boolean removeMember(Principal p) {
	return members.removeElement(p);
    }

    public boolean isMember(Principal p) {
	for (Enumeration e = members.elements(); e.hasMoreElements(); ) {
	    Principal m = (Principal)e.nextElement();
	    // For example, if group A holds group B and B holds site S, then A.isMember(S) is true
	    // through B.
	    if (m.equals(p) || ((m instanceof Group) && ((Group)m).isMember(p)))
		return true;
	}
	return false;
    }

    public Enumeration members() {
	return members.elements();
    }

    public boolean equals(Object o) {
	return (o instanceof SecurityGroup) && name.equals(((SecurityGroup)o).name);
    }

    public int hashCode() {
	return name.hashCode();
    }

    public String toString() {
	return name;
    }
}
