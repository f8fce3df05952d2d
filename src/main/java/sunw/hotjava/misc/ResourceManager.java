/*
 * Applies the browser's low-memory policy as one shared instance that the VM calls back with each
 * change among allocation states 1, 2 and 3. Each change updates the message-line colour and the
 * loading and open/clone permissions, then goes to a handler chosen by the state being left.
 * Depending on the new state, the handler warns the user and frees resources in escalating stages.
 * Each stage asks the editor frames in turn to release one kind of resource at a numbered degree.
 */
package sunw.hotjava.misc;

import java.awt.Color;
import java.util.NoSuchElementException;
import java.util.Vector;

import sun.misc.VM;
import sun.misc.VMNotification;

import sunw.hotjava.doc.DocParser;
import sunw.hotjava.ui.EditorFrame;

/**
 * The resource manager contains the policy which the browser
 * follows when the system is running low on resources. The
 * manager implements the sun.misc.VMNotification interface,
 * and interprets and enacts policy based on the allocation
 * states reported by the VM.
 * <p>
 * State changes reported by the VM are conveyed to the
 * ResourceManager through <b>newAllocState</b>. The states
 * are 1 (green), 2 (yellow) and 3 (red).
 */
public class ResourceManager implements VMNotification
{
    protected static final String propertyName = "resource-manager";

    private static String defaultWarningString = null;
    private static String defaultWarningDoneString = null;

    private static Color backgroundColor = null;

    private static boolean lazyLoadingNotDone = true;
    private static boolean allowExpensiveLoading = true;

    /**
     * Volatile so that the unsynchronized null check in getManager sees an instance that another
     * thread has fully built in internalCreate.
     */
    private static volatile ResourceManager manager = null;
    private int currentState = 1;

    protected boolean haveUsedDialogBeforeGreenAgain = false;

    public static void create()
    {
	// It's ugly calling a side-effector but I wanted a 
	// ``create'' function for consistency.
	getManager();
    }

    public static ResourceManager getManager()
    {
	// The first check skips locking once the manager exists. internalCreate checks again under the
	// class lock, so two racing first callers still build only one instance.
	if(manager == null)
	    internalCreate();
	return manager;
    }

    private static synchronized void internalCreate()
    {
	if(manager == null){
	    manager = new ResourceManager();
        }
    }

    private ResourceManager()
    {
	// The strings and colour are static, so they are loaded once and shared by every instance.
	if(lazyLoadingNotDone){
	    defaultWarningString =
		Globals.localProps.handleGetString(
		    propertyName + ".discreetwarning");
	    defaultWarningDoneString =
		Globals.localProps.handleGetString(
		    propertyName + ".discreetwarning" + ".done");

	    backgroundColor = Globals.getColor("hotjava.background",null);
	    lazyLoadingNotDone = false;
	}

	// We're now ready for callbacks. We must
	// also be prepared in case the VM has
	// already entered a non-green state.
	VM.registerVMNotification(this);
	// The VM may already be past green before registration, and no callback would report that
	// change. Replaying it as a move from green makes a start in state 3 act like a move from 1 to
	// 3.
	int allocState = VM.getState();
	if(allocState != currentState)
	    newAllocState(currentState,allocState,false/*backsolicited*/);
    }

    public void newAllocState(
	int     oldAllocationState,
	int     newAllocationState,
	boolean backSolicitedFlagIsIgnored)
    {
	currentState = newAllocationState;

	setWarningColor(newAllocationState);
	// This goes to Globals. The class's own allowExpensiveLoading flag is set separately by the
	// handlers below.
	Globals.setExpensiveLoadingAllowed(
	    newAllocationState == 1);

	// The handler is chosen by the state being left, so the same new state can be handled
	// differently. Reaching 3 from green tries stage one releases first, while reaching 3 from red
	// skips stage one.
	switch(oldAllocationState){
	case 1:
	    handleFromGreen(newAllocationState,backSolicitedFlagIsIgnored);
	    break;

	case 2:
	    handleFromYellow(newAllocationState,backSolicitedFlagIsIgnored);
	    break;

	case 3:
	    handleFromRed(newAllocationState,backSolicitedFlagIsIgnored);
	    break;

	default:
	    System.err.println(
		"ResourceManager.newAllocState: got illegal oldState: "
		+oldAllocationState);
	}

	// Repeated because a handler may call clearWarning, which resets every message line to the
	// background colour. For example, staying in red runs clearWarning(defaultWarningDoneString),
	// and this line then paints the lines red again.
	setWarningColor(newAllocationState);
    }


    public int getCurrentState()
    {
	return currentState;
    }

    public void warnUser(String warning,boolean overt)
    {
	if(overt)
	    warnOvertly(warning);
	else
	    warnDiscreetly(warning);
    }

    public void clearWarning()
    {
	clearWarning("");
    }

