/*
 * Ties one connection entry to an Android service binding and keeps the manager's entry and key
 * collections in step with it. On connect it wraps the binder, registers the entry under its key
 * and lets the entry's callback accept or refuse it, then signals network-up if the core runtime
 * is online. On disconnect it drops the entry and clears every key listed for its client,
 * dispatching a fresh SequenceRecord for each sequence key. Both callbacks do nothing unless the
 * manager is active.
 */
package com.igexin.push.connection;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.igexin.push.core.CoreManager;
import com.igexin.push.core.CoreRuntime;
import com.igexin.push.core.RunState;
import com.igexin.push.protocol.message.SequenceRecord;
import com.igexin.sdk.aidl.AsnlServiceStub;

import java.util.List;

class AsnlServiceConnection implements ServiceConnection {
    final ConnectionEntry entry;
    final String key;
    final ConnectionManager manager;

    AsnlServiceConnection(ConnectionManager connectionManager, ConnectionEntry connectionEntry, String entryKey) {
        manager = connectionManager;
        entry = connectionEntry;
        key = entryKey;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder service) {
        if (manager.state == RunState.active) {
            try {
                entry.setService(AsnlServiceStub.asInterface(service));
                manager.entries.put(key, entry);
                // A return of -1 from onASNLConnected refuses the entry, and a throw anywhere in
                // this block also unregisters it.
                if (entry.getCallback().onASNLConnected(entry.getPackageName(), entry.getClassName(), key, 0) == -1) {
                    manager.entries.remove(key);
                } else if (CoreRuntime.networkConnected) {
                    entry.getCallback().onASNLNetworkConnected();
                }
            } catch (Exception e) {
                manager.entries.remove(key);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        if (manager.state == RunState.active) {
            ConnectionEntry connectionEntry = manager.entries.get(key);
            manager.entries.remove(key);
            // An entry that the connect callback refused, or that failed, was removed then and has
            // no keys to hand on.
            if (connectionEntry == null) {
                return;
            }
            List<String> keyList = manager.getKeysForClient(connectionEntry.getClientId());
            if (keyList.size() != 0) {
                for (int i = 0; i < keyList.size(); i++) {
                    String clientKey = keyList.get(i);
                    // Keys of the form "S-<number>" carry a sequence id that is dispatched again
                    if (clientKey.startsWith("S-")) {
                        SequenceRecord record = new SequenceRecord();
                        // For a key such as S-42 the record id becomes 42 and is dispatched under
                        // S-42. A non-numeric suffix makes Long.valueOf throw out of this method.
                        record.id = Long.valueOf(clientKey.substring(2));
                        CoreManager.getInstance().getDispatcher().dispatch("S-" + String.valueOf(record.id), record, true);
                    }
                    // Every key of the client is removed, whether or not it is a sequence key.
                    manager.keys.remove(clientKey);
                }
            }
        }
    }
}
