/*
 * Tests the receipt verification queue against a local VerificationServer that checks signatures
 * with the public half of an RSA pair made for each test. The server's URL reaches Receipts
 * through the system property hlsdk.receipts.localServer, read when init is called with LOCAL.
 * Requests are queued with a product, a receipt, its signature and two optional maps, and
 * processVerificationRequests sends them and reports each outcome to `results`, which appends one
 * line to `answers`. The controller inherited from PluginTestBase pauses and resumes the app to
 * end and restore the session.
 */
package com.calvotor.hlsdk.receipts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvotor.hlsdk.error.Error;
import com.calvotor.hlsdk.receipts.Receipts.VerificationStatus;
import com.calvotor.hlsdk.receipts.internal.Flags;
import com.calvotor.sonicboomandroid.plugin.PluginTestBase;

import org.junit.After;
import org.junit.Test;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import receiptserver.VerificationServer;

public class ReceiptsTest extends PluginTestBase
{
	/**
	 * Every init here uses both flags, so requests go to the property's URL and each process call
	 * finishes before the asserts run.
	 */
	private static final int LOCAL = Flags.Internal.USE_LOCAL_SERVER | Flags.Internal.SEND_DATA_SYNCHRONOUSLY;

	/**
	 * A fresh key pair for each test instance; the server gets the public key and sign uses the
	 * private one.
	 */
	private final KeyPair keys = newKeys();
	private final List<String> answers = new ArrayList<>();
	private final Receipts.Results results = new Receipts.Results()
	{
		@Override
		public void onVerificationComplete(String productId, String receipt, Map<String, Object> verified,
				VerificationStatus status, String billingIdentifier)
		{
			// One line per answer, e.g. "coins VALID GPA.1 {n=1}": the billing identifier is the
			// receipt's orderId and verified is null when not valid.
			answers.add(productId + " " + status + " " + billingIdentifier + " " + verified);
		}
	};
	private VerificationServer server;

	@After
	public void stopServer()
	{
		// A test may never start a server, or may stop it and clear the field itself.
		if (server != null)
			server.stop();
		// Cleared so a later test cannot init against a stale URL.
		System.clearProperty("hlsdk.receipts.localServer");
	}

	@Test
	public void signedReceiptIsValidAndWronglySignedOneIsInvalid() throws Exception
	{
		server = VerificationServer.start(publicKey());
		System.setProperty("hlsdk.receipts.localServer", server.url());
		assertTrue(Receipts.init(LOCAL));

		String receipt = receipt("GPA.1");
		assertTrue(Receipts.queueVerificationRequest("coins", receipt, sign(receipt),
				Collections.<String, Object>singletonMap("n", 1), Collections.singletonMap("t", "v")));
		// The gems receipt carries the signature made for the GPA.1 receipt, so the server answers
		// INVALID.
		assertTrue(Receipts.queueVerificationRequest("gems", receipt("GPA.2"), sign(receipt), null, null));
		assertTrue(Receipts.processVerificationRequests(results));

		// The VALID answer carries the first map as verified; the second map does not appear in
		// the answer.
		assertEquals(List.of("coins VALID GPA.1 {n=1}", "gems INVALID GPA.2 null"), answers);
		answers.clear();
		// Answered requests leave the queue, so a second run reports nothing.
		assertTrue(Receipts.processVerificationRequests(results));
		assertEquals(List.of(), answers);
	}

