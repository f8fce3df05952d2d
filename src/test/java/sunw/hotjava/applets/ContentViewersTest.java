/*
 * Works the content-viewers page as a user would: it selects types in the list, deletes, resets,
 * defines new types and applies. It then checks both the in-memory MIME table and the user's saved
 * content-types file. A third test loads a file whose type's action is save and copies it through
 * the disposition page's file dialog. Each test opens its own window, kept in f and disposed after
 * the test.
 */
package sunw.hotjava.applets;

import static org.junit.Assert.*;
import static sunw.hotjava.TestBrowser.*;

import java.awt.*;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.*;
import java.net.URL;
import java.nio.file.Files;
import java.util.*;
import java.util.List;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import sun.net.www.MimeEntry;
import sun.net.www.MimeTable;
import sunw.hotjava.ui.ConfirmDialog;
import sunw.hotjava.ui.EditorFrame;

/** The viewers page editing the MIME table, and a window following a "save" type. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)	// the refusal needs application/other still undefined
public class ContentViewersTest {
    /**
     * The running test's window, set by openViewers or by the test itself.
     */
    EditorFrame f;
    ContentViewersActionApplet a;
    /**
     * Sorted by openViewers: the button applet whose action is apply, and any other one as reset.
     */
    ContentViewersButtonApplet apply, reset;

    @After
    public void close() {
	// Null when the test failed before opening a window.
	if (f != null)
	    f.dispose();
    }

    void openViewers() throws Exception {
	init();
	f = open(new URL("doc:/lib/hotjava/viewers.html"));
	a = applet(f, ContentViewersActionApplet.class);
	for (Object o : f.win.getApplets())
	    if (o instanceof ContentViewersButtonApplet) {
		ContentViewersButtonApplet b = (ContentViewersButtonApplet) o;
		if ("apply".equals(b.action))
		    apply = b;
		else
		    reset = b;
	    }
    }

    static void press(Component b) throws Exception {
	// Waits on the event thread until the button's handler returns.
	EventQueue.invokeAndWait(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, "")));
    }

    /** Selects the description in the list as a click does. */
    void select(String desc) throws Exception {
	java.awt.List l = a.typesList;
	// The index comes from the current list contents, which change after deletions and resets.
	int i = items().indexOf(desc);
	EventQueue.invokeAndWait(() -> {
	    // List.select fires no ItemEvent, so the event is dispatched as well, as a click would
	    // produce it, letting the applet fill its fields.
	    l.select(i);
	    l.dispatchEvent(new ItemEvent(l, ItemEvent.ITEM_STATE_CHANGED, i, ItemEvent.SELECTED));
	});
	assertEquals(desc, a.description.getText());
    }

    List<String> items() {
	return Arrays.asList(a.typesList.getItems());
    }

    static Properties saved() throws IOException {
	Properties p = new Properties();
	File t = new File(userHome, ".hotjava/content-types.properties");
	// Before the first save the file does not exist, and the result is empty.
	if (t.exists())
	    try (InputStream in = new FileInputStream(t)) {
		p.load(in);
	    }
	return p;
    }

    static <T extends Window> T shown(Class<T> c) {
	// A one-element array holds the result, since the lambda cannot assign a local; the last
	// showing match wins.
	Window[] w = new Window[1];
	waitFor(c.getName(), () -> {
	    for (Window x : Window.getWindows())
		if (c.isInstance(x) && x.isShowing())
		    w[0] = x;
	    return w[0] != null;
	});
	return c.cast(w[0]);
    }

    @Test
    public void deleteSelectsNeighbourResetRestoresEmptyDescriptionRefused() throws Exception {
	openViewers();
	select("Plain Text");
	assertEquals(2, a.actionChoices.getItemCount());
	select("PNG Image");
	assertEquals(4, a.actionChoices.getItemCount());
	// The entry right after PNG, read before the delete.
	String next = items().get(items().indexOf("PNG Image") + 1);
	press(a.delete);
	// Delete moves the selection to the next entry and shows its description.
	assertEquals(next, a.typesList.getSelectedItem());
	assertEquals(next, a.description.getText());
	assertFalse(items().contains("PNG Image"));
	// Reset brings back the deleted entry, both in the list and in the MIME table.
	press(reset.button);
	assertTrue(items().contains("PNG Image"));
	assertNotNull(MimeTable.getDefaultTable().find("image/png"));

	press(a.newDefinition);
	assertEquals("", a.description.getText());
	// Uses invokeLater, not invokeAndWait: apply opens a modal confirmation, and a blocking call
	// would wait for it to close while the test still has to press its button.
	EventQueue.invokeLater(() -> apply.button.dispatchEvent(new ActionEvent(apply.button, ActionEvent.ACTION_PERFORMED, "")));
	ConfirmDialog d = shown(ConfirmDialog.class);
	// Presses the first button of the dialog's second component; after it, nothing is stored for
	// the empty definition.
	press(((Container) d.getComponent(1)).getComponent(0));
	// Waits until the dialog is closed and the table file has been written.
	waitFor("saved", () -> !d.isShowing() && new File(userHome, ".hotjava/content-types.properties").exists());
	// An empty task queued now runs only after every event queued before it, so apply's remaining
	// work has finished.
	EventQueue.invokeAndWait(() -> {});
	assertNull(saved().getProperty("application/other"));
	assertNull(MimeTable.getDefaultTable().find("application/other"));

	press(reset.button);
	// Reset does not bring in a type that was never stored.
	assertFalse(items().contains("application/other"));
    }

    @Test
    public void editedAndNewTypesAreSavedToTheUsersTable() throws Exception {
	openViewers();
	select("GIF Image");
	EventQueue.invokeAndWait(() -> {
	    a.extensions.setText("gif giff");
	    a.actionChoices.select(ContentViewersApplet.CHOICE_VIEW_IN_APPLICATION);
	    a.application.setText("xv");
	});
	press(apply.button);
	String gif = saved().getProperty("image/gif");
	// Space-separated extensions are saved with dots and commas, and the application gets a %s
	// argument: "gif giff" becomes ".gif,.giff", and "xv" becomes "xv %s".
	assertTrue(gif, gif.contains("action=application") && gif.contains("application=xv %s") && gif.contains(".gif,.giff"));

	for (String name : new String[] {"Viewers Test", "Second Kind"}) {	// the second keeps the first
	    press(a.newDefinition);
	    EventQueue.invokeAndWait(() -> {
		a.description.setText(name);
		a.extensions.setText(".vtt");
		a.actionChoices.select(ContentViewersApplet.CHOICE_SAVE);
	    });
	    press(apply.button);
	}
	// New types get generated names: the first is application/other, the next application/other-2.
	String t = saved().getProperty("application/other");
	assertTrue(t, t.contains("action=save") && t.contains("description=Viewers Test") && t.contains(".vtt"));
	assertTrue(saved().getProperty("application/other-2").contains("description=Second Kind"));
	assertEquals("Second Kind", a.typesList.getSelectedItem());
	// The list shows descriptions, so the generated type name never appears in it.
	assertFalse(items().contains("application/other"));
    }

    @Test
    public void saveTypeShowsDispositionPageAndSaveCopiesTheFile() throws Exception {
	init();
	File dir = Files.createTempDirectory("hjsave").toFile();
	// The fixed seed 5 gives the same content on every run.
	byte[] data = new byte[30000];
	new Random(5).nextBytes(data);
	File tar = new File(dir, "data.tar");	// application/x-tar: save
	Files.write(tar.toPath(), data);
	URL first = page("first.html", "<html><body>first</body></html>"), url = tar.toURI().toURL();
	f = open(first);
	MimeTable.getDefaultTable().find("application/x-tar").setAction(MimeEntry.LAUNCH_APPLICATION, "");	// no command: saved
	load(f, url);
	FileDispositionApplet d = applet(f, FileDispositionApplet.class);
	// The disposition page receives the loaded file's URL as its url parameter.
	assertEquals(url.toString(), d.getParameter("url"));

	// Uses invokeLater again, since the save button opens a modal FileDialog.
	EventQueue.invokeLater(() -> d.saveButton.dispatchEvent(new ActionEvent(d.saveButton, ActionEvent.ACTION_PERFORMED, "")));
	FileDialog fd = shown(FileDialog.class);
	// The dialog proposes the file's own name.
	assertEquals("data.tar", fd.getFile());
	fd.setDirectory(dir.getPath());
	fd.setFile("copy.tar");
	// Hiding the dialog ends its modal show, with the directory and file set above.
	fd.setVisible(false);
	File copy = new File(dir, "copy.tar");
	// Polls until the copy reaches full length, then compares it byte for byte.
	waitFor("copy", () -> copy.length() == data.length);
	assertArrayEquals(data, Files.readAllBytes(copy.toPath()));
	// After saving, the window returns to the page shown before.
	waitFor("back", () -> first.equals(f.getDocument().getURL()));
    }
}
