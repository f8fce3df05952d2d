package sunw.hotjava.misc;

import java.io.File;

/**
 * The boolean value returned by <tt>verify</tt>
 * indicates if the localization resources being used
 * are of the obsolete type.
 * <p>
 * The static method <tt>getErrorPage</tt> returns a
 * string naming an HTML document describing the error.
 * <p>
 * The Globals utility functions are not used here, as
 * they may not be initialized yet when this class is used.
 */
public class VerifyInstall
{
    public static boolean verify()
    {
	String fileSeparator = File.separator;
	// This default home is used when hotjava.home is not set.
	String hotjavaHome =
	    System.getProperty("hotjava.home",
	    "/usr/dt/appconfig/hotjava");

	// If user.language is unset, string concatenation inserts "null" into both file names.
	String language = System.getProperty("user.language");

	String normalPrefix =
	    hotjavaHome+fileSeparator+"lib"+fileSeparator;
	String oldMessagePropsPath =
	    normalPrefix+"properties."+language;
	
	File oldMessagePropsFile = 
	    new File(oldMessagePropsPath);
	
	String newMessagePropsPath =
	    normalPrefix+"hjResourceBundle_"+language+".properties";
	
	File newMessagePropsFile = 
	    new File(newMessagePropsPath);
	
	// Only an old-style file without its new bundle fails. With language "de" that means
	// lib/properties.de exists but lib/hjResourceBundle_de.properties does not. Having neither
	// file passes.
	if(oldMessagePropsFile.exists()){
	    if(! newMessagePropsFile.exists())
		return false;
	}
	return true;
    }

    /** Returns the URL of the page describing the old-localization error. 
     */
    public static String getErrorPage()
    {
	return "doc:/lib/hotjava/install-oldl10n.html";
    }

    /* Example test code for main */
    public static void main(String args[])
    {
	if(verify())
	    print("VerifyInstall: install okay");
	else
	    print("VerifyInstall: old localization");
    }

    public static void print(String s)
    {
	System.err.println(s);
    }
}
