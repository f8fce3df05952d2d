/*
 * Receives RMI calls on the server side and invokes them on a HotJavaImpl. dispatch checks the
 * interface hash, reads the arguments for the numbered operation, calls the matching method and
 * opens the result stream, writing getVersion's string into it. Operation numbers index the
 * operations array and must match the numbers the stub sends.
 */
package sunw.hotjava.remote;

public final class HotJavaImpl_Skel implements java.rmi.server.Skeleton {
    private static java.rmi.server.Operation[] operations = {
	new java.rmi.server.Operation("java.lang.String getVersion()"),
	new java.rmi.server.Operation("void showDocument(sunw.hotjava.remote.Xauth, java.net.URL, java.lang.String)"),
	new java.rmi.server.Operation("void showStatus(sunw.hotjava.remote.Xauth, java.lang.String, java.lang.String)")
    };
    
    /**
     * Must equal the stub's value; any other hash is rejected before dispatch.
     */
    private static final long interfaceHash = -330743587035268756L;
    
    public java.rmi.server.Operation[] getOperations() {
	return operations;
    }
    
    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall call, int opnum, long hash)
	throws java.rmi.RemoteException, Exception
    {
	if (hash != interfaceHash)
	    throw new java.rmi.server.SkeletonMismatchException("Hash mismatch");
	
	HotJavaImpl server = (HotJavaImpl) obj;
	switch (opnum) {
	  case 0: { // getVersion()
	    // getVersion takes no arguments, so the input stream is released before the call.
	    call.releaseInputStream();
	    String $result = server.getVersion();
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("Error marshaling return", e);
	    }
	    break;
	}
	  case 1: { // showDocument(Xauth, URL, String)
	    Xauth $param_Xauth_1;
	    java.net.URL $param_URL_2;
	    String $param_String_3;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		// Arguments are read in the order the stub writes them; a ClassNotFoundException or failed
		// cast propagates out of dispatch unwrapped.
		$param_Xauth_1 = (Xauth)in.readObject();
		$param_URL_2 = (java.net.URL)in.readObject();
		$param_String_3 = (String)in.readObject();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("Error unmarshaling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    // An AuthorizationException from the server propagates out of dispatch before any result
	    // stream is opened.
	    server.showDocument($param_Xauth_1, $param_URL_2, $param_String_3);
	    try {
		// A void method still opens the result stream with true to report a normal return.
		java.io.ObjectOutput out = call.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("Error marshaling return", e);
	    }
	    break;
	}
	  case 2: { // showStatus(Xauth, String, String)
	    Xauth $param_Xauth_1;
	    String $param_String_2;
	    String $param_String_3;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		$param_Xauth_1 = (Xauth)in.readObject();
		$param_String_2 = (String)in.readObject();
		$param_String_3 = (String)in.readObject();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("Error unmarshaling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    server.showStatus($param_Xauth_1, $param_String_2, $param_String_3);
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("Error marshaling return", e);
	    }
	    break;
	}
	  default:
	    throw new java.rmi.RemoteException("Method number out of range");
	}
	
    }
    
}
