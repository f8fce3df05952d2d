/*
 * Overrides no check, so each answer comes from BasePolicy. getPolicyUntrusted returns one shared
 * instance.
 */
package sunw.hotjava.security;

/** The level that refuses everything. */
public class PolicyUntrusted extends BasePolicy {
    private static PolicyUntrusted policy;

    public static synchronized PolicyUntrusted getPolicyUntrusted() {
	if (policy == null)
	    policy = new PolicyUntrusted();
	return policy;
    }
}
