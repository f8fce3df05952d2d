package sunw.hotjava.applets;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Dimension;
import java.awt.TextField;

import sunw.hotjava.misc.Globals;
import sunw.hotjava.ui.UserCheckbox;
import sunw.hotjava.ui.UserTextField;

/**

  The applet that lets you choose whether to open with the default splash
  screen or with a particular page.
  We structure this: <checkbox> <label> <textField>
  <checkbox> <label>

  <b>HTML Parameters</b>
  <ul>
	<li>None.
  </ul>

 */

public class HomePageOrSplashApplet extends PreferencesApplet
{
  Checkbox showHomeBox;
  Checkbox dontShowHomeBox;
  TextField txt;

  CheckboxGroup group;

  public
  HomePageOrSplashApplet()
  {
   	super("homepage");
  }

  public
  void init()
  {
	super.init();

	group = new CheckboxGroup();

	add(dontShowHomeBox = new UserCheckbox(name + ".dontshowhome", group));

	add(showHomeBox = new UserCheckbox(name + ".showhome", group));

	add(txt = new UserTextField(name + ".path"));

	reset();
  }

  public void layout() {
    // Lays out only when exactly the three children from init are present.
    if (countComponents() == 3) {
      Dimension size = dontShowHomeBox.getPreferredSize();
      // The extra 10 pixels leave a gap between a checkbox and the text field.
      size.width += 10;
      dontShowHomeBox.setSize(size);
      size = showHomeBox.getPreferredSize();
      size.width += 10;
      showHomeBox.setSize(size);
      size = txt.getPreferredSize();
      txt.setSize(size);

      // The applet is split into two equal rows. With height 60 and checkbox height 20, lh is 30
      // and the second row's box starts at 35.
      int lh = getSize().height / 2;
      int w1 = showHomeBox.getSize().width;
      int h1 = showHomeBox.getSize().height;
      int w2 = dontShowHomeBox.getSize().width;
      int h2 = dontShowHomeBox.getSize().height;
      int h3 = txt.getSize().height;

      int top2 = lh + (lh - h2) / 2;

      dontShowHomeBox.setLocation(0, (lh - h1) / 2);
      showHomeBox.setLocation(0, top2);
      // The field starts after the wider checkbox and is centered vertically on the second one.
      txt.setLocation(Math.max(w1, w2), top2 + h2/2 - h3/2);
    }
  }

  public
  void reset()
  {
	txt.setText(this.props().getProperty("www.home"));
	// An unset hotjava.gohome selects the splash checkbox.
	group.setSelectedCheckbox(Boolean.getBoolean("hotjava.gohome") ? showHomeBox : dontShowHomeBox);
  }

  public
  boolean apply()
  {
	// If the user hasn't entered anything, use home.url.
	if (txt.getText().length() == 0) {
	    txt.setText(props().getProperty("home.url"));
	}
	String url = Globals.canonicalize(txt.getText());
	if (!url.equals(txt.getText())) {
	    txt.setText(url);
	}
	// First, set the setting.
	if (url.equals(props().getProperty("home.url"))) {
	    remProp("www.home");
	}
	else {
	    putProp("www.home", url);
	}
	// Finally, remember whether to open with the home page.
	putProp("hotjava.gohome", String.valueOf(showHomeBox.getState()));
	return true;
  }
}