    public void clearWarning(String replacement)
    {
	Vector allEditorFrames = EditorFrame.getAllFrames();

	for(int i = 0; i < allEditorFrames.size(); i++){
	    EditorFrame frame =
		(EditorFrame)(allEditorFrames.elementAt(i));
	    if(frame != null){
		frame.setMessage(replacement);
		// State 0 falls to the default case of getWarningColor, so cleared lines get the
		// background colour.
		frame.setMessageLineColor(getWarningColor(0));
	    }
	}
    }


    public void setWarningColor(int allocationState)
    {
	Vector allEditorFrames = EditorFrame.getAllFrames();

	for(int i = 0; i < allEditorFrames.size(); i++){
	    EditorFrame frame =
		(EditorFrame)(allEditorFrames.elementAt(i));
	    if(frame != null)
		frame.setMessageLineColor(getWarningColor(allocationState));
	}
    }


    public final boolean reserve(int minimumBytes,int bytesPerIteration,int iterations)
    {
	return true;
    }

    public final void cancelReservation()
    {
	return;
    }

    public static boolean allowSusension(ThreadGroup threadGroup)
    {
	// Cited just for doc purposes here;
	// real code is in Globals.java.
	return Globals.allowSuspension(threadGroup);
    }

    public static boolean dontAllowSuspension(ThreadGroup threadGroup)
    {
	// Cited just for doc purposes here;
	// real code is in Globals.java.
	return Globals.dontAllowSuspension(threadGroup);
    }

    protected void handleFromGreen(int toState,boolean backSolicitedFlag)
    {
	try{
	    switch(toState){
	    case 1:
		setAllowExpensiveLoading(true);
		setAllowOpensAndClones(true);
		haveUsedDialogBeforeGreenAgain = false;
		clearWarning();
		break;
	    
	    case 2:
		setAllowExpensiveLoading(false);
		setAllowOpensAndClones(false);
		warnDiscreetly(defaultWarningString);
		if(! doStageTwoReleases())
		    ;
		break;

	    case 3:
		setAllowExpensiveLoading(false);
		setAllowOpensAndClones(false);
		// The dialog appears only on the first bad transition since the state was last green;
		// later warnings go only to the message lines. Every handler's move to 1 resets the flag.
		if(! haveUsedDialogBeforeGreenAgain){
		    warnOvertly(defaultWarningString);
		    haveUsedDialogBeforeGreenAgain = true;
		} else
		    warnDiscreetly(defaultWarningString);
		// For example, going from 1 to 3 tries frame degrees 3, 4 and 6, then 1 and 2. If none
		// frees anything, degree 7 is tried, and only after that are loads stopped and applets
		// destroyed.
		if(doStageOneReleases())
		    ;
		else if(doStageTwoReleases())
		    ;
		else 
		    doStageThreeReleases();
		break;
	    }
	    if(toState == 1 && toState != 1)
		clearWarning(defaultWarningDoneString);
	}catch(OutOfMemoryError e){
	    System.err.println("ResourceManager.handleFromGreen: "+e);
	}
    }


    protected void handleFromYellow(int toState,boolean backSolicitedFlag)
    {
	try{
	    switch(toState){
	    case 1:
		setAllowExpensiveLoading(true);
		setAllowOpensAndClones(true);
		haveUsedDialogBeforeGreenAgain = false;
		break;
	    
	    case 2:
		setAllowExpensiveLoading(false);
		setAllowOpensAndClones(false);
		if(! haveUsedDialogBeforeGreenAgain){
		    warnOvertly(defaultWarningString);
		    haveUsedDialogBeforeGreenAgain = true;
		} else
		    warnDiscreetly(defaultWarningString);
		if(doStageTwoReleases())
		    ;
		break;

	    case 3:
		setAllowExpensiveLoading(false);
		setAllowOpensAndClones(false);
		if(! haveUsedDialogBeforeGreenAgain){
		    warnOvertly(defaultWarningString);
		    haveUsedDialogBeforeGreenAgain = true;
		} else
		    warnDiscreetly(defaultWarningString);
		if(doStageTwoReleases())
		    ;
		else
		    doStageThreeReleases();
		break;
	    }
	    if(toState == 1)
		clearWarning(defaultWarningDoneString);
	}catch(OutOfMemoryError e){
	    System.err.println("ResourceManager.handleFromYellow: "+e);
	}
    }


    protected void handleFromRed(int toState,boolean backSolicitedFlag)
    {
	try{
	    switch(toState){
	    case 1:
		setAllowExpensiveLoading(true);
		setAllowOpensAndClones(true);
		haveUsedDialogBeforeGreenAgain = false;
		clearWarning();
		break;
	    
	    case 2:
		setAllowExpensiveLoading(false);
		setAllowOpensAndClones(false);
		break;

	    case 3:
		setAllowExpensiveLoading(false);
		setAllowOpensAndClones(false);
		warnPanic(defaultWarningString);
		// Both stages run here whatever stage two returns.
		doStageTwoReleases();
		doStageThreeReleases();
		clearWarning(defaultWarningDoneString);
		break;
	    }
	}catch(OutOfMemoryError e){
	    System.err.println("ResourceManager.handleFromRed: "+e);
	}
    }

