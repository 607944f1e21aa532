package com.igexin.push.connection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.igexin.push.core.RunState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Binds clients' ASNL services and keeps the table of connected entries and of pending keys.
 */
public class ConnectionManager {
    /**
     * Volatile so that a change is seen by callbacks on other threads.
     */
    public volatile RunState state = RunState.active;
    /** Connected entries by key. */
    public final Map<String, ConnectionEntry> entries = new ConcurrentHashMap<String, ConnectionEntry>();
    /** Each pending key and the client id it belongs to. */
    public final Map<String, String> keys = new ConcurrentHashMap<String, String>();

    /**
     * Binds the entry's service; once connected it is in entries under key.
     */
    public boolean bind(Context context, String key, ConnectionEntry entry) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(entry.getPackageName(), entry.getClassName()));
        // Each call makes a new connection, so binding one entry twice gives two. On false nothing
        // is ever added to entries.
        return context.bindService(intent, new AsnlServiceConnection(this, entry, key), Context.BIND_AUTO_CREATE);
    }

    public List<String> getKeysForClient(String clientId) {
        List<String> result = new ArrayList<String>();
        // Scans every pending key; an unknown client id gives an empty list.
        for (Map.Entry<String, String> key : keys.entrySet()) {
            // Compared from the map side, whose values are never null, so a null clientId only
            // matches nothing.
            if (key.getValue().equals(clientId)) {
                result.add(key.getKey());
            }
        }
        return result;
    }
}
