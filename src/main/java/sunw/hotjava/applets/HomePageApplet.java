package sunw.hotjava.applets;

import java.awt.Label;
import java.awt.TextField;

import sunw.hotjava.misc.Globals;
import sunw.hotjava.ui.UserLabel;
import sunw.hotjava.ui.UserTextField;

/**

  The applet that lets you choose which URL to go to when you hit home.
  We structure this: <label> <textField>.

  <b>HTML Parameters</b>
  <ul>
	<li>None.
  </ul>

 */

public class HomePageApplet extends AlignedPreferencesApplet
{
  TextField txt;

  public
  HomePageApplet()
  {
	// Shares the name "homepage" with HomePageOrSplashApplet, so both use the same "homepage.path"
	// resource key.
	super("homepage");
  }

  public
  void init()
  {
	super.init();

	Label label = new UserLabel(name + ".path");
	add(label);
	label.setAlignment(Label.RIGHT);

	add(txt = new UserTextField(name + ".path"));

	reset();
  }

  public
  void reset()
  {
	txt.setText(this.props().getProperty("www.home"));
  }

  public
  boolean apply()
  {
	String url = Globals.canonicalize(txt.getText());
	if (!url.equals(txt.getText())) {
	    txt.setText(url);
	}
	putProp("www.home", url);
	return true;
  }
}
