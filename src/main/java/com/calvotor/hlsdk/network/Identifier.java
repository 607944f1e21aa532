package com.calvotor.hlsdk.network;

/**
 * postData never hands out a distinct identifier. Accepted requests, and requests whose post could
 * not be built, both get InvalidRequest (State -1). Rejected parameters give null.
 */
public class Identifier
{
    /**
     * Identifier values.
     */
    public static final int INVALID     = -1;

    /**
     * Invalid request identifier.
     */
    public static final Identifier InvalidRequest = new Identifier(INVALID);

    /**
     * Request state.
     */
    public final int State;

    //**********************************************************************************************
    /**
     * Constructor for request identifiers.
     */
    public Identifier(int value)
    { State = value; }
}
