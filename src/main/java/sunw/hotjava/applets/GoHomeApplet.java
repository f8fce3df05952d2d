package sunw.hotjava.applets;

import java.awt.Event;
import java.net.MalformedURLException;
import java.net.URL;

import sunw.hotjava.ui.UserImageButton;

public class GoHomeApplet extends HotJavaApplet {
    UserImageButton button;
    public void init() {
	add(button = new UserImageButton("home"));
    }
    
    public boolean action(Event evt, Object what) {
	if (evt.target == button) {
	    try {
		// A malformed home URL is ignored, yet the click is still reported as handled.
		showDocument(new URL(System.getProperty("www.home")));
	    }
	    catch (MalformedURLException eu) {
	    }
	    return true;
	}
	return false;
    }
}
