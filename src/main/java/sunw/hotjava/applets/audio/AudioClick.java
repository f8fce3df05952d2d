/*
 * Immutable slice of an audio byte buffer passed from producer to Speaker; a length of 0 marks the
 * end of a clip.
 */
package sunw.hotjava.applets.audio;

/** One piece of audio data as read from the stream; an empty one ends the clip. */
public class AudioClick {
    public final byte[] data;
    public final int offset, length;

    public AudioClick(byte[] data, int off, int len) {
	this.data = data;
	this.offset = off;
	this.length = len;
    }
}
