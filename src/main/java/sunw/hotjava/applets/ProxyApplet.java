/*
 * Base for proxy preference panels, with a right-aligned host label and field and a port label and
 * field placed at x positions taken from the hostalign and portalign parameters (80 and 400 by
 * default). A subclass supplies the name used for the label keys, and init calls reset only after
 * all four components exist, so reset can fill the fields.
 */
package sunw.hotjava.applets;

import java.awt.Dimension;
import java.awt.Label;
import java.awt.TextField;

import sunw.hotjava.ui.UserLabel;
import sunw.hotjava.ui.UserTextField;

abstract class ProxyApplet extends PreferencesApplet
{
    final static String superName = "proxy";

    final static int defaultHostAlign = 80;


    int hostAlign;

    Label hostLabel;
    TextField host;

    int spacing = 10;

    int defaultPortAlign = 400;

    int portAlign;
    Label portLabel;
    TextField port;
    

    public void init () {
	super.init();	

	hostAlign = getIntParameter("hostalign", defaultHostAlign);
	portAlign = getIntParameter("portalign", defaultPortAlign);


	setLayout(null);

	// host
	add(hostLabel = new UserLabel(name + ".host"));
	hostLabel.setAlignment(Label.RIGHT);
	add(host = new UserTextField("proxy.hostfield"));

	// port
	add(portLabel = new UserLabel(name + ".port"));
	portLabel.setAlignment(Label.RIGHT);
	add(port = new UserTextField("proxy.portfield"));

	reset();
    }


    public void layout () {
	// The container may lay out before init has run; port is created last, so a non-null port
	// means all four components exist.
	if (port == null) {
	    return; // too early
	}

	Dimension dim = getSize();

	// just y-position
	super.layout();

	hostLabel.setSize(hostLabel.getPreferredSize());
	// Each label's right edge sits on its align x and its field starts there; every component is
	// centred vertically, e.g. a 20-pixel-high field in a 30-pixel-high applet goes to y=5.
	hostLabel.setLocation(hostAlign - hostLabel.getSize().width,
			      (dim.height - hostLabel.getSize().height) / 2);

	host.setSize(host.getPreferredSize());
	host.setLocation(hostAlign, (dim.height - host.getSize().height) / 2);


	portLabel.setSize(portLabel.getPreferredSize());
	portLabel.setLocation(portAlign - portLabel.getSize().width,
			      (dim.height - portLabel.getSize().height) / 2);

	port.setSize(port.getPreferredSize());
	port.setLocation(portAlign, (dim.height - port.getSize().height) / 2);
    }


    ProxyApplet (String name) {
	super(name);
    }
}
