package stubs.audio;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.SourceDataLine;

/**
 * Stand-in for a sound device's output line, used when the machine has none: it plays nothing
 * but takes bytes at the format's rate, so playback lasts as long as the sound would.
 */
public class SilentSourceDataLine implements SourceDataLine {
    private AudioFormat format;
    private int bufferSize;
    private long frames;
    private boolean open, running;

    public SilentSourceDataLine(AudioFormat format) {
	this.format = format;
    }

    public void open(AudioFormat f, int size) {
	format = f;
	bufferSize = size;
	open = true;
    }

    public void open(AudioFormat f) {
	open(f, (int)(f.getFrameRate() * f.getFrameSize() / 2));
    }

    public void open() {
	open(format);
    }

    public int write(byte[] b, int off, int len) {
	// Unlike a real SourceDataLine, which throws IllegalArgumentException when len is not a whole
	// number of frames, this stub drops the partial last frame and returns the shorter count.
	int n = len - len % format.getFrameSize();
	try {
	    Thread.sleep((long)(1000.0 * n / format.getFrameSize() / format.getFrameRate()));
	} catch (InterruptedException e) {
	    Thread.currentThread().interrupt();
	}
	synchronized (this) {
	    frames += n / format.getFrameSize();
	}
	return n;
    }

    public void drain() { }
    public void flush() { }
    public void start() { running = true; }
    public void stop() { running = false; }
    public void close() { open = running = false; }
    public boolean isOpen() { return open; }
    public boolean isRunning() { return running; }
    public boolean isActive() { return running; }
    public AudioFormat getFormat() { return format; }
    public int getBufferSize() { return bufferSize; }
    public int available() { return bufferSize; }
    public int getFramePosition() { return (int)getLongFramePosition(); }
    public synchronized long getLongFramePosition() { return frames; }
    public long getMicrosecondPosition() { return (long)(getLongFramePosition() * 1000000L / format.getFrameRate()); }
    public float getLevel() { return AudioSystem.NOT_SPECIFIED; }
    public Line.Info getLineInfo() { return new Line.Info(SourceDataLine.class); }
    public Control[] getControls() { return new Control[0]; }
    public boolean isControlSupported(Control.Type t) { return false; }
    public Control getControl(Control.Type t) { throw new IllegalArgumentException("no controls: " + t); }
    /**
     * Listeners are dropped, so unlike a real line this one never sends them OPEN, START, STOP or
     * CLOSE events.
     */
    public void addLineListener(LineListener l) { }
    public void removeLineListener(LineListener l) { }
}
