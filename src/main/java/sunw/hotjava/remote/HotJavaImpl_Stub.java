/*
 * Client-side proxy for a remote HotJava. Each method opens a call with its operation number and
 * the shared interface hash, writes its arguments, invokes the reference, and for getVersion reads
 * the result. RemoteException and the declared AuthorizationException pass through unchanged; any
 * other failure is wrapped as UnexpectedException.
 */
package sunw.hotjava.remote;

public final class HotJavaImpl_Stub extends java.rmi.server.RemoteStub implements HotJava, java.rmi.Remote {
    private static java.rmi.server.Operation[] operations = {
	new java.rmi.server.Operation("java.lang.String getVersion()"),
	new java.rmi.server.Operation("void showDocument(sunw.hotjava.remote.Xauth, java.net.URL, java.lang.String)"),
	new java.rmi.server.Operation("void showStatus(sunw.hotjava.remote.Xauth, java.lang.String, java.lang.String)")
    };
    
    private static final long interfaceHash = -330743587035268756L;
    
    public HotJavaImpl_Stub() {}
    
    /**
     * The RemoteRef carries the connection that newCall and invoke use.
     */
    public HotJavaImpl_Stub(java.rmi.server.RemoteRef ref) {
	super(ref);
    }
    
    public String getVersion() throws java.rmi.RemoteException {
	// Operation 0 and the hash select getVersion in the skeleton's switch.
	java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 0, interfaceHash);
	try {
	    ref.invoke(call);
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("Unexpected exception", e);
	}
	try {
	    java.io.ObjectInput in = call.getInputStream();
	    return (String) in.readObject();
	} catch (java.io.IOException e) {
	    throw new java.rmi.UnmarshalException("Error unmarshaling return", e);
	} catch (java.lang.ClassNotFoundException e) {		
	    throw new java.rmi.UnmarshalException("Return value class not found", e);
	} catch (Exception e) {
	    throw new java.rmi.UnexpectedException("Unexpected exception", e);
	} finally {
	    // done runs in finally, so the call is released whether or not the return value can be
	    // read.
	    ref.done(call);
	}
    }

    public void showDocument(Xauth $param_Xauth_1, java.net.URL $param_URL_2, String $param_String_3) throws java.rmi.RemoteException, AuthorizationException {
	// Arguments are written in the order the skeleton reads them: cookie, URL, window name.
	java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 1, interfaceHash);
	try {
	    java.io.ObjectOutput out = call.getOutputStream();
	    out.writeObject($param_Xauth_1);
	    out.writeObject($param_URL_2);
	    out.writeObject($param_String_3);
	} catch (java.io.IOException e) {
	    throw new java.rmi.MarshalException("Error marshaling arguments", e);
	}
	try {
	    ref.invoke(call);
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (AuthorizationException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("Unexpected exception", e);
	}
	// done is reached only when invoke returns normally.
	ref.done(call);
    }

    public void showStatus(Xauth $param_Xauth_1, String $param_String_2, String $param_String_3) throws java.rmi.RemoteException, AuthorizationException {
	// Operation 2 sends cookie, status text and window name in that order.
	java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 2, interfaceHash);
	try {
	    java.io.ObjectOutput out = call.getOutputStream();
	    out.writeObject($param_Xauth_1);
	    out.writeObject($param_String_2);
	    out.writeObject($param_String_3);
	} catch (java.io.IOException e) {
	    throw new java.rmi.MarshalException("Error marshaling arguments", e);
	}
	try {
	    ref.invoke(call);
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (AuthorizationException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("Unexpected exception", e);
	}
	ref.done(call);
    }
    
}
