/*
 * Parses a 24-byte header of six ints, then a background thread reads the data in fixed clicks
 * into a growing Vector. get() hands the clicks out in order and returns null when none are ready.
 * An empty click marks the end of the data. seek() changes the read index only with random access,
 * because otherwise each click is removed once it has been read.
 */
package sunw.hotjava.applets.audio;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class AudioStreamReader implements MediaProducer, Runnable {
    /**
     * The six header ints that are read, at four bytes each.
     */
    private int HDR_SIZE = 24;

    private int sampleRate, hdrSize, channels, encoding, length, bytesPerSecond;
    private DataInputStream audioIn;
    private Thread reader;
    private Vector audioBuffer;
    private int bufferSize, jitterBuffer, clickMillis;
    private int currentPos;
    private boolean randomAccess;
    private MediaObserver observer;

    public AudioStreamReader(InputStream infile, int clickMillis, int jitterBuffer, boolean randomAccess, MediaObserver observer) throws IOException {
	this.randomAccess = randomAccess;
	this.jitterBuffer = jitterBuffer;
	this.clickMillis = clickMillis;
	this.observer = observer;
	audioIn = new DataInputStream(infile);
	// The first header int is read and discarded.
	audioIn.readInt();
	hdrSize = audioIn.readInt();
	int dataLength = audioIn.readInt();
	encoding = audioIn.readInt();
	sampleRate = audioIn.readInt();
	channels = audioIn.readInt();
	if (sampleRate <= 0 || channels <= 0)
	    throw new IOException("Invalid audio header");
	// Bytes per second: 16-bit linear (encoding 3) takes two bytes a sample, the others one.
	long byteRate = (long) sampleRate * channels * (encoding == 3 ? 2 : 1);
	// At 8000 Hz mono with 8-bit samples and 50 ms clicks, this is 8000 * 50 / 1000 = 400 bytes.
	long clickBytes = ((long) clickMillis * byteRate) / 1000;
	if (byteRate > Integer.MAX_VALUE || clickBytes <= 0 || clickBytes > Integer.MAX_VALUE)
	    throw new IOException("Invalid audio header");
	// Skips any header bytes past the 24 that were read; for example, hdrSize 32 skips 8.
	audioIn.skip(hdrSize - HDR_SIZE);
	bytesPerSecond = (int) byteRate;
	// Whole seconds, rounded down: 80000 bytes at 8000 bytes per second is 10.
	length = dataLength/bytesPerSecond;
	bufferSize = (int) clickBytes;

	audioBuffer = new Vector(200, 100);
	reader = new Thread(this);
	reader.start();
    }

    public Object get(Object o) {
	Object audio = null;
	if (audioBuffer.size() <= currentPos) {
	    try {
		// Waits one jitter period for data. In memory mode the product is negative, so sleep
		// throws and the catch skips the wait.
		Thread.sleep(clickMillis * jitterBuffer);
	    } catch (Exception ex) { }
	}
	if (audioBuffer.size() <= currentPos ) {
	    return null;
	}
	try {
	    audio = audioBuffer.elementAt(currentPos);
	    // Random access keeps every click so a seek can go back; otherwise the click is removed
	    // and the index stays put.
	    if (randomAccess) currentPos++;
	    else audioBuffer.removeElementAt(currentPos);
	} catch (Exception e) { return null; }
	return audio;
    }

    public void run() {
	byte inbuffer[];
	while (true) {
	    inbuffer = new byte[bufferSize];
	    try {
		// readFully throws at end of stream even after a partial read, so data shorter than one
		// click is not queued.
		audioIn.readFully(inbuffer, 0, bufferSize);
	    } catch (Exception e) {
		// An empty click marks the end of the stream.
		AudioClick click = new AudioClick(new byte[0], 0, 0);
		audioBuffer.addElement(click);
		if (jitterBuffer == -1) {
		    observer.status(this, new MediaMessage(MediaMessage.INIT, length));
		}
		break;
	    }
	    AudioClick click = new AudioClick(inbuffer, 0, bufferSize);
	    audioBuffer.addElement(click);
	}
    }

    public void seek(int where) {
	if (randomAccess) {
	    // Converts seconds to a click index: 3 s * 8000 bytes per second / 400 bytes per click =
	    // click 60.
	    currentPos = (where * bytesPerSecond) / bufferSize;
	}
    }

    public void abort() {
	try { audioIn.close(); } catch (IOException ex) { }
	reader.stop();
    }

    public int getLength() { return length; }

    public int getSampleRate() { return sampleRate; }

    public int getChannels() { return channels; }

    public int getEncoding() { return encoding; }

}
