/*
 * Starts the browser in two stages for the remote server. initBasic reads the home page setting,
 * checks the installed localization and loads properties. initFull runs initBasic first, then
 * starts request processing and resources, sets up the system, installs a quit handler and
 * registers dialog models. Static flags make each stage a no-op once it has succeeded. getHomeURL
 * and makeURL turn the saved home setting into a URL and depend on initBasic having run.
 */
package sunw.hotjava.remote;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.Properties;

import sunw.hotjava.misc.RequestProcessor;
import sunw.hotjava.misc.ResourceManager;
import sunw.hotjava.misc.VerifyInstall;
import sunw.hotjava.security.AdvDialogModel;
import sunw.hotjava.security.BasicDialogModel;
import sunw.hotjava.ui.EditorFrame;

public class Globals extends sunw.hotjava.misc.Globals {
    /**
     * Set only at the end of a successful run, so a failed stage is attempted again on the next
     * call.
     */
    static boolean basicInit = false;
    static boolean fullInit = false;

    static boolean verifyInstall;

    static String wwwHome = null;

    public static boolean initBasic() {
	if (basicInit) {
	    return true;
	}

	wwwHome = System.getProperty("www.home");
	verifyInstall = VerifyInstall.verify();
	if (verifyInstall == false) {
	    System.out.println("hotjava: old localization; forcing locale to en_US");
	    Properties p = System.getProperties();
	    p.put("user.language", "en_US");
	    System.setProperties(p);
	    Locale.setDefault(new Locale("en", "US"));

	}

	try {
	    sunw.hotjava.misc.Globals.initProperties();
	} catch (Exception ex) {
	    ex.printStackTrace();
	    return false;
	}
	basicInit = true;

	return true;
    }

    public static boolean initFull() {
	if (fullInit) 
	    return true;

	try {
	    if (initBasic() != true) {
		return false;
	    }

	    RequestProcessor.startProcessing();
	    ResourceManager.create();
	    URLConnection.setDefaultAllowUserInteraction(true);

	    sunw.hotjava.misc.Globals.initSystem(false);

	    sunw.hotjava.misc.Globals.setQuitHandler(new sunw.hotjava.misc.Globals.QuitHandler() {
		public void startQuitAction() {
		    // Windows are hidden before fini unbinds the remote service; the later quitAction then
		    // quits from all windows.
		    EditorFrame.hideAllWindows();
		    Globals.fini();
		}
		public void quitAction() {
		    EditorFrame.quitFromAllWindows();
		}
	    });
	    
	    sunw.hotjava.misc.Globals.addObservable("signed", BasicDialogModel.getModel());
	    sunw.hotjava.misc.Globals.addObservable("unsigned", BasicDialogModel.getModel());
	    sunw.hotjava.misc.Globals.addObservable("advanced", AdvDialogModel.getModel());

	    // copy the properties version into hotjava.version and persist it
	    String pVer = sunw.hotjava.misc.Globals.props.getProperty("properties.version");
	    // A missing properties.version leaves pVer null, and Properties.put then throws
	    // NullPointerException, which the catch below turns into a false return.
	    sunw.hotjava.misc.Globals.props.put("hotjava.version", pVer);
	    sunw.hotjava.misc.Globals.props.save();

	} catch (Exception ex) {
	    ex.printStackTrace();
	    return false;
	}

	fullInit = true;
	return true;
    }

    public static void fini() {
	HotJavaImpl.stop();
    }

    public static URL getHomeURL() {
	String file;

 	if (Boolean.getBoolean("hotjava.gohome")) {
	    if (wwwHome != null) 
		file = wwwHome;
	    else
		file = System.getProperty("www.home");
 	} else {
 	    file = System.getProperty("hotjava.blank.html", "doc:/lib/hotjava/blank.html");
 	}

	// verifyInstall is still false if initBasic has not run, so such a call also lands on the
	// error page.
	if (verifyInstall == false) {
	    file = VerifyInstall.getErrorPage();
	}

        return makeURL(file);
    }

    public static URL makeURL(String urlstr) {
	// Returns null for a null string or when the canonicalized text is not a valid URL, so callers
	// must check the result.
	if (urlstr == null) {
	    return null;
	}
	URL url;
	try {
	    url = new URL(sunw.hotjava.misc.Globals.canonicalize(urlstr));
	} catch (MalformedURLException ee) {
	    url = null;
	}
	return url;
    }
}
