/*
 * Edits a relative font-size property through a five-entry choice. reset buckets the stored
 * integer into an index, and apply writes back the integer for the selected index. When the
 * property is hotjava.docfontsize, apply also refreshes every document font at a base size of 5
 * plus that offset.
 */
package sunw.hotjava.applets;

import java.awt.Choice;
import java.awt.Font;
import java.awt.Label;

import sunw.hotjava.doc.DocFont;
import sunw.hotjava.doc.MasterDocumentPanel;
import sunw.hotjava.ui.UserChoice;
import sunw.hotjava.ui.UserLabel;

/**

  The applet that lets you choose the font size for a given property.

  <b>HTML Parameters</b>
  <ul>
	<li>property: the font size property to edit.
	<li>label: the text of the label.
  </ul>

 */

public class FontSizeApplet extends AlignedPreferencesApplet
{
  Choice fontsize;
  private String propName;
  private String labelText;

  public
  FontSizeApplet()
  {
	super("fontsize");
  }

  public
  void init()
  {
	super.init();

	propName = getParameter("property");

	Label label = new UserLabel(name + ".label");
	add(label);
	label.setText(getParameter("label"));
	label.setAlignment(Label.RIGHT);

	add(fontsize = new UserChoice(name));

	reset();
  }

  public
  void reset()
  {
	// A missing or non-integer property reads as 0, selecting the middle entry; values outside
	// -3..3 match no case and leave the selection as it was.
	int v = Integer.getInteger(propName, 0).intValue();
	switch(v)
	{
		case -3: case -2:
		  fontsize.select(0);
		  break;
		case -1:
		  fontsize.select(1);
		  break;
		case 0:
		  fontsize.select(2);
		  break;
		case 1:
		  fontsize.select(3);
		  break;
		case 2: case 3:
		  fontsize.select(4);
		  break;
	}
  }

  public
  boolean apply()
  {
	int v = 0;

	// Not the exact inverse of reset: a stored -2 shows as index 0 but is saved back as -3, and 2
	// likewise becomes +3.
	switch(fontsize.getSelectedIndex())
	{
		case 0:
		  v = -3;
		  break;
		case 1:
		  v = -1;
		  break;
		case 2:
		  v = 0;
		  break;
		case 3:
		  v = +1;
		  break;
		case 4:
		  v = +3;
		  break;
	}

	putProp(propName, String.valueOf(v));
	if ("hotjava.docfontsize".equals(propName)) {
          MasterDocumentPanel.setAllDocFonts(DocFont.findFont(false, Font.PLAIN,
              Integer.getInteger("hotjava.docfontsize", 0).intValue() + 5));
        }
	return true;
  }
}
