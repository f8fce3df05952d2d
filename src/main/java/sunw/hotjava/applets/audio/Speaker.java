/*
 * Plays audio on its own daemon thread. play starts that thread once and wakes it; run then pulls
 * clicks from the connected producer, converts them, writes whole frames to a sound line and
 * reports progress. State shared with callers (playing, aborted, played, lastSecond) is guarded by
 * the object lock, and connect must come before play. abort ends the thread for good, while stop
 * only pauses it.
 */
package sunw.hotjava.applets.audio;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

import stubs.audio.SilentSourceDataLine;

/**
 * Plays the clicks pulled from its producer through javax.sound.sampled (.au encodings 1 mu-law,
 * 2 8-bit, 3 16-bit PCM); tells its observer the seconds played (UPDATE) and the end (DONE).
 */
public class Speaker implements MediaConsumer, Runnable {
    private MediaProducer producer;
    private MediaObserver observer;
    private int encoding, bytesPerSecond, lastSecond = -1;
    private AudioFormat format;
    private long played;	// bytes of the clip's own data
    private boolean playing, aborted;
    private Thread thread;
    private byte[] carry = new byte[0];

    public Speaker(int sampleRate, int encoding, int channels, MediaObserver observer) {
	this.encoding = encoding;
	this.observer = observer;
	// mu-law is decoded here to 16-bit PCM, which every line takes
	format = new AudioFormat(sampleRate, encoding == 2 ? 8 : 16, channels, true, true);
	// Counts source bytes, which is what played adds. For example, 8000 Hz mono mu-law gives 8000
	// bytes a second even though it is written out as 16-bit samples.
	bytesPerSecond = sampleRate * channels * (encoding == 3 ? 2 : 1);
    }

    public void connect(MediaProducer producer) {
	this.producer = producer;
    }

    public synchronized void play() {
	if (aborted)
	    return;
	playing = true;
	if (thread == null) {
	    thread = new Thread(this, "Speaker");
	    thread.setDaemon(true);
	    thread.start();
	}
	notifyAll();
    }

    public synchronized void stop() {
	playing = false;
    }

    public synchronized void abort() {
	aborted = true;
	playing = false;
	notifyAll();
    }

    public synchronized void setPosition(int seconds) {
	played = (long)seconds * bytesPerSecond;
	// Forgets the last reported second, so the next write always sends an UPDATE.
	lastSecond = -1;
    }

    private static SourceDataLine openLine(AudioFormat f) {
	try {
	    SourceDataLine line = AudioSystem.getSourceDataLine(f);
	    line.open(f);
	    return line;
	} catch (Exception e) {
	    // no sound device
	    SilentSourceDataLine line = new SilentSourceDataLine(f);
	    line.open(f);
	    return line;
	}
    }

    public void run() {
	SourceDataLine line = null;
	try {
	    // An unsupported encoding throws into the catch below, which reports ABORT.
	    if (encoding < 1 || encoding > 3)
		throw new IllegalArgumentException("unsupported audio encoding " + encoding);
	    line = openLine(format);
	    line.start();
	    while (true) {
		synchronized (this) {
		    while (!playing && !aborted)
			wait();
		    if (aborted)
			break;
		}
		// A null click means nothing is ready yet; the loop polls again after 50 ms.
		AudioClick c = (AudioClick)producer.get(this);
		if (c == null) {
		    Thread.sleep(50);
		    continue;
		}
		if (c.length == 0) {
		    // Drain lets buffered audio finish before DONE is sent; the thread then waits for
		    // another play.
		    line.drain();
		    synchronized (this) {
			playing = false;
		    }
		    observer.status(this, new MediaMessage(MediaMessage.DONE));
		    continue;
		}
		write(line, c);
		int sec;
		synchronized (this) {
		    played += c.length;
		    sec = (int)(played / bytesPerSecond);
		    // This continue skips the UPDATE while the whole second is unchanged, so observers get
		    // at most one per second.
		    if (sec == lastSecond)
			continue;
		    lastSecond = sec;
		}
		observer.status(this, new MediaMessage(MediaMessage.UPDATE, sec));
	    }
	} catch (Exception e) {
	    observer.status(this, new MediaMessage(MediaMessage.ABORT));
	} finally {
	    if (line != null)
		line.close();
	}
    }

    // writes whole frames; a partial frame waits for the next click
    private void write(SourceDataLine line, AudioClick c) {
	byte[] b;
	// Bytes carried over from the previous click go in front, which keeps frames aligned.
	int n = carry.length;
	if (encoding == 1) {
	    b = new byte[n + 2 * c.length];
	    for (int i = 0; i < c.length; i++) {
		// Standard mu-law expansion: the stored byte is inverted, its mantissa and segment bits
		// give the magnitude, and its top bit gives the sign. Each input byte becomes two
		// big-endian output bytes.
		int u = ~c.data[c.offset + i] & 0xff;
		int t = (((u & 0x0f) << 3) + 0x84) << ((u & 0x70) >> 4);
		t = (u & 0x80) != 0 ? 0x84 - t : t - 0x84;
		b[n + 2 * i] = (byte)(t >> 8);
		b[n + 2 * i + 1] = (byte)t;
	    }
	} else {
	    b = new byte[n + c.length];
	    System.arraycopy(c.data, c.offset, b, n, c.length);
	}
	System.arraycopy(carry, 0, b, 0, n);
	// With 16-bit stereo (4-byte frames), 10 bytes write 8 and carry 2 into the next call.
	int whole = b.length - b.length % format.getFrameSize();
	line.write(b, 0, whole);
	carry = new byte[b.length - whole];
	System.arraycopy(b, whole, carry, 0, carry.length);
    }
}
