/*
 * Shows one line of status text in a label that fills the panel, and passes navigation keys
 * pressed on it to the owning EditorFrame. It reads three localized status strings when created,
 * and setColor can recolor its children on demand.
 */
package sunw.hotjava.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import sunw.hotjava.misc.Globals;

public class MessageLine extends Panel {
    Label message;
    String done = Globals.localProps.handleGetString("hotjava.done");
    String fetching = Globals.localProps.handleGetString("hotjava.fetching");
    String loadFailed = Globals.localProps.handleGetString("hotjava.loadfailed");
    EditorFrame editorFrame;

    public MessageLine(EditorFrame editorFrame) {
	   this.editorFrame = editorFrame;
        setLayout(new BorderLayout());
        add("Center", message = new Label(""));
        // Only action keys reach processKeyActionEvent, which narrows them further.
        addKeyListener(new KeyAdapter() {
          public void keyPressed(KeyEvent e) {
            if (e.isActionKey()) {
              processKeyActionEvent(e);
            }
          }
        });
    }

    public void setMessage(String mes) {
        message.setText(mes);
    }

    public String getMessage() {
        return message.getText();
    }

    /**
     * Sets the background of each child and of that child's direct children, two levels deep only.
     * Each component is repainted at once through its own Graphics, which is disposed after use;
     * components not yet displayable return no Graphics and are only recolored.
     */
    public void setColor(Color c) {
      if (countComponents() > 0) {
	 Component components[] = getComponents();
	 for (int i = 0; i < components.length; i++) {
	   components[i].setBackground(c);
	   final Graphics g = components[i].getGraphics();
	   if (g != null) {
      	     components[i].paint(g);
	     g.dispose();
	   }
	   if (components[i] instanceof Container) {
	      final Component[] leaves =
		    ((Container)components[i]).getComponents();
	      for (int j = 0; j < leaves.length; j++) {
		 leaves[j].setBackground(c);
		 final Graphics h = leaves[j].getGraphics(); 
		 if (h != null) {
		   leaves[j].paint(h);
		   h.dispose();
		 }
	      }
	   }
	 }
      }
    }

    public void processKeyActionEvent(KeyEvent e) {
      // Only the page, home, end and arrow keys are passed on; other action keys are dropped.
      switch (e.getKeyCode()) {
				   case KeyEvent.VK_PAGE_DOWN:
				   case KeyEvent.VK_PAGE_UP:
				   case KeyEvent.VK_END:
				   case KeyEvent.VK_HOME:
				   case KeyEvent.VK_LEFT:
				   case KeyEvent.VK_UP:
				   case KeyEvent.VK_RIGHT:
				   case KeyEvent.VK_DOWN:
                    editorFrame.processKeyActionEvent(e);
                    break;
      }
    }
}
