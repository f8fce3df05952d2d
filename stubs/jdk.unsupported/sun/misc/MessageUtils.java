package sun.misc;

/**
 * Stand-in for the 1.1 JDK's sun.misc.MessageUtils (gone from JDK 17): subst replaces %0 ... %9
 * in a pattern by the matching argument; a % not followed by an argument's digit stays as it is.
 */
public class MessageUtils {
    public static String subst(String patt, String[] args) {
	StringBuffer b = new StringBuffer();
	int len = patt.length();
	for (int i = 0; i < len; i++) {
	    char c = patt.charAt(i);
	    if (c == '%' && i + 1 < len) {
		int n = Character.digit(patt.charAt(i + 1), 10);
		if (n >= 0 && args != null && n < args.length) {
		    b.append(args[n]);
		    i++;
		    continue;
		}
	    }
	    b.append(c);
	}
	return b.toString();
    }
}
