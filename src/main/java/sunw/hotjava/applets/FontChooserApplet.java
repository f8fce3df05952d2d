package sunw.hotjava.applets;

import java.awt.Choice;
import java.awt.Font;
import java.awt.Label;

import sunw.hotjava.doc.DocFont;
import sunw.hotjava.doc.MasterDocumentPanel;
import sunw.hotjava.ui.UserLabel;

/**

  The applet that lets you choose which font to use for a given property.
  The property is set with the <param> tag.

  <b>HTML Parameters</b>
  <ul>
	<li>property: the font property to edit.
	<li>label: the text of the label.
  </ul>

 */

public class FontChooserApplet extends AlignedPreferencesApplet {
  Choice fontname;
  private String propName;

  public FontChooserApplet() {
    super("fontchooser");
  }

  public void init() {
    super.init();

    propName = getParameter("property");
    
    Label lab = new UserLabel(name + ".label");
    add(lab);
    // The label text comes from the "label" parameter and replaces whatever UserLabel set.
    lab.setText(getParameter("label"));
    lab.setAlignment(Label.RIGHT);
    
    // Add choices

    fontname = new Choice();
    String[] fontList = getToolkit().getFontList();
    for (int i = 0; i < fontList.length; i++) {
      if (isUsableFont(fontList[i])) {
	fontname.addItem(fontList[i]);
      }
    }
    add(fontname);
    
    reset();
  }

  /**
   * These five names are left out of the choice list. Every other toolkit font is offered.
   */
  protected boolean isUsableFont(String name) {
    if (name.equals("ZapfDingbats") ||
	name.equals("Symbol") ||
	name.equals("Helvetica") ||
	name.equals("Courier") ||
	name.equals("TimesRoman")) {
      return false;
    } else {
      return true;
    }
  }

  public void reset() 
  {
    // Select the font currently set for our property.
    fontname.select(getProp(propName));
  }

  public boolean apply() 
  {
    putProp(propName, fontname.getSelectedItem());
    // Only the document font property refreshes all documents. The size passed is
    // hotjava.docfontsize + 5, so an unset size gives 5 and -1 gives 4.
    if ("hotjava.docfont".equals(propName)) {
      MasterDocumentPanel.setAllDocFonts(DocFont.findFont(false, Font.PLAIN,
	  Integer.getInteger("hotjava.docfontsize", 0).intValue() + 5));
    }
    return true;
  }

}
