package com.igexin.push.core;

import com.igexin.push.protocol.message.SequenceRecord;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the records handed to it, each under its key, to be sent again. A later record under the
 * same key replaces the earlier one.
 */
public class Dispatcher {
    public final Map<String, SequenceRecord> pending = new ConcurrentHashMap<String, SequenceRecord>();

    public void dispatch(String key, SequenceRecord record, boolean resend) {
        // Replaces any record under the same key. A null key or record throws, since
        // ConcurrentHashMap allows neither.
        pending.put(key, record);
    }
}