	@Test
	public void unansweredRequestStaysQueuedAndApprovingNeedsNoServer() throws Exception
	{
		// Takes a free port and closes it, so nothing listens at the URL until the server is
		// started on that port.
		int port;
		try (ServerSocket free = new ServerSocket(0))
		{
			port = free.getLocalPort();
		}
		System.setProperty("hlsdk.receipts.localServer", "http://127.0.0.1:" + port + "/verify");
		assertTrue(Receipts.init(LOCAL));
		// Not JSON, so no orderId is found and the billing identifier prints as empty, giving two
		// spaces in the answer.
		String receipt = "not the store's json";
		assertTrue(Receipts.queueVerificationRequest("coins", receipt, sign(receipt), null, null));

		assertTrue(Receipts.processVerificationRequests(results));
		// An unreachable server gives UNVERIFIED and keeps the request queued for the next run.
		assertEquals(List.of("coins UNVERIFIED  null"), answers);

		server = VerificationServer.start(publicKey(), port);
		answers.clear();
		assertTrue(Receipts.processVerificationRequests(results));
		// The same queued request is retried once a server listens on that port, and now comes
		// back VALID.
		assertEquals(List.of("coins VALID  null"), answers);

		// Approving answers VALID even for a wrong signature with the server gone
		server.stop();
		server = null;
		// With approval on, a request signed for a different receipt still answers VALID without
		// any server.
		assertTrue(Receipts.approveAllVerificationRequests(true));
		assertTrue(Receipts.queueVerificationRequest("gems", receipt("GPA.3"), sign(receipt), null, null));
		answers.clear();
		assertTrue(Receipts.processVerificationRequests(results));
		assertEquals(List.of("gems VALID GPA.3 null"), answers);

		// After shutdown, init works again and the behaviour flag approves from the start
		assertTrue(Receipts.shutdown());
		assertTrue(Receipts.init(LOCAL | Receipts.Behaviour.APPROVE_ALL_VERIFICATION_REQUESTS));
		// A signature of "bad" is approved as well, since the behaviour flag was set in init.
		assertTrue(Receipts.queueVerificationRequest("gems", receipt("GPA.4"), "bad", null, null));
		answers.clear();
		assertTrue(Receipts.processVerificationRequests(results));
		assertEquals(List.of("gems VALID GPA.4 null"), answers);
	}

	@Test
	public void failingCallsSetTheirErrors()
	{
		assertFalse(Receipts.queueVerificationRequest("coins", "r", "s", null, null));
		assertEquals(Error.Type.NOT_INITIALISED, Error.getLastError());
		assertFalse(Receipts.processVerificationRequests(results));
		assertEquals(Error.Type.NOT_INITIALISED, Error.getLastError());
		assertFalse(Receipts.approveAllVerificationRequests(true));
		assertEquals(Error.Type.NOT_INITIALISED, Error.getLastError());

		assertTrue(Receipts.init(LOCAL));
		assertFalse(Receipts.init(LOCAL));
		assertEquals(Error.Type.ALREADY_INITIALISED, Error.getLastError());

		// Each case empties one of product, receipt and signature in turn.
		for (String[] call : new String[][] { { "", "r", "s" }, { "coins", "", "s" }, { "coins", "r", "" } })
		{
			// Resetting to NONE before each call means only that call can have set
			// INVALID_PARAMETERS.
			Error.setLastError(Error.Type.NONE);
			assertFalse(Receipts.queueVerificationRequest(call[0], call[1], call[2], null, null));
			assertEquals(Error.Type.INVALID_PARAMETERS, Error.getLastError());
		}
		Error.setLastError(Error.Type.NONE);
		assertFalse(Receipts.processVerificationRequests(null));
		assertEquals(Error.Type.INVALID_PARAMETERS, Error.getLastError());

		// Leaving the app ends the session
		controller.pause();
		// Once paused there is no session, and queuing fails with NOT_IN_SESSION even though init
		// succeeded.
		assertFalse(Receipts.queueVerificationRequest("coins", "r", "s", null, null));
		assertEquals(Error.Type.NOT_IN_SESSION, Error.getLastError());
		// Resumed so the app is back in a session when the test ends.
		controller.resume();
	}

	private static KeyPair newKeys()
	{
		try
		{
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			return generator.generateKeyPair();
		}
		catch (Exception e)
		{
			// Wrapped as unchecked because a field initializer cannot throw a checked exception.
			throw new IllegalStateException(e);
		}
	}

	private String publicKey()
	{
		// Base64 of the encoded public key, the form VerificationServer.start takes.
		return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
	}

	private String sign(String text) throws Exception
	{
		// SHA1withRSA over the UTF-8 bytes of the receipt, base64-encoded.
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(keys.getPrivate());
		signature.update(text.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(signature.sign());
	}

	private static String receipt(String orderId)
	{
		// A minimal receipt JSON whose orderId becomes the billing identifier in answers.
		return "{\"orderId\":\"" + orderId + "\",\"productId\":\"coins\",\"purchaseToken\":\"t\"}";
	}
}
