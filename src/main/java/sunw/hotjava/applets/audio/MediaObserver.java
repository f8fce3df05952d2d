package sunw.hotjava.applets.audio;

/**
 * Implementations get calls from player and reader worker threads.
 */
public interface MediaObserver {

    /**
     * Receives a MediaMessage object which contains
     * status updates from the given source.
     */
    public abstract void status(Object in, MediaMessage message);
}
