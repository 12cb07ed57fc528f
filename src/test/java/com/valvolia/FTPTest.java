package com.valvolia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.belterix.common.MyHttp;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * J29 FTP against a real FTP server on this machine (Apache FtpServer on 127.0.0.1, a free port, a temp home, the
 * account the FTP class logs in with): every step reaches the listener.
 */
public class FTPTest {
	static FtpServer server;
	static File home, local;
	/**
	 * JUnit makes a new instance for each test method, so each test starts with an empty list.
	 */
	final List<String> steps = new ArrayList<>();

	@BeforeClass
	public static void startServer() throws Exception {
		home = Files.createTempDirectory("ftphome").toFile();
		local = Files.createTempDirectory("ftplocal").toFile();
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		// Port 0 lets the system choose a free port; the real one is read back after the server
		// starts.
		listener.setPort(0);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("YOUR_FTP_USER");
		user.setPassword("YOUR_FTP_PASSWORD");
		user.setHomeDirectory(home.getPath());
		// The write authority lets the account upload, make folders and delete.
		user.setAuthorities(List.<Authority> of(new WritePermission()));
		factory.getUserManager().save(user);
		server = factory.createServer();
		server.start();
		MyHttp.FTP_IP = "127.0.0.1";
		// This must follow start(), because the listener has no bound port before then.
		MyHttp.FTP_PORT = ((DefaultFtpServer) server).getListener("default").getPort();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	static File file(String name, int size) throws Exception {
		byte[] data = new byte[size];
		// Seeding with the size makes the contents repeatable: the same size always gives the same
		// bytes.
		new Random(size).nextBytes(data);
		File f = new File(local, name);
		Files.write(f.toPath(), data);
		return f;
	}

	@Test
	public void uploadDownloadWithResumeDelete() throws Exception {
		File a = file("a.amr", 300000), b = file("b.amr", 2000), c = file("c.amr", 10);
		// Connect and disconnect steps pass a null file, so only the step name is recorded for
		// them.
		FTP.UploadProgressListener up = (step, size, f) -> steps.add(f == null ? step : step + " " + f.getName());
		new FTP().uploadSingleFile(a, "rec", up);
		new FTP().uploadMultiFile(new LinkedList<>(List.of(b, c)), "rec", up);
		assertEquals(List.of(FTP.FTP_CONNECT_SUCCESSS, FTP.FTP_UPLOAD_SUCCESS + " a.amr", FTP.FTP_DISCONNECT_SUCCESS,
				FTP.FTP_CONNECT_SUCCESSS, FTP.FTP_UPLOAD_SUCCESS + " b.amr", FTP.FTP_UPLOAD_SUCCESS + " c.amr",
				FTP.FTP_DISCONNECT_SUCCESS), steps);
		byte[] sent = Files.readAllBytes(a.toPath());
		assertArrayEquals(sent, Files.readAllBytes(new File(home, "rec/a.amr").toPath()));
		assertArrayEquals(Files.readAllBytes(c.toPath()), Files.readAllBytes(new File(home, "rec/c.amr").toPath()));

		// a third is here already: only the rest comes, its progress in 5% steps of the whole file
		File down = new File(local, "down/");
		down.mkdirs();
		// This leaves the first 100000 of the 300000 bytes locally, a third of the file.
		Files.write(new File(down, "a.amr").toPath(), Arrays.copyOf(sent, 100000));
		steps.clear();
		new FTP().downloadSingleFile("rec/a.amr", down.getPath() + "/", "a.amr",
				(step, process, f) -> steps.add(step.equals(FTP.FTP_DOWN_LOADING) ? "" + process : step));
		// The 200000 bytes fetched are about 66.7% of 300000, so the last 5% step reached is 65;
		// the bytes already on disk add no steps.
		assertEquals(List.of(FTP.FTP_CONNECT_SUCCESSS, "5", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55",
				"60", "65", FTP.FTP_DOWN_SUCCESS, FTP.FTP_DISCONNECT_SUCCESS), steps);
		assertArrayEquals(sent, Files.readAllBytes(new File(down, "a.amr").toPath()));

		steps.clear();
		new FTP().deleteSingleFile("rec/a.amr", steps::add);
		// The second delete finds no file, so its steps end at FTP_FILE_NOTEXISTS with no
		// disconnect step.
		new FTP().deleteSingleFile("rec/a.amr", steps::add);
		assertEquals(List.of(FTP.FTP_CONNECT_SUCCESSS, FTP.FTP_DELETEFILE_SUCCESS, FTP.FTP_DISCONNECT_SUCCESS,
				FTP.FTP_CONNECT_SUCCESSS, FTP.FTP_FILE_NOTEXISTS), steps);
		assertFalse(new File(home, "rec/a.amr").exists());
	}

	@Test
	public void uploadsThatFail() throws Exception {
		File b = file("b.amr", 2000);
		FTP.UploadProgressListener up = (step, size, f) -> steps.add(f == null ? step : step + " " + f.getName());
		// a file gone by the time its turn comes, after one that went up
		new FTP().uploadMultiFile(new LinkedList<>(List.of(b, new File(local, "gone.amr"))), "rec", up);
		// a folder two levels down that isn't there (MKD makes one level only)
		new FTP().uploadSingleFile(b, "new/rec", up);
		assertEquals(List.of(FTP.FTP_CONNECT_SUCCESSS, FTP.FTP_UPLOAD_SUCCESS + " b.amr", FTP.FTP_UPLOAD_FAIL + " gone.amr",
				FTP.FTP_DISCONNECT_SUCCESS, FTP.FTP_CONNECT_SUCCESSS, FTP.FTP_UPLOAD_FAIL + " b.amr",
				FTP.FTP_DISCONNECT_SUCCESS), steps);
		// The failed upload must not leave b.amr in the home folder's root in place of the missing
		// folder.
		assertFalse(new File(home, "b.amr").exists());
	}

	@Test
	public void noServer() throws Exception {
		int port = MyHttp.FTP_PORT;
		// Binding port 0 and closing the socket at once leaves a port with no listener, so the
		// connect fails.
		try (ServerSocket closed = new ServerSocket(0)) {
			MyHttp.FTP_PORT = closed.getLocalPort();
		}
		new FTP().downloadSingleFile("rec/b.amr", local.getPath() + "/", "b.amr", (step, p, f) -> steps.add(step));
		// The port is restored before the assertion, so a failing check does not leave later tests
		// pointed at the dead port.
		MyHttp.FTP_PORT = port;
		assertEquals(List.of(FTP.FTP_CONNECT_FAIL), steps);
	}
}
