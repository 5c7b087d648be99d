/*
 * Exercises UploadManager.put as a multipart form upload to an in-process HttpServer, whose
 * address the test publishes through the alsavo.api.host system property, set before each test and
 * cleared after. The handler keeps the raw body in received and answers a key only when some form
 * part's value is exactly t1, otherwise an error JSON. Both answers use status 200, so the error
 * case checks that a 200 carrying an error field still isn't OK. upload writes a small file,
 * starts the put and pumps the main looper until the completion handler fires.
 */
package com.alsavo.base.qiniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alsavo.base.qiniu.android.http.ResponseInfo;
import com.alsavo.base.qiniu.android.storage.UpCompletionHandler;
import com.alsavo.base.qiniu.android.storage.UpProgressHandler;
import com.alsavo.base.qiniu.android.storage.UploadManager;
import com.alsavo.base.qiniu.android.storage.UploadOptions;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UploadManagerTest {

	private HttpServer server;
	private final AtomicReference<String> received = new AtomicReference<String>();

	@Before
	public void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/qiniu/upload", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			received.set(body);
			// The blank line ends a part's headers and the trailing CRLF ends its value, so this
			// matches only a part whose whole value is t1; the token bad gets the error answer.
			byte[] answer = (body.contains("\r\n\r\nt1\r\n") ? "{\"key\":\"k1\"}" : "{\"error\":\"invalid token\"}").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		// Set before any put runs; stop clears it so later tests don't point at this stopped
		// server.
		System.setProperty("alsavo.api.host", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	@After
	public void stop() {
		System.clearProperty("alsavo.api.host");
		server.stop(0);
	}

	private ResponseInfo upload(String token, final double[] progress) throws Exception {
		// The name a.jpg reappears as the part's filename, which formUploadSendsTokenKeyAndFile
		// checks.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write("JPEGDATA".getBytes("UTF-8"));
		}
		final AtomicReference<ResponseInfo> info = new AtomicReference<ResponseInfo>();
		new UploadManager().put(file.getAbsolutePath(), "k1", token, new UpCompletionHandler() {
			public void complete(String key, ResponseInfo r, JSONObject response) {
				info.set(r);
			}
		}, new UploadOptions(null, "image/jpeg", false, new UpProgressHandler() {
			public void progress(String key, double percent) {
				// Keeps only the last reported percent; the success test expects it to end at 1.0.
				progress[0] = percent;
			}
		}, null));
		// Polls up to 500 times at 10 ms, idling the main looper each round so a completion posted
		// there can run.
		for (int i = 0; i < 500 && info.get() == null; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertNotNull(info.get());
		return info.get();
	}

	@Test
	public void formUploadSendsTokenKeyAndFile() throws Exception {
		double[] progress = { 0 };
		ResponseInfo info = upload("t1", progress);
		assertTrue(info.toString(), info.isOK());
		assertEquals(1.0, progress[0], 0);
		String body = received.get();
		assertTrue(body.contains("name=\"key\"\r\n\r\nk1\r\n"));
		assertTrue(body.contains("filename=\"a.jpg\"\r\nContent-Type: image/jpeg\r\n\r\nJPEGDATA\r\n"));
	}

	@Test
	public void anErrorAnswerIsNotOk() throws Exception {
		ResponseInfo info = upload("bad", new double[1]);
		assertFalse(info.isOK());
		assertEquals("invalid token", info.error);
	}
}
