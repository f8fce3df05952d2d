/*
 * Checks two startup helpers that read global system properties. Install verification is run with
 * a German user language against an empty temporary home. The version printout is compared with
 * the browser.version value in the shipped lib/properties. The first test restores hotjava.home
 * and user.language in finally, so later tests see the original values.
 */
package sunw.hotjava.misc;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;

public class StartupChecksTest {

    @Test
    public void verifyInstallRefusesOldLocalizationWithoutItsBundle() throws Exception {
	String home = System.getProperty("hotjava.home");
	File dir = Files.createTempDirectory("hjhome").toFile();
	new File(dir, "lib").mkdirs();
	String lang = System.getProperty("user.language");
	try {
	    System.setProperty("hotjava.home", dir.getPath());
	    System.setProperty("user.language", "de");
	    // With neither file present verify passes. A properties.de alone makes it fail, and adding
	    // the matching hjResourceBundle_de.properties makes it pass again.
	    assertTrue(VerifyInstall.verify());
	    new File(dir, "lib/properties.de").createNewFile();
	    assertFalse(VerifyInstall.verify());
	    new File(dir, "lib/hjResourceBundle_de.properties").createNewFile();
	    assertTrue(VerifyInstall.verify());
	} finally {
	    System.setProperty("hotjava.home", home);
	    System.setProperty("user.language", lang);
	}
    }

    @Test
    public void versionInfoPrintsTheShippedBrowserVersion() throws Exception {
	// Points user.home at an empty temporary directory before initProperties reads the properties.
	System.setProperty("user.home", Files.createTempDirectory("hjuser").toString());
	Properties shipped = new Properties();
	try (FileInputStream in = new FileInputStream(
		new File(System.getProperty("hotjava.home"), "lib/properties"))) {
	    shipped.load(in);
	}
	assertNotNull(shipped.getProperty("browser.version"));

	Globals.initProperties();
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	new VersionInfo().print(new PrintStream(out, true));
	// The expected text ends with the platform line separator, so a longer version that merely
	// starts with the shipped one does not match.
	assertTrue(out.toString(), out.toString().contains(
		"browser.version=" + shipped.getProperty("browser.version") + System.lineSeparator()));
    }
}
