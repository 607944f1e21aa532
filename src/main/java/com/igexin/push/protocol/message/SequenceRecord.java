package com.igexin.push.protocol.message;

/**
 * A message sequence awaiting delivery, known by its id.
 */
public class SequenceRecord {
    /**
     * Public and mutable; the Dispatcher keys records separately, not by this id.
     */
    public long id;
}
