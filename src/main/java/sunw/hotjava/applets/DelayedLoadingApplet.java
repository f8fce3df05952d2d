package sunw.hotjava.applets;

import java.awt.Checkbox;
import java.awt.Container;
import java.awt.Panel;

import sunw.hotjava.ui.UserCheckbox;

/**
  The applet that lets you configure delayed networking.
  To do this, we:

  <ul>
	<li>find the current delayed images/applets flag
	<li>set the state of the delayed images/applets checkbox
  </ul>

  <b>HTML Parameters</b>
  <ul>
	<li>None.
  </ul>

 */
   
public class DelayedLoadingApplet extends PreferencesApplet
{
  Checkbox delayImages;
  Checkbox delayApplets;

  public
  DelayedLoadingApplet()
  {
	super("delayedloading");
  }

  public
  void init()
  {
	super.init();

	Container c;

	c = new Panel();
	c.add(delayImages = new UserCheckbox( name + ".images" ));
	add(c);

	c = new Panel();
	c.add(delayApplets = new UserCheckbox( name + ".applets" ));
	add(c);

	// Runs after both checkboxes exist, so the first display shows the current flags.
	reset();
  }

  public
  void layout()
  {
	super.layout();
	// one row a checkbox panel
	int h = getSize().height / 2;
	for (int i = 0; i < countComponents(); i++)
	  getComponent(i).setBounds(0, i * h, getComponent(i).getPreferredSize().width, h);
  }

  public
  void reset()
  {
	delayImages.setState(Boolean.getBoolean("delayImageLoading"));
	delayApplets.setState(Boolean.getBoolean("delayAppletLoading"));
  }

  public
  boolean apply()
  {
	// Stores the strings "true" or "false", which is the form Boolean.getBoolean in reset reads.
	props().put("delayImageLoading", delayImages.getState() ? "true" : "false");
	props().put("delayAppletLoading", delayApplets.getState() ? "true" : "false");
	return true;
  }
}
