/*
 * Stand-in for java.security.acl.Group, which JDK 14 removed: a principal that holds other
 * principals, as the browser's security groups use it.
 */
package java.security.acl;

import java.security.Principal;
import java.util.Enumeration;

public interface Group extends Principal {
    boolean addMember(Principal user);
    boolean removeMember(Principal user);
    /** True when user is a member of this group or of a group inside it. */
    boolean isMember(Principal member);
    Enumeration members();
}
