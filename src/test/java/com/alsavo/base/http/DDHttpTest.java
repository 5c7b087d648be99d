/*
 * Robolectric tests of DDHttp against a local com.sun.net.httpserver server that is started before
 * each test and stopped after it. The server records the request's client id and sign headers in
 * sign. It answers paths under /text with a short UTF-8 text and every other path with a
 * 50000-byte pattern. The tests wait for callbacks by idling the main looper.
 */
package com.alsavo.base.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alsavo.base.android.volley.DownloadCallBack;
import com.alsavo.base.android.volley.RequestCallBack;
import com.alsavo.baseui.BaseuiTestSupport;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** base's first DDHttp, on the request stack it shares with DDHttp v2. */
@RunWith(RobolectricTestRunner.class)
public class DDHttpTest {

	private HttpServer server;
	private String base;
	/**
	 * Byte i holds i cast to byte, which wraps every 256: byte 300 is 44.
	 */
	private final byte[] file = new byte[50000];
	private final AtomicReference<String> sign = new AtomicReference<String>();

	@Before
	public void start() throws Exception {
		for (int i = 0; i < file.length; i++) {
			file[i] = (byte) i;
		}
		// Port 0 lets the system pick a free port, and base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			sign.set(exchange.getRequestHeaders().getFirst("X-CLIENT-ID") + " " + exchange.getRequestHeaders().getFirst("DDSign"));
			boolean text = exchange.getRequestURI().getPath().startsWith("/text");
			byte[] answer = text ? "\u4f60\u597d".getBytes("UTF-8") : file;
			exchange.getResponseHeaders().set("Content-Type", text ? "text/plain; charset=UTF-8" : "application/octet-stream");
			// Passing the length sends a Content-Length header for the body.
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/**
	 * Polls up to 500 times at 10 ms, about 5 seconds, idling the main looper so callbacks posted
	 * there can run. It fails with "no callback" if nothing arrived.
	 */
	private static void await(AtomicReference<?> result) throws InterruptedException {
		for (int i = 0; i < 500 && result.get() == null; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertNotNull("no callback", result.get());
	}

	@Test
	public void downloadReportsProgressAndSavesTheFile() throws Exception {
		final List<Integer> progress = new ArrayList<Integer>();
		final AtomicReference<File> saved = new AtomicReference<File>();
		File target = new File(Files.createTempDirectory("dl").toFile(), "a.bin");
		DDHttp.download(base + "a.bin", "t", target, new DownloadCallBack<File>() {
			public void getData(File data) {
				saved.set(data);
			}

			public void progress(int percentage) {
				progress.add(percentage);
			}
		});
		await(saved);
		assertArrayEquals(file, Files.readAllBytes(saved.get().toPath()));
		// The last reported progress must be 100 once the file is complete.
		assertEquals(100, (int) progress.get(progress.size() - 1));
	}

	@Test
	public void getIsSignedAndDecodedWithTheAnswersCharset() throws Exception {
		BaseuiTestSupport.startBackend(); // the preview's app config names the client
		final AtomicReference<Object> text = new AtomicReference<Object>();
		DDHttp.GET(base + "text", new RequestCallBack<String>() {
			public void onResponse(String data) {
				text.set(data);
			}

			public void onError(NetCode code) {
				text.set(code);
			}
		});
		await(text);
		assertEquals("\u4f60\u597d", text.get());
		// The client id must be client1, and the sign must have two space-separated parts, the
		// second containing a colon. A missing sign header would give "client1 null" and fail. The
		// header text serves as the failure message.
		assertTrue(sign.get(), sign.get().matches("client1 \\S+ \\S+:\\S+"));
	}
}
