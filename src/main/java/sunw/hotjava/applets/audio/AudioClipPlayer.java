/*
 * An applet that plays the audio clip named by the "audioclip" parameter, resolved against the
 * document base, with a position slider, time labels, play and stop buttons and a status line. The
 * playback state is kept in one field that is shared by the button listener, the applet's start
 * and stop methods and the status callback. init must build the GUI before it creates the player,
 * because the player's thread calls status(), which writes to the labels and the slider.
 */
package sunw.hotjava.applets.audio;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.io.InputStream;
import java.net.URL;

import sunw.hotjava.applets.HotJavaApplet;
import sunw.hotjava.misc.Globals;
import sunw.hotjava.ui.UserImageButton;

public class AudioClipPlayer extends HotJavaApplet implements MediaObserver {

    /**
     * Dragging the slider sets the label and seeks the player to the slider value, read as
     * seconds.
     */
    class scrollAdjust implements AdjustmentListener {
	public void adjustmentValueChanged(AdjustmentEvent e) {
	    int i = slider.getValue();
	    position.setText(title + " " + secToTime(i));
	    mediaPlayer.seek(i);
	}
    }

    /**
     * Checking the state first means a repeated press of Play or Stop does not call the player a
     * second time.
     */
    class buttonAction implements ActionListener {
	public void actionPerformed(ActionEvent e) {
	    Object source = e.getSource();
	    if (source.equals(playButton))
		if (state != PLAY) {
		    state = PLAY;
		    mediaPlayer.play();
		}
	    if (source.equals(stopButton))
		if (state != STOP) {
		    state = STOP;
		    mediaPlayer.stop();
		}
	}
    }

    Scrollbar slider;
    Label position, endLabel, status;
    Component playButton, stopButton;
    String title;
    String mediaType = "memory";
    InputStream mediaSource;
    MediaPlayer mediaPlayer;

    /**
     * STOP has no initializer, so it is 0 and state starts stopped; PLAY is 1 and PAUSED is 2.
     */
    int length, STOP, PLAY = 1;
    int PAUSED = 2;
    int state = STOP;

    public void init() {
	String name = getParameter("audioclip");
	try {
	    // If the name is null or the open fails, mediaSource stays null, the player's reader then
	    // throws on the first read, and the failure arrives here as a FAIL message.
	    mediaSource = new URL(getDocumentBase(), name).openStream();
	} catch (Exception e) {
	    System.out.println("Unable to retrieve " + name);
	}
	this.title = getParameter("title");
	if (title == null || title.length() <= 0) {
	    if (name != null && name.length() > 0) {
		int i;
		// A path such as "sounds/bell.au" gives the title "bell.au".
		if ((i = name.lastIndexOf('/')) >= 0)
		    title = name.substring(i + 1);
		else
		    title = name;
	    } else {
		title = "No Audio File";
	    }
	}
	String state = getParameter("state");
	if ("PLAY".equalsIgnoreCase(state)) {
	    this.state = PLAY;
	}
	buildGUI();

	getNewPlayer();


    }

    private void buildGUI() {
	Panel panel = new Panel();
	Panel controls = new Panel();
	this.setLayout(new BorderLayout());
	panel.setLayout(new BorderLayout());
	panel.add("West", new Label("0", Label.LEFT));
	String label = title + " " + secToTime(0);
	position = new Label(label, Label.CENTER);
	panel.add("Center", position);
	endLabel = new Label(secToTime(length), Label.RIGHT);
	panel.add("East", endLabel);
	// length is still 0 here, so the slider stays empty until the INIT message resizes it.
	slider = new Scrollbar(Scrollbar.HORIZONTAL, 0, length / 10, 0, length);
	panel.add("South", slider);
	this.add("North", panel);
	slider.addAdjustmentListener(new scrollAdjust());

	buttonAction action = new buttonAction();
	// Uses an image button when Globals.getImage returns an image for the property's value, and a
	// plain AWT Button otherwise.
	if (Globals.getImage(System.getProperty("button.forward.up")) != null) {
	    UserImageButton b = new UserImageButton("forward");
	    b.addActionListener(action);
	    playButton = b;
	} else {
	    Button b = new Button("Play");
	    b.addActionListener(action);
	    playButton = b;
	}
	controls.add(playButton);

	if (Globals.getImage(System.getProperty("button.stop.up")) != null) {
	    UserImageButton b = new UserImageButton("stop");
	    b.addActionListener(action);
	    stopButton = b;
	} else {
	    Button b = new Button("Stop");
	    b.addActionListener(action);
	    stopButton = b;
	}
	controls.add(stopButton);
	this.add("Center", controls);
	status = new Label();
	this.add("South", status);
    }

