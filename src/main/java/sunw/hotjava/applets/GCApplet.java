package sunw.hotjava.applets;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;

/*
 * HTML PARAMS:
 * lbl = a label string in case we want to put something different in
 * msg1 = a status string in case we want to display something different
 * msg2 = a status string in case we want to display something different
 *
 */
public class GCApplet extends HotJavaApplet  {
    public void init() {
	// setup layout manager
	setLayout(new BorderLayout());
	
	add("Center", new Button(getParameter("lbl", "gc")));
    }
    
    /**
     * Any action event triggers collection, and the status shows msg1 before the gc() request and
     * msg2 after it.
     */
    public boolean action(Event evt, Object what) {
	showStatus(getParameter("msg1", "collecting..."));
	Runtime.getRuntime().gc();
	showStatus(getParameter("msg2", "done..."));
	return true;
    }
}
