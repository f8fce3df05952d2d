/*
 * Provides a preference button whose role comes from its "action" parameter, "apply" or "reset". A
 * press runs doAction, which passes that word to each ContentViewersApplet found through
 * getApplets(true) and then applies the manager. Then commitResults either commits and saves, or
 * resets each panel. An apply button also does the same on an end-define-type notice from the
 * manager. A reset button starts disabled and is re-enabled through enableButton.
 */
package sunw.hotjava.applets;

import java.applet.Applet;
import java.awt.Event;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;

import sunw.hotjava.misc.ContentViewersManager;

public class ContentViewersButtonApplet extends ButtonApplet
	implements Observer
{
	//////////////////////////////////////////////////////
	//
	// public methods
	//

	public void init()
	{
		action = this.getParameter("action");
		createButton();

		// A reset button stays disabled until enableButton or a press enables it.
		if (action.equals("reset")) {
			disable();
		}
	}

	public String getName() { return button.getName(); }

	public void start()
	{
		ContentViewersManager.getManager().addObserver(this);
	}

	public void stop()
	{
		ContentViewersManager.getManager().deleteObserver(this);
	}

	public void update(Observable obj, Object arg)
	{
		if (
			"apply".equalsIgnoreCase(action) &&
			"end-define-type".equals((String)arg)
		)
		{
			// Lets finishing a new type definition apply and save without the user pressing the
			// button.
			doAction();
			commitResults();
		}
	}

	protected void doAction()
	{
		Enumeration e = getApplets(true);
		while (e.hasMoreElements()) {
			Applet applet = (Applet)e.nextElement();
			if (applet instanceof ContentViewersApplet)
				((ContentViewersApplet)applet).dispatch(action);
		}
		ContentViewersManager.getManager().apply();
	}

	protected void commitResults()
	{
		if ("apply".equalsIgnoreCase(action))
		{
			Enumeration e = getApplets(true);
			while (e.hasMoreElements()) {
				Applet applet = (Applet)e.nextElement();
				if (applet instanceof ContentViewersApplet) {
					if (((ContentViewersApplet)applet).commit()) {
						// Each panel that reports a successful commit sets the saved message; any
						// other applet clears the status.
						showStatus(System.getProperty("hotjava.content.viewers.saved"));
					}
				} else {
					showStatus("");
				}
			}
			ContentViewersManager m = ContentViewersManager.getManager();
			// A failed save is only printed; observers are notified either way.
			if (!m.save())
				System.out.println("ContentViewersButtonApplet: save failed!");
			m.notifyObservers();
		}
		else if ("reset".equalsIgnoreCase(action))
		{
			// A reset button disables itself again after restoring values.
			disable();
			Enumeration e = getApplets(true);
			while (e.hasMoreElements()) {
				Applet applet = (Applet)e.nextElement();
				if (applet instanceof ContentViewersApplet) {
					((ContentViewersApplet)applet).reset();
					showStatus(System.getProperty("hotjava.content.viewers.reset", "Values restored..."));
				} 
			}
		}
	}

	public boolean handleEvent(Event evt)
	{
		boolean didIt = false;
		switch (evt.id) {
		case Event.ACTION_EVENT:
			if (evt.target == button) {
				// The reset button is enabled before acting, although commitResults then disables
				// it.
				if ("reset".equals(action)) {
					enable();
				}
				doAction();
				commitResults();
				didIt = true;
			}
			break;
		}
		// Returns true only for this applet's own button press; other events are not passed on.
		return didIt;
	}

	public void enableButton()
	{
		if (action.equals("reset")) {
			enable();
		}
	}

	//////////////////////////////////////////////////////
	//
	// Fields
	//

	String action;
}
