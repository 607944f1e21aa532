package com.igexin.push.core;

/**
 * Run state of the push core's managers; their service callbacks act only while active.
 */
public enum RunState {
    stopped,
    /**
     * ConnectionManager starts in this state.
     */
    active
}
