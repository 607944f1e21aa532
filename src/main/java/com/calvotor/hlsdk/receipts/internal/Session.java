/*
 * Registers with SessionListener for session state changes when built and unregisters in close().
 * Both event handlers do nothing. Receipts.init creates one and Receipts.shutdown closes it.
 */
package com.calvotor.hlsdk.receipts.internal;

import com.calvotor.hlsdk.identification.internal.SessionListener;

public class Session extends SessionListener
{
    public Session()
    {
        SessionListener.registerInterest(this);
    }

    public void close()
    {
        SessionListener.unregisterInterest(this);
    }

    @Override
    public void sessionEventChangedToForeGround()
    {
    }
    @Override
    public void sessionEventChangedToBackGround()
    {
    }
}
