package sun.misc;

/**
 * Stand-in for the 1.1 JDK's sun.misc.VMNotification (gone from JDK 17): told by VM when the
 * heap allocation state changes (1 green, 2 yellow, 3 red).
 */
public interface VMNotification {
    void newAllocState(int oldState, int newState, boolean backSolicited);
}
