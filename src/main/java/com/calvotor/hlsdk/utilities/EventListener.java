package com.calvotor.hlsdk.utilities;

import java.util.Map;

/**
 * An interface for objects wishing to provide logging to custom analytics systems
 */
public interface EventListener
{
    /**
     * Callback indicating an event has been logged.
     *
     * Parameters:
     *  event_name The name of the event
     *  parameters Map (key, value pairs) of event parameters
     */
    boolean logEvent(String event_name, Map<String, String> parameters);
}
