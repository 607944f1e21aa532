package com.calvotor.hlsdk.metrics.internal;

import com.calvotor.hlsdk.debug.Logging;
import com.calvotor.hlsdk.events.Event;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns each Metrics.log* call into an event of the Event that Data holds, and returns what Event
 * returned.
 */
public class Handler
{
    private final Data                 mData;
    private final int                  mBehaviourFlags;
    private final Logging.DebugChannel mDebugChannel;

    //**********************************************************************************************
    /**
     * Constructor.
     */
    public Handler(Data data, int flags, Logging.DebugChannel channel)
    {
        mData           = data;
        mBehaviourFlags = flags;
        mDebugChannel   = channel;
    }

    //**********************************************************************************************
    /**
     * Close the touch events of a view into one event.
     */
    public boolean closeTouchEvents(String view)
    {
        // Every access to the Event locks that instance, which is the lock Data.send holds while
        // it generates and clears.
        Event event = mData.event();

        synchronized (event)
        { return event.closeTouchEvents(view, mDebugChannel); }
    }

    //**********************************************************************************************
    /**
     * Log an error: its text and whether it was fatal.
     */
    public boolean logError(Throwable error, boolean isFatal)
    {
        Map<String, String> parameters = new HashMap<String, String>();
        // String.valueOf turns a null error into the text "null" instead of throwing.
        parameters.put("error", String.valueOf(error));
        parameters.put("fatal", isFatal ? "yes" : "no");

        // Uses the locked logEvent, so this and other logging calls cannot interleave inside
        // Event.
        return logEvent("error", parameters);
    }

    //**********************************************************************************************
    /**
     * Log an event.
     */
    public boolean logEvent(String eventName)
    {
        Event event = mData.event();

        synchronized (event)
        { return event.registerEvent(eventName, mDebugChannel); }
    }

    //**********************************************************************************************
    /**
     * Log an event with a value.
     */
    public boolean logEvent(String eventName, String eventValue)
    {
        Event event = mData.event();

        synchronized (event)
        { return event.registerEvent(eventName, eventValue, mDebugChannel); }
    }

    //**********************************************************************************************
    /**
     * Log an event with parameters.
     */
    public boolean logEvent(String eventName, Map<String, String> parameters)
    {
        Event event = mData.event();

        synchronized (event)
        { return event.registerEvent(eventName, parameters, mDebugChannel); }
    }

    //**********************************************************************************************
    /**
     * Log the install event, unless DISABLE_INSTALL_EVENT was given.
     */
    public boolean logInstallEvent()
    {
        // A false here means the event was skipped by the flag, and no error is set for it.
        if ((mBehaviourFlags & com.calvotor.hlsdk.metrics.Metrics.Behaviour.DISABLE_INSTALL_EVENT) != 0)
            return false;

        return logEvent("install");
    }

    //**********************************************************************************************
    /**
     * Log a purchase: product, transaction and price.
     */
    public boolean logPurchase(String productId, String transactionId, String price)
    {
        Map<String, String> parameters = new HashMap<String, String>();
        // HashMap takes null values, so null arguments reach registerEvent as nulls. Event decides
        // what to do with them.
        parameters.put("product_id", productId);
        parameters.put("transaction_id", transactionId);
        parameters.put("price", price);

        return logEvent("purchase", parameters);
    }

    //**********************************************************************************************
    /**
     * Log a touch on a view.
     */
    public boolean logTouchEvent(String currentView, short x, short y, int id, int phase)
    {
        Event event = mData.event();

        synchronized (event)
        { return event.registerTouchEvent(currentView, x, y, id, phase, mDebugChannel); }
    }
}
