/*
 * Bit flags for Request.postData; BLOCKING executes on the caller's thread.
 */
package com.calvotor.hlsdk.network;

public class Behaviour
{
    public static final int NONE     = 0x0000;
    public static final int BLOCKING = 0x0001;
}
