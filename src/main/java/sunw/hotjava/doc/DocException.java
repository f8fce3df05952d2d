/*
 * Checked exception for a document that failed to build or change.
 */
package sunw.hotjava.doc;

/** A document could not be built or changed as asked. */
public class DocException extends Exception {
    public DocException(String msg) {
	super(msg);
    }
}
