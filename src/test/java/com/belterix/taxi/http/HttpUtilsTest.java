/*
 * Runs a local JDK HttpServer and calls HttpUtils.doPost against it. The login path replies with a
 * session cookie, and get_info echoes the Cookie header it received. Call order matters: login
 * must come first, because the second reply shows whether the first call's cookie was kept and
 * sent. Any other path gets status 500 with no body, which doPost must turn into null.
 */
package com.belterix.taxi.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The session cookie that the login sets is sent on the later calls, as the taxi API needs. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below to build the base URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				String path = exchange.getRequestURI().getPath();
				String body = read(exchange.getRequestBody());
				String reply;
				int code = 200;
				// Paths are matched by suffix, so the /zbcz/app prefix in base does not matter.
				if (path.endsWith("/login/driver")) {
					exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=s42; Path=/");
					// Echoing the form body lets the test check that the percent-encoded password
					// arrives unchanged.
					reply = "login:" + body;
				} else if (path.endsWith("/get_info")) {
					String cookie = exchange.getRequestHeaders().getFirst("Cookie");
					reply = "cookie:" + cookie;
				} else {
					code = 500;
					reply = "";
				}
				byte[] bytes = reply.getBytes("UTF-8");
				// A length of -1 tells HttpServer the reply has no body; the empty 500 reply uses
				// it.
				exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/zbcz/app";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void loginCookieIsSentOnLaterCalls() {
		assertEquals("login:phone=13800000000&pwd=%E5%AF%86", HttpUtils.doPost(base + "/login/driver",
				"phone=13800000000&pwd=%E5%AF%86"));
		// Only the name=value pair is expected back; the cookie's Path attribute is not part of
		// the sent header.
		assertEquals("cookie:JSESSIONID=s42", HttpUtils.doPost(base + "/driver/personalInfo/get_info", ""));
	}

	@Test
	public void serverErrorGivesNull() {
		assertNull(HttpUtils.doPost(base + "/nothing", ""));
	}

	/**
	 * Reads the request body to end of stream and decodes it as UTF-8.
	 */
	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) != -1) {
			body.write(buf, 0, len);
		}
		return body.toString("UTF-8");
	}
}
