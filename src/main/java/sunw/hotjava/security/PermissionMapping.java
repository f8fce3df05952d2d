/*
 * Holds one shared table from Principal to Permissions, made on the first getMapping call and
 * stored through CommonSecurity streams as one serialized Hashtable under "mapping". Null
 * principals are ignored on assign, remove and lookup. reset swaps in the stored table only when
 * one is read, and apply writes out the whole table.
 */
package sunw.hotjava.security;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.security.Principal;
import java.util.Hashtable;

/*
 * This contains all the permissions mapping for the security system.
 */
public class PermissionMapping implements Cloneable
{
    private static final String file = "mapping";
    private Hashtable map = new Hashtable();	// Principal -> Permissions
    private static PermissionMapping mapping = null;

    private PermissionMapping() {
	reset();
    }

    static synchronized
    PermissionMapping getMapping() {
	// Synchronized creation gives concurrent first callers one instance, whose constructor has
	// already loaded the stored table.
	if (mapping == null) {
	    mapping = new PermissionMapping();
	}
	return mapping;
    }

    void assignPermissions(Principal user, Permissions perm) {
	// Assigning to a principal that is already mapped replaces its permissions.
	if ((user != null) && (perm != null))
	    map.put(user, perm);
	return;
    }

    Permissions getPermissions(Principal user) {
	if (user == null) {
	    return null;
	}
	return (Permissions) map.get(user);
    }

    void removeMapping(final Principal user)
    {
	if (user == null)
	    return;
	map.remove(user);
    }

    // Write out any configuration changes.
    //
    void apply()
    {
	try {
	    OutputStream out = CommonSecurity.getOutputStream(file);
	    ObjectOutputStream os = new ObjectOutputStream(out);
	    if (os == null) {
		return;
	    }
	    // The table is written as a single object, which is the form reset expects to read back.
	    os.writeObject(map);
	    os.close();
	    out.close();
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    void reset()
    {
	try {
	    InputStream in = CommonSecurity.getInputStream(file);
	    if (in == null) {
		return;
	    }
	    ObjectInputStream is = new ObjectInputStream(in);
	    if (is == null) {
		return;
	    }
	    // A stored table replaces the current one whole rather than merging with it; if reading
	    // fails first, the exception is printed and the current table stays.
	    Hashtable stored = (Hashtable) is.readObject();
	    if (stored != null) {
		map = stored;
	    }
	    is.close();
	    in.close();
	} catch (Exception e) {
	    e.printStackTrace();
	}
	}
}
