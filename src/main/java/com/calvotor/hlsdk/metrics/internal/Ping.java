package com.calvotor.hlsdk.metrics.internal;

import android.os.Looper;

import com.calvotor.hlsdk.debug.Logging;
import com.calvotor.hlsdk.events.Event;
import com.calvotor.hlsdk.events.Keys;
import com.calvotor.hlsdk.identification.internal.KeysListener;
import com.calvotor.hlsdk.utilities.Compression;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * While a session runs, posts a ping payload (the reserved ping key set) to the downstream
 * location at a fixed period, unless DISABLE_PING was given. A ping that fails goes to the Cache.
 */
public class Ping extends KeysListener
{
    /**
     * Period of the ping, in milliseconds.
     */
    public static final long PING_PERIOD = 60000;

    private final Cache                mCache;
    private final Logging.DebugChannel mDebugChannel;
    private final String               mDownstream;
    private final int                  mBehaviourFlags;

    /**
     * Timer of the ping, run on the main thread.
     */
    private final android.os.Handler   mTimer = new android.os.Handler(Looper.getMainLooper());
    private boolean                    mRunning  = false;
    private boolean                    mShutdown = false;

    /**
     * Runs on the main thread and schedules itself again until stop removes it.
     */
    private final Runnable mPing = new Runnable()
    {
        @Override
        public void run()
        {
            send();
            mTimer.postDelayed(this, PING_PERIOD);
        }
    };

    //**********************************************************************************************
    /**
     * Constructor.
     */
    public Ping(Cache cache, Logging.DebugChannel channel, String downstream, int flags)
    {
        mCache          = cache;
        mDebugChannel   = channel;
        mDownstream     = downstream;
        mBehaviourFlags = flags;
    }

    //**********************************************************************************************
    /**
     * Keys have been registered; a running session pings at once.
     */
    @Override
    public synchronized void keysChanged()
    {
        // Pings only while running, so keys arriving during a stopped session or after shutdown
        // send nothing.
        if (mRunning)
            send();
    }

    //**********************************************************************************************
    /**
     * Post one ping payload.
     */
    private void send()
    {
        KeysListener.Components keys = KeysListener.currentKeys();

        // Without keys the ping is skipped, not held back. Unlike Data, nothing waits for
        // keysChanged.
        if (keys == null)
            return;

        // The map is copied so that the ping key goes only into this payload.
        Map<String, String> pingData = new HashMap<String, String>(Keys.customEventData());
        pingData.put(Keys.ReservedKeys[Keys.SessionParameters.PING_EVENT], "yes");

        // A fresh Event is used, so a ping never carries or clears the events Data holds.
        String eventData = new Event().generateEventData(pingData, null);

        if (eventData == null)
            return;

        byte[] payload = Compression.compressDataAsGzip(eventData.getBytes(Charset.forName("UTF-8")), mDebugChannel);

        // Posted the way Data posts. A failed ping goes to the Cache and is sent again by
        // Data.send with the other cached payloads.
        if (payload != null)
            Data.post(payload, mDownstream, keys.KeyIdentifier, mBehaviourFlags, mCache, mDebugChannel);
    }

    //**********************************************************************************************
    /**
     * Start pinging, unless DISABLE_PING was given.
     */
    public synchronized void start()
    {
        if (mShutdown || mRunning || ((mBehaviourFlags & Flags.Internal.DISABLE_PING) != 0))
            return;

        mRunning = true;
        // The first ping comes one full period, 60000 ms, after start.
        mTimer.postDelayed(mPing, PING_PERIOD);
    }

    //**********************************************************************************************
    /**
     * Stop pinging.
     */
    public synchronized void stop()
    {
        mTimer.removeCallbacks(mPing);
        mRunning = false;
    }

    //**********************************************************************************************
    /**
     * Stop pinging for good.
     */
    public synchronized void shutdown()
    {
        // Unlike Data.shutdown, no last ping is sent.
        stop();
        mShutdown = true;
    }
}
