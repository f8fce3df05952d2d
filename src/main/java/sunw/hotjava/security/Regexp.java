/*
 * Matches a whole string against a pattern whose only wildcard is '*', by recursive backtracking.
 */
package sunw.hotjava.security;

/**
 * A name pattern in which '*' stands for any run of characters, possibly empty.
 */
public class Regexp {
    public boolean ignoreCase;
    private String pattern;

    public Regexp(String pattern) {
	this.pattern = pattern;
    }

    public boolean matches(String s) {
	String p = pattern;
	if (ignoreCase) {
	    // Both sides are lowered again on each call.
	    p = p.toLowerCase();
	    s = s.toLowerCase();
	}
	return match(p, 0, s, 0);
    }

    /**
     * At a '*', tries the longest remainder first. For example, "a*c" against "abc": k=3 leaves ""
     * for "c" and fails, then k=2 matches.
     */
    private static boolean match(String p, int i, String s, int j) {
	for (; i < p.length(); i++, j++) {
	    if (p.charAt(i) == '*') {
		for (int k = s.length(); k >= j; k--)
		    if (match(p, i + 1, s, k))
			return true;
		return false;
	    }
	    if (j >= s.length() || p.charAt(i) != s.charAt(j))
		return false;
	}
	return j == s.length();
    }
}
