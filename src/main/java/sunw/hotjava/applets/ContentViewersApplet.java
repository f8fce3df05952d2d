/*
 * Provides a common base for the content-viewer preference panels. The constructor loads one
 * shared font the first time any panel is built and applies optional per-panel colours keyed by
 * the panel name. Between start and stop each panel observes the ContentViewersManager singleton,
 * and start also calls reset to load current values. Buttons drive panels through dispatch with
 * "apply" or "reset". The two tables translate between action-choice positions and MimeEntry
 * action codes.
 */
package sunw.hotjava.applets;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.Observable;
import java.util.Observer;

import sun.net.www.MimeEntry;

import sunw.hotjava.misc.ContentViewersManager;
import sunw.hotjava.misc.Globals;

public abstract class ContentViewersApplet extends HotJavaApplet 
	implements Observer
{
	//////////////////////////////////////////////////////
	//
	// Fields
	//

	public static Font font = null; // font for all viewer applets
	/**
	 * Static, so only the first panel created in the process loads the font.
	 */
	private static boolean lazyLoadingNotDone = true;
	String title;
	FontMetrics fontMetrics;

	/**
	 * Positions in the action choice list; CHOICE_SAVE and CHOICE_ASK can be missing when a
	 * subclass trims the list.
	 */
	protected static final int CHOICE_INVALID = -1;			// Invalid default
	protected static final int CHOICE_VIEW_IN_BROWSER = 0;
	protected static final int CHOICE_VIEW_IN_APPLICATION = 1;
	protected static final int CHOICE_SAVE = 2;
	protected static final int CHOICE_ASK = 3;

	//////////////////////////////////////////////////////
	//
	// public methods
	//

	protected ContentViewersApplet(String type)
	{
		super();
		if (lazyLoadingNotDone) {
			font = Globals.getFont("prefs.font");
			lazyLoadingNotDone = false;
		}
		setName(type);
		// For example, the name "contentviewersaction" reads "contentviewersaction.background"; a
		// missing colour keeps the inherited one.
		Color c = Globals.getColor(type + ".background", null);
		if (c != null)
			setBackground(c);
		c = Globals.getColor(type + ".foreground", null);
		if (c != null)
			setForeground(c);
		if (fontMetrics == null)
			fontMetrics = getFontMetrics(font);
		// A null layout until a subclass's init installs its own.
		setLayout(null);
	}

	public void init()
	{
		super.init();
		setFont(font);
	}

	public void start()
	{
		// Registers before reset so that notifications caused by reset reach this panel too.
		ContentViewersManager.getManager().addObserver(this);
		reset();
	}

	public void stop()
	{
		ContentViewersManager.getManager().deleteObserver(this);
	}

	public boolean apply()
	{
		return false;
	}

	public void reset()
	{
	}

	public boolean load()
	{
		return false;
	}

	public boolean commit()
	{
		return false;
	}

	public boolean dispatch(String action)
	{
		// "apply" returns apply()'s result, "reset" always returns true, and any other string
		// returns false without acting.
		if ("apply".equals(action))
			return apply();
		else if ("reset".equals(action))
		{
			reset();
			return true;
		}
		else
			return false;
	}

	public abstract void update(Observable obj, Object arg);

	/////////////////////////////////////////////////////////////////
	//
	// utilities
	//

	// Viewer action codes, indexed by choice
	private static final int[] choiceToActionMapping =
	{
		MimeEntry.LOAD_INTO_BROWSER,
		MimeEntry.LAUNCH_APPLICATION,
		MimeEntry.SAVE_TO_FILE,
		MimeEntry.UNKNOWN
	};

	/**
	 * Maps choice to action: CHOICE_VIEW_IN_BROWSER gives LOAD_INTO_BROWSER,
	 * CHOICE_VIEW_IN_APPLICATION gives LAUNCH_APPLICATION, CHOICE_SAVE gives SAVE_TO_FILE,
	 * CHOICE_ASK gives UNKNOWN. Any index outside 0..3 throws ArrayIndexOutOfBoundsException.
	 */
	protected int mapChoiceToAction(int choice)
	{
		return choiceToActionMapping[choice];
	}

	/**
	 * Inverse of choiceToActionMapping: action UNKNOWN gives CHOICE_ASK, and CHOICE_ASK maps back to
	 * UNKNOWN.
	 */
	private static final int[] actionToChoiceMapping =
	{
		CHOICE_ASK,
		CHOICE_VIEW_IN_BROWSER,
		CHOICE_SAVE,
		CHOICE_VIEW_IN_APPLICATION
	};

	/**
	 * Indexes the table directly by MimeEntry action code, so a code outside 0..3 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	protected int mapActionToChoice(int action)
	{
		return actionToChoiceMapping[action];
	}
}
