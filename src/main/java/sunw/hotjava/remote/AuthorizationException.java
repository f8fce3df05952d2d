/*
 * Signals a rejected remote request; as a SecurityException it is unchecked, and its
 * package-private constructors limit creation to this package.
 */
package sunw.hotjava.remote;

/**
 * The exception that is thrown when permissions are insufficient.
 */

public class AuthorizationException extends SecurityException {

    /** Create a new AuthorizationException. */ 
    AuthorizationException() { 
	super(); 
    }

    /** Create a new AuthorizationException with the specified message. */
    AuthorizationException(String s) { 
	super(s); 
    }
}