    private boolean doStageOneReleases()
    {
	// Cheaper releases come first, and the first one that frees anything ends the stage.
	if(releaseImagesOnOldPages())
	    return true;

	if(releaseImageMapsOnOldPages())
	    return true;

	if(releaseOldStatelessPages())
	    return true;

	if(releaseAppletsAndFormsOnAllButCurrentPage())
	    return true;

	return false;
    }

    private boolean doStageTwoReleases()
    {
	if(releaseAllButCurrentPages())
	    return true;

	return false;
    }

    private boolean doStageThreeReleases()
    {
	// Stop any loads:
	stopLoadsInProgress();

	// Start slaughtering:
	return killAllApplets();
    }

    private boolean releaseImagesOnOldPages()
    {
	return releaseOnAllEditorFrames(3);
    }

    private boolean releaseImageMapsOnOldPages()
    {
	return releaseOnAllEditorFrames(4);
    }

    private boolean releaseOldStatelessPages()
    {
	return releaseOnAllEditorFrames(6);
    }

    private boolean releaseAppletsAndFormsOnAllButCurrentPage()
    {
	// Forms are only released when no applet could be released.
	if(releaseOnAllEditorFrames(1))
	    return true;
	return releaseOnAllEditorFrames(2);
    }

    private boolean releaseAllButCurrentPages()
    {
	return releaseOnAllEditorFrames(7);
    }

    private boolean killAllApplets()
    {
	try{
	    Vector allEditorFrames = EditorFrame.getAllFrames();

	    // Holding the frame vector's lock keeps its size steady during the loop. A failure in one
	    // frame is caught inside the loop so the remaining frames still lose their applets.
	    synchronized(allEditorFrames){
		for(int i = 0; i < allEditorFrames.size(); i++){
		    try{
			((EditorFrame)
			 allEditorFrames.elementAt(i))
			    .win.destroyAllApplets(true);
		    }catch(Throwable t){
			t.printStackTrace();
		    }
		}
	    }
	}catch(Throwable t){
	    t.printStackTrace();
	}
	return false;
    }

    private void stopLoadsInProgress()
    {
	DocParser.stopActiveParsers();
    }

    // Stops at the first frame that manages to release
    // something at the given degree.
    private boolean releaseOnAllEditorFrames(int degree)
    {
	Vector allEditorFrames = EditorFrame.getAllFrames();

	for(int i = 0; i < allEditorFrames.size(); i++){
	    EditorFrame frame =
		(EditorFrame)(allEditorFrames.elementAt(i));
	    // Null entries are skipped, and the method returns true as soon as any frame reports that
	    // it released something at this degree.
	    if(frame != null && frame.releaseResources(degree))
		return true;
	}
	
	return false;
    }

    private void warnDiscreetly(String message)
    {
	try{
	    Vector allEditorFrames = EditorFrame.getAllFrames();

	    for(int i = 0; i < allEditorFrames.size(); i++)
		((EditorFrame)
		 allEditorFrames.elementAt(i)).setMessage(message);
	}catch(NoSuchElementException e){
	    System.err.println(message);
	}catch(NullPointerException e){ 
	    System.err.println(message);
	}
    }

    private void warnOvertly(String message)
    {
      try{
	warnDiscreetly(message);

	try{
	    // The dialog is posted as a request for later processing and is not shown on this thread.
	    // The message lines were already set by warnDiscreetly above.
	    RequestProcessor.postRequest(new OvertWarningRequest());
	}catch(NullPointerException e){
	    System.err.println(message);
	}

       }catch(NoSuchElementException e) {
          System.err.println(message);
       }catch(NullPointerException npe) { // shouldn't happen
	  System.err.println(npe);
       }catch(OutOfMemoryError ome) {
	  System.err.println(ome);
       }
    }

    private void warnPanic(String message)
    {
	System.err.println(message);
    }


    private Color getWarningColor(int state)
    {
	Color warningColor = null;

	switch(state){
	case 2:
	    warningColor = Color.yellow;
	    break;
	case 3:
	    warningColor = Color.red;
	    break;
	default:
	    // This covers 1, 0 (used by clearWarning) and any other value. All of them give the
	    // configured background colour.
	    warningColor = backgroundColor;
	    break;
	}

	return warningColor;
    }

    /**
     * Synchronized on the instance, but isExpensiveLoadingAllowed reads the static flag without
     * any lock.
     */
    protected synchronized void setAllowExpensiveLoading(boolean allow)
    {
	allowExpensiveLoading = allow;
    }

    public static boolean isExpensiveLoadingAllowed()
    {
	return allowExpensiveLoading;
    }

    protected void setAllowOpensAndClones(boolean allow)
    {
	Vector allEditorFrames = EditorFrame.getAllFrames();

	for(int i = 0; i < allEditorFrames.size(); i++){
	    EditorFrame frame =
		(EditorFrame)(allEditorFrames.elementAt(i));
	    if(frame != null)
		frame.setAllowOpensAndClones(allow);
	}
    }

}
