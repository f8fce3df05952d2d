/*
 * Playback controls; seek takes a position in seconds.
 */
package sunw.hotjava.applets.audio;

public interface MediaPlayer {
    public abstract void stop();
    public abstract void play();
    public abstract void seek(int where);
    public abstract void abort();
}