    /**
     * "memory" passes a buffer of -1, so INIT comes only after the whole clip is loaded; "stream"
     * waits up to 10 clicks for data. Any other type leaves mediaPlayer unchanged.
     */
    public synchronized void getNewPlayer() {
	updateLabel(0);
	if (mediaType.equals("memory")) {
	updateStatus("Opening Audio Clip...");
	    mediaPlayer = new AudioStreamPlayer(mediaSource, this, -1, true);
	} else if (mediaType.equals("stream")) {
	    updateStatus("Opening Audio Clip...");
	    mediaPlayer = new AudioStreamPlayer(mediaSource, this, 10, true);
	}
    }

    public synchronized void status(Object producer, MediaMessage message) {
	switch (message.flag) {
	case MediaMessage.INIT:
	    updateStatus("");
	    length = message.parameter;
	    endLabel.setText(secToTime(length));
	    // Visible amount and block step are a tenth of the clip, e.g. 12 s for a 120 s clip. The
	    // highest value is the maximum less the visible amount (at least 1), so the end is reachable.
	    slider.setValues(0, length / 10, 0, length + Math.max(1, length / 10));
	    slider.setBlockIncrement(length / 10);
	    updateLabel(0);
	    // Starts playback if Play was pressed, or the state parameter asked for it, before loading
	    // finished.
	    if (state == PLAY) mediaPlayer.play();
	    break;
	case MediaMessage.NEXT:
	    // Rebuilds the player from the same mediaSource.
	    mediaPlayer.abort();
	    getNewPlayer();
	    break;
	case MediaMessage.FAIL:
	    updateStatus("Failed to Open Selection...");
	    break;
	case MediaMessage.UPDATE:
	    updateLabel(message.parameter);
	    break;
	case MediaMessage.MESSAGE:
	    updateStatus(message.text);
	    break;
	case MediaMessage.DONE:
	    state = STOP;
	    mediaPlayer.stop();
	    mediaPlayer.seek(0);
	    updateLabel(0);
	    break;
	case MediaMessage.ABORT:
	    updateStatus("Couldn't open Audio Clip");
	    break;
	}
    }


    public void destroy() {
	mediaPlayer.abort();
    }

    /**
     * Only a playing clip becomes PAUSED, so start() does not resume a clip the user stopped.
     */
    public void stop() {
	if (state == PLAY) {
	    state = PAUSED;
	    mediaPlayer.stop();
	}
    }

    public void start() {
	if (state == PAUSED) {
	    state = PLAY;
	    mediaPlayer.play();
	}
    }

    /**
     * 65 gives "01:05" and 3725 gives "1:02:05"; hours appear only when nonzero.
     */
    private String secToTime(int secs) {
	String s = "";
	int hrs = secs / 3600;
	int min = (secs % 3600) / 60;
	int hsec = secs % 60;

	s += (hrs > 0) ? hrs + ":" : "";
	s += ((min < 10) ? "0" + min : "" + min);
	s += ":";
	s += ((hsec < 10) ? "0" + hsec : "" + hsec);
	return s;
    }

    private void updateLabel(int secs) {
	position.setText(title + " " + secToTime(secs));
	// Scrollbar.setValue fires no AdjustmentEvent, so playback updates do not trigger a seek.
	slider.setValue(secs);
    }

    private void updateStatus(String stat) {
	status.setText(stat);
    }

}
