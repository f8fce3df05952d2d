// Stands in for sun.awt.VariableGridLayout of the old JDKs, which later JDKs no longer ship.
package sun.awt;

import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Insets;

/** A GridLayout whose columns take given fractions of the width (the rest share what is left). */
public class VariableGridLayout extends GridLayout {
    double[] colFractions;

    public VariableGridLayout(int rows, int cols) {
	super(rows, cols);
	colFractions = new double[Math.max(cols, 1)];
    }

    public void setColFraction(int col, double fraction) {
	if (col >= colFractions.length) {
	    double[] f = new double[col + 1];
	    System.arraycopy(colFractions, 0, f, 0, colFractions.length);
	    colFractions = f;
	}
	colFractions[col] = fraction;
    }

    public void layoutContainer(Container parent) {
	synchronized (parent.getTreeLock()) {
	    int n = parent.getComponentCount();
	    if (n == 0)
		return;
	    int rows = getRows(), cols = getColumns();
	    if (rows > 0)
		cols = (n + rows - 1) / rows;
	    else
		rows = (n + cols - 1) / cols;
	    Insets in = parent.getInsets();
	    int hgap = getHgap(), vgap = getVgap();
	    int w = parent.getWidth() - in.left - in.right - (cols - 1) * hgap;
	    // Every row gets the same height h, because this stub only takes column fractions, unlike
	    // sun.awt.VariableGridLayout, which also has setRowFraction.
	    int h = (parent.getHeight() - in.top - in.bottom - (rows - 1) * vgap) / rows;
	    double given = 0;
	    int unset = 0;
	    for (int c = 0; c < cols; c++) {
		double f = (c < colFractions.length) ? colFractions[c] : 0;
		if (f > 0) given += f; else unset++;
	    }
	    double rest = (unset > 0) ? Math.max(0, 1 - given) / unset : 0;
	    int x = in.left;
	    for (int c = 0; c < cols; c++) {
		double f = (c < colFractions.length) ? colFractions[c] : 0;
		int cw = (int)(w * (f > 0 ? f : rest));
		for (int r = 0; r < rows; r++) {
		    int i = r * cols + c;
		    if (i < n)
			parent.getComponent(i).setBounds(x, in.top + r * (h + vgap), cw, h);
		}
		x += cw + hgap;
	    }
	}
    }
}
