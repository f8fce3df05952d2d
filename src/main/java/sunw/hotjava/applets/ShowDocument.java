/*
 * A button applet that, when its button is pressed, opens the href parameter's URL in the frame
 * named by target ("_self" by default); a malformed URL only shows a status message.
 */
package sunw.hotjava.applets;

import java.awt.Event;
import java.net.MalformedURLException;
import java.net.URL;

public class ShowDocument extends ButtonApplet
{
    String href;
    String target;

    public void init () {
	href = getParameter("href");
	target = getParameter("target", "_self");

        createButton();
    }

    public boolean handleEvent (Event event) {
	if ((event.id == Event.ACTION_EVENT) && (event.target == button)) {
            try {
		URL url = new URL(href);
		getAppletContext().showDocument(url, target);
	    } catch (MalformedURLException mEx) {
		showStatus("Could not show page: " + href);
	    }
	    return true;
	}
	return false;
    }
}
