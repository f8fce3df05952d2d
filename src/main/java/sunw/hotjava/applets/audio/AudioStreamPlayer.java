/*
 * Opens the reader on the input stream and connects the speaker to it. After that, play and stop
 * go to the speaker, and seek goes to both of them. Every message from the reader or speaker
 * passes through status() to the observer. With a buffer of -1 the reader reports INIT itself;
 * with any other value run() sends INIT as soon as the header is read.
 */
package sunw.hotjava.applets.audio;

import java.io.InputStream;
import java.net.URL;

/**
 * Pairs an AudioStreamReader with a Speaker. Both are built on the player's own thread, so the
 * constructors return before the header is read; messages wait until both are built.
 */
public class AudioStreamPlayer implements MediaObserver, Runnable, MediaPlayer {
    Speaker speaker;
    AudioStreamReader receiver;
    MediaObserver observer;
    int jitterBuffer;
    boolean randomAccess;
    InputStream input;

    /**
     * buffer is -1 to load the whole clip into memory; any other value is the number of clicks
     * get() waits for data.
     */
    public AudioStreamPlayer(InputStream input, MediaObserver observer, int buffer, boolean randomAccess) {
	this.observer = observer;
	this.randomAccess = randomAccess;
	this.input = input;
	this.jitterBuffer = buffer;
	(new Thread(this)).start();
    }

    /**
     * If the URL cannot be opened, input stays null and run() reports FAIL.
     */
    public AudioStreamPlayer(URL context, String name, MediaObserver observer, int buffer, boolean randomAccess) {
	this.observer = observer;
	this.randomAccess = randomAccess;
	this.jitterBuffer = buffer;
	try {
	this.input = new URL(context, name).openStream();
	} catch (Exception ex) { }
	(new Thread(this)).start();
    }

    public synchronized void run() {
	try {
	    // Each click holds 50 ms of audio.
	    receiver = new AudioStreamReader(input, 50, jitterBuffer, randomAccess, this);
	} catch (Exception e) {
	    try { input.close(); } catch (Exception ex) { }
	    logMessage("Can't open audio stream: " + e.toString());
	    observer.status(this, new MediaMessage(MediaMessage.FAIL));
	    return;
	}
	// The speaker takes its sample rate, encoding and channels from the header the reader has just
	// parsed.
	speaker = new Speaker(receiver.getSampleRate(), receiver.getEncoding(), receiver.getChannels(), this);
	speaker.connect(receiver);
	// In memory mode (-1) the reader reports INIT once the whole clip is loaded.
	if (jitterBuffer != -1) {
	    observer.status(this, new MediaMessage(MediaMessage.INIT, receiver.getLength()));
	}
    }

    /**
     * Without random access the call has no effect, because the reader discards clicks after
     * playing them.
     */
    public void seek(int where) {
	if (!randomAccess) return;
	receiver.seek(where);
	speaker.setPosition(where);
    }

    public void play() {
	speaker.play();
    }

    public void stop() {
	speaker.stop();
    }

    public void abort() {
	// The null checks cover an abort that comes before run() has built these objects or after it
	// has failed.
	if (speaker != null) speaker.abort();
	if (receiver != null) receiver.abort();
    }

    public synchronized void status(Object source, MediaMessage m) {
	// Passes on the original source, not this player.
	observer.status(source, m);
    }

    private void logMessage(String msg) {
	observer.status(this, new MediaMessage(MediaMessage.MESSAGE, msg));
    }

}
