/*
 * Runs DDHttp GET and POST calls against an in-process JDK HttpServer on a loopback port and
 * checks both what reached the wire and what came back through the listener. The handler records
 * method, URI, body and X-Token header into the shared seen field, then answers a JSON success, or
 * a 403 with an error code and message for paths under /fail. Each test blocks in await, which
 * pumps the Robolectric main looper so that callbacks posted there can run.
 */
package com.alsavo.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alsavo.base.http.v2.DDHttp;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.RequestCallBack;
import com.alsavo.base.http.v2.volley.DDParamter;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DDHttpV2Test {

	private HttpServer server;
	private String base;
	private final AtomicReference<String> seen = new AtomicReference<String>();

	@Before
	public void start() throws Exception {
		// Port 0 makes the OS pick a free port, so base is built afterwards from the port actually
		// bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			// The record is "METHOD URI BODY TOKEN": an empty GET body leaves two spaces, and a
			// missing header prints null, as both tests expect.
			seen.set(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body
					+ " " + exchange.getRequestHeaders().getFirst("X-Token"));
			boolean fail = exchange.getRequestURI().getPath().startsWith("/fail");
			byte[] answer = (fail ? "{\"error_code\":7,\"error_message\":\"no right\"}" : "{\"result\":\"ok\"}").getBytes("UTF-8");
			exchange.sendResponseHeaders(fail ? 403 : 200, answer.length);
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
	 * Polls up to 500 times at 10 ms, about five seconds, idling the main looper each round; still
	 * null after that fails with "no callback".
	 */
	private <T> void await(AtomicReference<T> result) throws InterruptedException {
		for (int i = 0; i < 500 && result.get() == null; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertNotNull("no callback", result.get());
	}

	@Test
	public void getSendsQueryAndHeadersAndParsesJson() throws Exception {
		final AtomicReference<Object> result = new AtomicReference<Object>();
		DDHttp.GET(base + "items", Collections.singletonMap("X-Token", "t1"), new DDParamter().add("page", 2),
				new RequestCallBack.OnRequestListener<JSONObject>() {
					public void onResponse(JSONObject data) {
						result.set(data);
					}

					public void onError(NetCode code) {
						result.set(code);
					}
				});
		await(result);
		assertEquals("ok", ((JSONObject) result.get()).getString("result"));
		assertEquals("GET /items?page=2  t1", seen.get());
	}

	@Test
	public void postSendsJsonBodyAndServerErrorsCarryTheirCode() throws Exception {
		final AtomicReference<NetCode> error = new AtomicReference<NetCode>();
		DDHttp.POST(base + "fail", null, new DDParamter().add("a", "b"), new RequestCallBack.OnRequestListener<JSONObject>() {
			public void onResponse(JSONObject data) {
			}

			public void onError(NetCode code) {
				error.set(code);
			}
		});
		await(error);
		// The NetCode fields come from the body's error_code and error_message, not from the 403
		// status.
		assertEquals(7, error.get().code);
		assertEquals("no right", error.get().msg);
		assertEquals("POST /fail {\"a\":\"b\"} null", seen.get());
	}
}
