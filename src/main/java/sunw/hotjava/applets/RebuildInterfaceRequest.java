/*
 * A RequestProcessor request that calls reset on the given EditorFrame when executed and does
 * nothing when the frame is null.
 */
package sunw.hotjava.applets;

import sunw.hotjava.misc.RequestProcessor;
import sunw.hotjava.ui.EditorFrame;

class RebuildInterfaceRequest extends RequestProcessor.Request
{
    EditorFrame frame;

    RebuildInterfaceRequest (EditorFrame f) {
	frame = f;
    }

    public void execute () {
	if (frame != null) {
	    frame.reset();
	}
    }
}
