package sunw.hotjava.misc;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class controls the printing of environment information
 * to System.out or another stream.
 */
public class VersionInfo {
    private Vector propNames;
    /**
     * Entries are matched by equals, so a property literally named "-" would print as a blank line
     * instead. Blank lines also open and close the output.
     */
    private String SEPARATOR = "-"; // print blank line

    public VersionInfo() {
	propNames = new Vector(20);

	// add additional properties to this vector to have them printed.
	propNames.addElement(SEPARATOR);

	propNames.addElement("java.version");
	propNames.addElement("java.home");
	propNames.addElement("java.class.path");

	propNames.addElement(SEPARATOR);

	propNames.addElement("os.name");
	propNames.addElement("os.version");
	propNames.addElement("os.arch");

	propNames.addElement(SEPARATOR);

	propNames.addElement("user.name");
	propNames.addElement("user.home");
	propNames.addElement("user.language");

	propNames.addElement(SEPARATOR);

	propNames.addElement("browser.version");
	propNames.addElement("browser.vendor.release");
	propNames.addElement("browser.vendor.revision");

	propNames.addElement(SEPARATOR);
    }


    ///////////////////////
    // public methods below:
    ///////////////////////

    /**
     * Print system properties to System.out.
     */
    public void print() {
	print(System.out);
    }

    /**
     * Print system properties to specified stream.
     * Each property occupies one line of the form:
     * <p>
     * <tt><i>key</i>=<i>value</i></tt>
     *
     * @param out the output stream to print the version info onto
     */
    public void print(PrintStream out) {

	Enumeration elements = propNames.elements();

	while (elements.hasMoreElements()) {
	    String s =(String) elements.nextElement();
	    if (s.equals(SEPARATOR)) {
		out.println();
		continue;
	    }

	    // A property that is not set prints as "key=<null>" instead of being skipped.
	    String value = System.getProperty(s, "<null>");
	    out.println(s + "=" + value);	// print key=value
	}
    }

    // a quick test case
    public static void main(String argv[]) {
	// Properties are read only when print runs, so values set by initProperties appear in
	// the output.
	VersionInfo info = new VersionInfo();
	try{
	    Globals.initProperties();
	}catch(Exception e){
	    System.out.println("VersionInfo: unable to initialize properties");
	    // Failure to load properties exits with status 1 and prints nothing else.
	    System.exit(1);
	}
	info.print();
    }
}
