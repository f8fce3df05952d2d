package sunw.hotjava.applets.audio;

/**
 * AudioStreamPlayer binds its speaker to an AudioStreamReader through connect.
 */
public interface MediaConsumer {

    /**
     * Binds this consumer to the given producer.
     */
    public abstract void connect(MediaProducer producer);
}
