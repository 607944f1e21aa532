/*
 * Exercises ConnectionManager's binding of a client's service under Robolectric. The shadowed bind
 * answers with a plain Binder, and the manager then asks the client's callback: an answer of 0
 * keeps the entry, while -1 or a RemoteException drops it. A disconnect removes the entry and
 * hands the client's S- keys to the core dispatcher. While the manager is not active, it ignores
 * both events. Tests share the static CoreRuntime.networkConnected flag, so each test sets it
 * first.
 */
package com.igexin.push.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.RemoteException;

import com.igexin.push.core.CoreManager;
import com.igexin.push.core.CoreRuntime;
import com.igexin.push.core.RunState;
import com.igexin.sdk.aidl.IAsnlCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AsnlServiceConnectionTest
{
	/**
	 * Only the name matters: connect registers it with the shadow, so binding it returns the
	 * test's Binder.
	 */
	private static final ComponentName SERVICE = new ComponentName("com.example.push", "com.example.push.AsnlService");
	private final Application app = RuntimeEnvironment.getApplication();
	private final Binder binder = new Binder();
	private final ConnectionManager manager = new ConnectionManager();

	/** A client's callback that answers the connection with a set value, or throws for null. */
	private static class Client implements IAsnlCallback
	{
		final Integer answer;
		/**
		 * Records each callback call in order, so a test can tell whether the network notice
		 * followed the connect.
		 */
		final List<String> heard = new ArrayList<String>();

		Client(Integer answer)
		{
			this.answer = answer;
		}

		@Override
		public int onASNLConnected(String packageName, String className, String key, int flags) throws RemoteException
		{
			heard.add(packageName + "/" + className + " " + key);
			if (answer == null)
				throw new RemoteException("client gone");
			return answer;
		}

		@Override
		public void onASNLNetworkConnected()
		{
			heard.add("network");
		}
	}

	/** Binds the client's service under key through the manager; returns its entry. */
	private ConnectionEntry connect(String key, Client client)
	{
		// Registered before each bind so the shadow connects to binder; idleMainLooper then
		// delivers the posted onServiceConnected.
		shadowOf(app).setComponentNameAndServiceForBindService(SERVICE, binder);
		// The client id "client1" is what ties this entry to the keys the tests put in
		// manager.keys.
		ConnectionEntry entry = new ConnectionEntry(SERVICE.getPackageName(), SERVICE.getClassName(), "client1", client);
		// bind returns true even for clients that are later dropped; whether the entry is kept is
		// decided when the connection arrives.
		assertTrue(manager.bind(app, key, entry));
		ShadowLooper.idleMainLooper();
		return entry;
	}

	private ServiceConnection lastConnection()
	{
		List<ServiceConnection> bound = shadowOf(app).getBoundServiceConnections();
		return bound.get(bound.size() - 1);
	}

	@Test
	public void connectThenDisconnect()
	{
		// Set before connecting so the client also gets the network notice, its second heard
		// entry.
		CoreRuntime.networkConnected = true;
		Client client = new Client(0);
		ConnectionEntry entry = connect("k1", client);
		assertSame(entry, manager.entries.get("k1"));
		assertEquals(List.of(SERVICE.getPackageName() + "/" + SERVICE.getClassName() + " k1", "network"), client.heard);

		// Keys map a name to its client id; client2's key is there to show that a disconnect of
		// client1 leaves it alone.
		manager.keys.put("S-42", "client1");
		manager.keys.put("R-7", "client1");
		manager.keys.put("S-9", "client2");
		lastConnection().onServiceDisconnected(SERVICE);
		assertFalse(manager.entries.containsKey("k1"));
		// The S-42 key reaches the dispatcher's pending map, with the number after the prefix, 42,
		// as its id.
		assertEquals(42, CoreManager.getInstance().getDispatcher().pending.get("S-42").id);
		assertFalse(CoreManager.getInstance().getDispatcher().pending.containsKey("S-9"));
		// client1's R-7 key leaves the manager too, though only its S- key is checked in the
		// dispatcher.
		assertEquals(List.of("S-9"), new ArrayList<String>(manager.keys.keySet()));
	}

	@Test
	public void answersAndStates()
	{
		// With the network down, the client gets only the connect call and no network notice.
		CoreRuntime.networkConnected = false;
		Client quiet = new Client(0);
		connect("up", quiet);
		assertEquals(1, quiet.heard.size());
		assertTrue(manager.entries.containsKey("up"));

		CoreRuntime.networkConnected = true;
		Client refusing = new Client(-1);
		// A -1 answer discards the entry, and the client hears no network notice even though the
		// network is up.
		connect("refused", refusing);
		assertFalse(manager.entries.containsKey("refused"));
		assertEquals(1, refusing.heard.size());
		// A callback that throws RemoteException is not kept either.
		connect("failed", new Client(null));
		assertFalse(manager.entries.containsKey("failed"));

		// A refused or failed service that then disconnects hands on none of the client's keys
		manager.keys.put("S-6", "client1");
		// The last bound connection belongs to the failed client, which was never kept.
		lastConnection().onServiceDisconnected(SERVICE);
		assertTrue(manager.keys.containsKey("S-6"));
		assertTrue(manager.entries.containsKey("up"));

		// A manager that isn't active ignores both events
		manager.state = RunState.stopped;
		Client ignored = new Client(0);
		// With the manager stopped, the arriving connection gets no callback and no entry.
		connect("idle", ignored);
		assertTrue(ignored.heard.isEmpty());
		assertFalse(manager.entries.containsKey("idle"));
		manager.keys.put("S-5", "client1");
		// Index 0 is the first connection, the kept "up" client's; while stopped, even its
		// disconnect is ignored, so its entry and keys stay.
		shadowOf(app).getBoundServiceConnections().get(0).onServiceDisconnected(SERVICE);
		assertTrue(manager.entries.containsKey("up"));
		assertTrue(manager.keys.containsKey("S-5"));
	}
}
