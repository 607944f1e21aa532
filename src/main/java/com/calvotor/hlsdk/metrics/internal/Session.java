package com.calvotor.hlsdk.metrics.internal;

import com.calvotor.hlsdk.identification.internal.SessionListener;
import com.calvotor.hlsdk.identification.internal.SessionState;

/**
 * Follows the HLSDK session: to the foreground it starts the flush and the ping and, on an initial
 * session, logs the install event; to the background it sends the events and stops them.
 */
public class Session extends SessionListener
{
    private final Handler mHandler;
    private final Data    mData;
    private final Ping    mPing;

    //**********************************************************************************************
    /**
     * Constructor; registers for session changes, which starts a session if none is running.
     */
    public Session(Handler handler, Data data, Ping ping)
    {
        mHandler = handler;
        mData    = data;
        mPing    = ping;

        // The fields are set before registering, because registering may start a session and call
        // the foreground handler at once.
        SessionListener.registerInterest(this);
    }

    //**********************************************************************************************
    /**
     * Stop listening to session changes.
     */
    public void close()
    {
        SessionListener.unregisterInterest(this);
    }

    @Override
    public void sessionEventChangedToForeGround()
    {
        mData.start();
        mPing.start();

        if (SessionState.initialSession())
            mHandler.logInstallEvent();
    }

    @Override
    public void sessionEventChangedToBackGround()
    {
        // The events are sent before stopping. Stopping alone would leave them until the next
        // flush or shutdown.
        mData.send();
        mData.stop();
        mPing.stop();
    }
}
