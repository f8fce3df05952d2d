/*
 * Bundles a text string with its drawing position and two font and color pairs, one for normal and
 * one for highlighted display. Values are set in the constructor and read through getters; nothing
 * here chooses which pair is drawn.
 */
package sunw.hotjava.applets;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;

/**
 * OverlayString - strings to draw on top
 */
class OverlayString {
    String text;
    Point position;
    Font normalFont, highlightFont;
    Color normalColor, highlightColor;

    public OverlayString(String s, Point p,
			 Font norm, Font high,
			 Color normc, Color highc) {
	text = s;
	position = p;
	normalFont = norm;
	highlightFont = high;
	normalColor = normc;
	highlightColor = highc;
    }

    public Font getNormalFont() 	{ return normalFont; }
    public Font getHighlightFont() 	{ return highlightFont; }
    public Color getNormalColor() 	{ return normalColor; }
    public Color getHighlightColor()	{ return highlightColor; }
    public Point getPosition() 		{ return position; }
    public String getText() 		{ return text; }
}
