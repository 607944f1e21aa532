package com.calvotor.hlsdk.metrics.internal;

import android.os.Looper;

import com.calvotor.hlsdk.aws.Kinesis;
import com.calvotor.hlsdk.aws.State;
import com.calvotor.hlsdk.debug.Logging;
import com.calvotor.hlsdk.events.Event;
import com.calvotor.hlsdk.events.Keys;
import com.calvotor.hlsdk.identification.internal.KeysListener;
import com.calvotor.hlsdk.network.Behaviour;
import com.calvotor.hlsdk.network.Identifier;
import com.calvotor.hlsdk.network.Request;
import com.calvotor.hlsdk.network.Result;
import com.calvotor.hlsdk.utilities.Compression;

import java.nio.charset.Charset;

/**
 * Holds the events and sends them to the downstream location: on a timer while a session runs,
 * when the session goes to the background, when keys arrive and at shutdown. A payload whose post
 * fails goes to the Cache, and cached payloads are posted before new ones.
 */
public class Data extends KeysListener
{
    /**
     * Period of the automatic flush while a session runs, in milliseconds.
     */
    public static final long FLUSH_PERIOD = 30000;

    private final String               mDownstream;
    private final Cache                mCache;
    private final int                  mBehaviourFlags;
    private final Logging.DebugChannel mDebugChannel;

    /**
     * Events logged and not yet sent.
     */
    private final Event                mEvent = new Event();

    /**
     * Timer of the automatic flush, run on the main thread.
     */
    private final android.os.Handler   mTimer = new android.os.Handler(Looper.getMainLooper());
    /**
     * Both flags are read and written only inside synchronized methods.
     */
    private boolean                    mFlushing = false;
    private boolean                    mShutdown = false;

    private final Runnable mFlush = new Runnable()
    {
        @Override
        public void run()
        {
            send();
            // The flush schedules itself again each time. Only stop's removeCallbacks ends the
            // cycle.
            mTimer.postDelayed(this, FLUSH_PERIOD);
        }
    };

    //**********************************************************************************************
    /**
     * Constructor.
     */
    public Data(String downstream, Cache cache, Ping ping, int flags, Logging.DebugChannel channel)
    {
        mDownstream     = downstream;
        mCache          = cache;
        mBehaviourFlags = flags;
        mDebugChannel   = channel;
    }

    //**********************************************************************************************
    /**
     * The events logged and not yet sent.
     */
    public Event event()
    {
        return mEvent;
    }

    //**********************************************************************************************
    /**
     * Keys have been registered, so waiting events can be sent.
     */
    @Override
    public void keysChanged()
    {
        // Runs on the thread that registered the keys. Events held back for lack of keys go out
        // here.
        send();
    }

    //**********************************************************************************************
    /**
     * Post a payload to the downstream location: Kinesis when AWS is available, else HTTP. A
     * payload whose post fails goes to the cache.
     */
    static void post(final byte[] payload, String downstream, String partitionKey, int flags, final Cache cache, final Logging.DebugChannel channel)
    {
        // With SEND_DATA_SYNCHRONOUSLY the post blocks the calling thread. Otherwise it returns at
        // once and the result comes later.
        int behaviour = ((flags & Flags.Internal.SEND_DATA_SYNCHRONOUSLY) != 0) ? Behaviour.BLOCKING : Behaviour.NONE;

        Result result = new Result()
        {
            @Override
            public void response(int response, String string)
            {
                // Any code other than SUCCESS stores the payload. A cached payload that fails
                // again is stored under a new, later name.
                if (response != Result.SUCCESS)
                {
                    Logging.log(channel, Logging.Level.ERROR, "Data.post - Post failed (%d): %s", response, string);
                    cache.store(payload);
                }
            }
        };

        Identifier identifier;

        if (State.awsAvailable())
            identifier = Kinesis.postData(payload, downstream, partitionKey, behaviour, result);
        else
            identifier = Request.postData(payload, downstream, behaviour, channel, result);

        // Rejected before any post was made, so the result is never called
        if (identifier == null)
            cache.store(payload);
    }

    //**********************************************************************************************
    /**
     * Send the cached payloads, then the events logged so far. Events wait while there are no
     * keys or no session id.
     */
    public synchronized void send()
    {
        // After shutdown nothing is sent, not even cached payloads.
        if (mShutdown)
            return;

        // Read once, so cached and new payloads go out under the same partition key.
        KeysListener.Components keys = KeysListener.currentKeys();

        // Without keys nothing is taken from the cache, and events stay in mEvent.
        if (keys == null)
            return;

        if ((mBehaviourFlags & Flags.Internal.IGNORE_CACHED_EVENTS) == 0)
        {
            for (byte[] cached : mCache.takeAll())
                post(cached, mDownstream, keys.KeyIdentifier, mBehaviourFlags, mCache, mDebugChannel);
        }

        byte[] payload = null;

        // The same lock the Handler takes, so no event can be logged between generating the data
        // and clearing it.
        synchronized (mEvent)
        {
            if (mEvent.eventsRegistered())
            {
                // The custom event data of events.Keys goes into every payload
                String eventData = mEvent.generateEventData(Keys.customEventData(), null);

                if (eventData != null)
                    payload = Compression.compressDataAsGzip(eventData.getBytes(Charset.forName("UTF-8")), mDebugChannel);

                // Events are cleared only once a payload exists. If generating or compressing
                // fails, they are kept for the next send.
                if (payload != null)
                    mEvent.clearEvents();
            }
        }

        // Posted outside the mEvent lock, so logging is not held up by a blocking post.
        if (payload != null)
            post(payload, mDownstream, keys.KeyIdentifier, mBehaviourFlags, mCache, mDebugChannel);
    }

    //**********************************************************************************************
    /**
     * Start the automatic flush, unless DISABLE_AUTOMATIC_FLUSHING was given.
     */
    public synchronized void start()
    {
        if (mShutdown || mFlushing || ((mBehaviourFlags & Flags.Internal.DISABLE_AUTOMATIC_FLUSHING) != 0))
            return;

        mFlushing = true;
        // The first flush comes one full period, 30000 ms, after start, not at once.
        mTimer.postDelayed(mFlush, FLUSH_PERIOD);
    }

    //**********************************************************************************************
    /**
     * Stop the automatic flush.
     */
    public synchronized void stop()
    {
        mTimer.removeCallbacks(mFlush);
        mFlushing = false;
    }

    //**********************************************************************************************
    /**
     * Stop the flush and send what is left. Nothing is sent afterwards.
     */
    public synchronized void shutdown()
    {
        // The order matters. stop comes first so the timer cannot send, and send must come before
        // mShutdown is set, because send returns at once afterwards.
        stop();
        send();
        mShutdown = true;
    }
}
