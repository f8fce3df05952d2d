package sunw.hotjava.remote;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.Naming;
import java.rmi.NotBoundException;

import org.junit.Test;

public class HotJavaImplTest {

    @Test
    public void startBindsTheServiceAndStopUnbindsIt() throws Exception {
	System.setProperty("user.home", Files.createTempDirectory("hjuser").toString());
	try (ServerSocket s = new ServerSocket(0)) {
	    System.setProperty("rmi.port", Integer.toString(s.getLocalPort()));
	}
	assertTrue(Globals.initFull());
	assertTrue(HotJavaImpl.start());

	HotJava service = (HotJava) Naming.lookup(HotJavaImpl.getName());
	assertEquals(HotJava.NAME + HotJava.VERSION, service.getVersion());

	HotJavaImpl.stop();
	try {
	    Naming.lookup(HotJavaImpl.getName());
	    fail("still bound after stop");
	} catch (NotBoundException expected) {
	}
    }
}
