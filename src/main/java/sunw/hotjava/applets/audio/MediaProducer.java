package sunw.hotjava.applets.audio;

/**
 * AudioStreamReader returns null when no click arrives within its wait.
 */
public interface MediaProducer {

    /**
     * Returns the next piece of media data, or null if none is available.
     */
    public abstract Object get( Object in );
}
