package sunw.hotjava.applets;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.TextArea;
import java.util.StringTokenizer;

import sunw.hotjava.ui.UserLabel;
import sunw.hotjava.ui.UserTextArea;

/**

  The applet that prevents selected hosts from using proxies.

  <b>HTML Parameters</b>
  <ul>
	<li>align: horizontal position at which the text area starts.
  </ul>

 */

public class DontProxyApplet extends PreferencesApplet
{
  static final String propName = "dontproxy";
  static final String sysProp = "http.nonProxyHosts";

  // private variables
  int align;

  // child components
  UserLabel	legend;
  TextArea	proxies;

  public
  DontProxyApplet()
  {
	super(propName);
  }

  public
  void init()
  {
	super.init();

	align = getIntParameter("align", 0);

	add(new UserLabel( propName + ".label" ));
	proxies = new UserTextArea( propName + ".area" );
	add(proxies);

	reset();
  }

	// ---------------- GROSS layout code for aligning label and text area -----

  public
  void layout()
  {
	// Child 0 is taken to be the label and child 1 the text area, in the order init adds them.
	if (countComponents() >= 2)
	{
	  Component legend = getComponent(0);
	  Component area = getComponent(1);

	  // calc preferred sizes first
	  legend.resize(legend.preferredSize());
	  area.resize(area.preferredSize());

	  // are we perchance being resized?
	  int sHeight = this.size().height;
	  int lWidth = legend.size().width;
	  int lHeight = legend.size().height;
	  int tHeight = area.size().height;

	  // The sizes are read before super.layout(), and the moves below override where it places the
	  // two children.
	  super.layout();

	  // the adjustment is for the fact that the textarea is assumed to
	  // have multiple lines
	  legend.move(align - lWidth, 0);
	  // The label ends at x = align and the area starts at the larger of align and the label
	  // width. With align 100 and label width 60, the label is at 40 and the area at 100. With
	  // label width 120, the label is at -20 and the area at 120.
	  area.move(Math.max(align, lWidth), (sHeight - tHeight)/2);
	}
  }

  // make layout happen inclusive of ourselves in the correct way
  public Dimension getPreferredSize()
  {
	return getMinimumSize();
  }

  public Dimension getMinimumSize()
  {
	if (countComponents() >= 2)
	{
	  Component legend = getComponent(0);
	  Component area = getComponent(1);

	  // This width matches the area's x position in layout plus the area's own width.
	  return new Dimension(Math.max(legend.size().width, align) + area.size().width,
				  Math.max(area.size().height, legend.size().height));
	}
	else
	{
	  return new Dimension(0,0);
	}
  }

	// ---------------- end of GROSS layout code for aligning label and text area -----

  void decodeInto(TextArea t)
  {
	// Clearing first keeps repeated resets from appending the list twice.
	t.setText("");
	String s = getProp(sysProp);
	if (s != null)
	{
	  StringTokenizer st = new StringTokenizer(s, "|", false);
	  while(st.hasMoreTokens())
	  {
		String proxy = st.nextToken().toLowerCase();
		// Tokens are never empty, so charAt(0) exists. A leading '*' is hidden for display, so
		// "*.foo.org" shows as ".foo.org", and encodeFrom adds it back.
		if (proxy.charAt(0) == '*') proxy =  proxy.substring(1);
		t.append(proxy);
		t.append("\n");
	  }
	}
  }

  String encodeFrom(TextArea t)
  {
	String s = t.getText();
	StringBuffer encoded = new StringBuffer();
	// Entries may be split by whitespace, commas, semicolons or '|', and are joined with '|' with
	// no trailing one. ".foo.org, bar" becomes "*.foo.org|bar".
	StringTokenizer st = new StringTokenizer(s, " \t\n\r,;|", false);
	while(st.hasMoreTokens())
	{
	  String proxy = st.nextToken().toLowerCase();
	  if (proxy.charAt(0) == '.') encoded.append('*');
	  encoded.append(proxy);
	  if (st.hasMoreTokens()) encoded.append('|');
	}
	return encoded.toString();
  }

  // Check for illegal characters in the host names.
  private String checkForErrors(TextArea t) {
      String s = t.getText();
      // These are the same delimiters as encodeFrom, so exactly the tokens that would be stored
      // are checked.
      StringTokenizer st = new StringTokenizer(s, " \t\n\r,;|", false);
      while (st.hasMoreTokens()) {
	  String token = st.nextToken();
	  if (!validToken(token)) {
	      return token;
	  }
      }
      return null;
  }

  private boolean validToken(String t) {
      for (int i = 0; i < t.length(); i++) {
	  char c = t.charAt(i);
	  // Only ASCII letters, digits, '.', '-' and '_' pass. A typed '*' is rejected, so domains are
	  // entered as ".foo.org".
	  if ((c < 'a' || c > 'z') && 
	      (c < 'A' || c > 'Z') &&
	      (c < '0' || c > '9') &&
	      c != '.' &&
	      c != '-' &&
	      c != '_') {
	      return false;
	  }
      }
      return true;
  }

  public
  boolean apply()
  {
      // If any entry is rejected nothing is stored, and only the first bad entry is named.
      String host = checkForErrors(proxies);
      if (host != null) {
	  showError("badnoproxy-host", host);
	  return false;
      } else {
	  putProp(sysProp, encodeFrom(proxies));
	  // Refills the area from the stored property, one normalized entry per line.
	  decodeInto(proxies);
	  return true;
      }
  }

  public
  void reset()
  {
	decodeInto(proxies);
  }

}
