/*
 * Drives the audio clip applet inside a browser window. One test writes a two-second AU file,
 * loads it on a page, and checks the progress messages the stream player sends while playing from
 * the start and again after a slider seek. The other test names a clip that does not exist and
 * waits for the failure text. The player's observer is wrapped, so the applet still gets every
 * message while the test records the UPDATE and DONE ones.
 */
package sunw.hotjava.applets.audio;

import static org.junit.Assert.*;
import static sunw.hotjava.TestBrowser.*;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

import sunw.hotjava.ui.EditorFrame;

public class AudioClipTest {
    static final String PAGE = "<html><body><applet code=sunw.hotjava.applets.audio.AudioClipPlayer width=300 height=90>"
	+ "<param name=audioclip value=%s></applet></body></html>";

    /**
     * Runs the dispatch on the AWT event thread and waits for it, so play has been requested
     * before the caller starts waiting.
     */
    static void press(AudioClipPlayer a) throws Exception {
	EventQueue.invokeAndWait(() -> a.playButton.dispatchEvent(new ActionEvent(a.playButton, ActionEvent.ACTION_PERFORMED, "")));
    }

    @Test
    public void clipPlaysToItsEndAndSeekMovesThePosition() throws Exception {
	File au = File.createTempFile("clip", ".au");
	try (DataOutputStream o = new DataOutputStream(new FileOutputStream(au))) {
	    for (int v : new int[] { 0x2e736e64, 24, 32000, 3, 8000, 1 })	// 2 s of 16-bit mono at 8000 Hz
		o.writeInt(v);
	    // At 8000 samples a second and two bytes a sample, 32000 bytes last 2 s, which is why the
	    // end label must read 00:02.
	    o.write(new byte[32000]);
	}
	EditorFrame f = open(page("clip.html", String.format(PAGE, au.toURI())));
	AudioClipPlayer a = applet(f, AudioClipPlayer.class);
	waitFor("clip length", () -> a.endLabel.getText().equals("00:02"));
	List<Integer> seen = new Vector<>();	// UPDATE seconds, -1 for DONE
	AudioStreamPlayer p = (AudioStreamPlayer) a.mediaPlayer;
	MediaObserver applet = p.observer;
	// Wrapping rather than replacing keeps the applet's own status display updating. The list is a
	// Vector because messages arrive on the player's thread while the test thread reads it.
	p.observer = (src, m) -> {
	    applet.status(src, m);
	    if (m.flag == MediaMessage.UPDATE || m.flag == MediaMessage.DONE)
		seen.add(m.flag == MediaMessage.DONE ? -1 : m.parameter);
	};
	press(a);
	waitFor("end of clip", () -> seen.contains(-1));
	// One UPDATE per whole second, 0, 1 and 2, then DONE as -1; after the end the slider is back
	// at 0.
	assertEquals(Arrays.asList(0, 1, 2, -1), seen);
	assertEquals(0, a.slider.getValue());

	seen.clear();
	EventQueue.invokeAndWait(() -> {
	    a.slider.setValue(1);
	    // Setting the value alone fires no listener, so the adjustment event is dispatched by hand
	    // to move the play position to second 1, and only 1, 2 and DONE follow.
	    a.slider.dispatchEvent(new AdjustmentEvent(a.slider, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, 1));
	});
	press(a);
	waitFor("end after seek", () -> seen.contains(-1));
	assertEquals(Arrays.asList(1, 2, -1), seen);
	f.dispose();
    }

    @Test
    public void missingClipSaysSo() throws Exception {
	EditorFrame f = open(page("none.html", String.format(PAGE, "nosuch.au")));
	AudioClipPlayer a = applet(f, AudioClipPlayer.class);
	waitFor("failure shown", () -> a.status.getText().equals("Failed to Open Selection..."));
	f.dispose();
    }
}
