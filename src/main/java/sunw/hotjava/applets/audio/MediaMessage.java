package sunw.hotjava.applets.audio;

/**
 * Notice sent to a MediaObserver. For INIT parameter is the clip length in seconds, for UPDATE the
 * position in seconds.
 */
public class MediaMessage {

    public static final int DONE = 0;  // sub-thread has finished gracefully
    public static final int ABORT = 1; // got unexpected error, shutting down
    public static final int INIT = 2;  // initialization complete
    public static final int UPDATE = 3;  // update labels
    public static final int NEXT = 4; // get next audio
    public static final int MESSAGE  = 5; // got a message, update label
    public static final int STOP = 6; // stop playing audio when done
    public static final int PLAY = 7; // play as soon as possible
    /**
     * Sent when the reader cannot be created.
     */
    public static final int FAIL = 8;

    public int flag;
    public int parameter;
    public String text;

    public MediaMessage(int flag) {
	this.flag = flag;
    }

    public MediaMessage(int flag, int param) {
	this.flag = flag;
	this.parameter = param;
    }

    public MediaMessage(int flag, String text) {
	this.flag = flag;
	this.text = text;
    }
}
