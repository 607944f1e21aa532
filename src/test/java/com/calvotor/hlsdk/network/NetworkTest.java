/*
 * Tests Request.postData against an HTTP server bound to a free loopback port, plus
 * Connectivity.detectConnectionType against a shadowed network state. The server handler records
 * each request's X_REQUEST_TYPE header and body, counts down `arrived`, and holds any post to
 * /slow until `release` is counted down or five seconds pass. Answers captures the status codes
 * handed to the Result callback. JUnit makes a new instance per test, so the lists and latches are
 * fresh each time.
 */
package com.calvotor.hlsdk.network;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calvotor.hlsdk.debug.Logging;
import com.calvotor.hlsdk.error.Error;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest
{
	private HttpServer server;
	private String url;
	/**
	 * Filled on the server's handler thread, hence the lock around each add.
	 */
	private final List<String> received = new ArrayList<String>();
	/**
	 * Counts down on the first request to reach the server; cancelSilencesPendingAnswer waits on
	 * it.
	 */
	private final CountDownLatch arrived = new CountDownLatch(1);
	private final CountDownLatch release = new CountDownLatch(1);
	private final Logging.DebugChannel ch = Logging.createLogChannel(null, "nettest", true, false);

	/** Answers 201; a post to /slow waits until the test releases it. */
	@Before
	public void startServer() throws Exception
	{
		// Port 0 lets the system choose a free port; a backlog of 0 leaves the queue length at its
		// default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// The whole body is read before the response is sent.
			for (int b; (b = in.read()) != -1; )
				body.write(b);
			synchronized (received)
			{
				received.add(exchange.getRequestHeaders().getFirst("X_REQUEST_TYPE") + " " + body.toString("UTF-8"));
			}
			arrived.countDown();
			if (exchange.getRequestURI().getPath().equals("/slow"))
				try { release.await(5, TimeUnit.SECONDS); } catch (InterruptedException e) { }
			// Status 201 with length -1 sends headers only, with no response body.
			exchange.sendResponseHeaders(201, -1);
			exchange.close();
		});
		server.start();
		// The URL uses the address and port the server actually bound.
		url = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
	}

	@After
	public void stopServer()
	{
		// Release first so a waiting /slow handler returns, then stop with no grace delay.
		release.countDown();
		server.stop(0);
	}

	/** Records each answer and counts down once per answer. */
	private static final class Answers implements Result
	{
		final List<Integer> codes = new ArrayList<Integer>();
		/**
		 * With a count of one, only the first answer opens the latch; later ones are still added
		 * to codes.
		 */
		final CountDownLatch done = new CountDownLatch(1);

		/**
		 * Synchronized because the callback for a non-blocking post comes from another thread.
		 */
		public synchronized void response(int response, String string)
		{
			codes.add(response);
			done.countDown();
		}
	}

	@Test
	public void postsToServerAndReportsItsStatus() throws Exception
	{
		Answers blocking = new Answers();
		// A blocking post returns Identifier.InvalidRequest and has already delivered its answer,
		// so codes holds [201] at once.
		assertSame(Identifier.InvalidRequest, Request.postData("one".getBytes("UTF-8"), url + "/a", Behaviour.BLOCKING, ch, blocking));
		assertEquals("[201]", blocking.codes.toString());

		Answers async = new Answers();
		Request.postData("two".getBytes("UTF-8"), url + "/b", Behaviour.NONE, ch, async);
		assertTrue(async.done.await(10, TimeUnit.SECONDS));
		assertEquals("[201]", async.codes.toString());
		// Each request carries "HLSDK" as its X_REQUEST_TYPE; the blocking post finished first, so
		// "one" comes before "two".
		assertEquals("[HLSDK one, HLSDK two]", received.toString());
	}

	@Test
	public void postClosesItsConnectionOnceAnswered() throws Exception
	{
		// A raw socket with a backlog of one lets the test write the reply by hand and see when
		// the client hangs up.
		try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			Answers answers = new Answers();
			Request.postData("c".getBytes("UTF-8"), "http://" + listener.getInetAddress().getHostAddress() + ":" + listener.getLocalPort() + "/c", Behaviour.NONE, ch, answers);
			Socket socket = listener.accept();
			socket.setSoTimeout(5000);
			// The reply has no Connection: close, so the connection stays open unless the client
			// closes it.
			socket.getOutputStream().write("HTTP/1.1 201 Created\r\nContent-Length: 0\r\n\r\n".getBytes("US-ASCII"));
			assertTrue(answers.done.await(10, TimeUnit.SECONDS));
			// The answer keeps the connection alive; the client's side still ends it
			InputStream in = socket.getInputStream();
			// Reads until the client closes its end; if it never does, the five-second timeout
			// makes the read throw and the test fails.
			while (in.read() != -1) { }
			socket.close();
		}
	}

	@Test
	public void badParametersGiveNullAndUnknownSchemeFails() throws Exception
	{
		Answers answers = new Answers();
		byte[] data = { 1 };
		// Empty data, an empty URL and a null Result each return null, set INVALID_PARAMETERS and
		// never reach the callback.
		assertNull(Request.postData(new byte[0], url, Behaviour.BLOCKING, ch, answers));
		assertEquals(Error.Type.INVALID_PARAMETERS, Error.getLastError());
		assertNull(Request.postData(data, "", Behaviour.BLOCKING, ch, answers));
		assertEquals(Error.Type.INVALID_PARAMETERS, Error.getLastError());
		assertNull(Request.postData(data, url, Behaviour.BLOCKING, ch, null));
		assertEquals(Error.Type.INVALID_PARAMETERS, Error.getLastError());
		assertTrue(answers.codes.isEmpty());

		// An unsupported scheme passes the parameter checks but answers Result.FAILED through the
		// callback.
		Request.postData(data, "ftp://localhost/x", Behaviour.BLOCKING, ch, answers);
		assertEquals("[" + Result.FAILED + "]", answers.codes.toString());
	}

	@Test
	public void cancelSilencesPendingAnswer() throws Exception
	{
		Answers answers = new Answers();
		Request.postData("late".getBytes("UTF-8"), url + "/slow", Behaviour.NONE, ch, answers);
		// The request is on the server before cancelling, so the cancel hits one still in flight.
		assertTrue(arrived.await(10, TimeUnit.SECONDS));
		Request.cancelRequests();
		release.countDown();
		// The server answers after release, yet no callback arrives within a second.
		assertFalse(answers.done.await(1, TimeUnit.SECONDS));
	}

	@Test
	public void connectionTypeNamesActiveNetwork()
	{
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network is reported as "wifi"; no active network gives "none".
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals("wifi", Connectivity.detectConnectionType(context));
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("none", Connectivity.detectConnectionType(context));
	}
}
