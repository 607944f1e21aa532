package com.calvotor.hlsdk.metrics;

import android.content.Context;

import com.calvotor.hlsdk.aws.State;
import com.calvotor.hlsdk.debug.Logging;
import com.calvotor.hlsdk.identification.internal.KeysListener;
import com.calvotor.hlsdk.identification.internal.Properties;
import com.calvotor.hlsdk.metrics.internal.Cache;
import com.calvotor.hlsdk.metrics.internal.Data;
import com.calvotor.hlsdk.metrics.internal.Flags;
import com.calvotor.hlsdk.metrics.internal.Handler;
import com.calvotor.hlsdk.metrics.internal.Locations;
import com.calvotor.hlsdk.metrics.internal.Ping;
import com.calvotor.hlsdk.metrics.internal.Session;

import java.util.Map;

/**
 * Static front end for the metrics subsystem. All state is held in static fields, so there is one
 * metrics system per process. Every public entry point except init and shutdown first resets the
 * last error to NONE. It then either reports NOT_INITIALISED and returns false, or returns the
 * handler's result.
 */
public final class Metrics
{
    /**
     * Public behaviour bits passed to init. They share one int with Flags.Internal, so any new
     * value must avoid the bits used there (0x0400 upward).
     */
    public final class Behaviour
    {
        public static final int NONE                  = 0x0000;
        /**
         * This bit is only read when the log channel is first created. A later init with a
         * different value does not change a channel that already exists.
         */
        public static final int DISABLE_LOGGING        = 0x0001;
        public static final int DEVELOPMENT           = 0x0002;
        public static final int DISABLE_INSTALL_EVENT = 0x0004;
    }

    // Metrics system objects
    private static Data        sMetricsData    = null;
    /**
     * These are created together by init and cleared together by shutdown. A non-null
     * sMetricsHandler is what the public methods treat as initialised.
     */
    private static Handler     sMetricsHandler = null;
    private static Cache       sMetricsCache   = null;
    private static Ping        sMetricsPing    = null;
    private static Session     sMetricsSession = null;

    /**
     * OS specific logging channel.
     */
    private static Logging.DebugChannel sDebugChannel  = null;

    /**
     * Behaviour flags.
     */
    private static int sBehaviourFlags  = Behaviour.NONE;

    //**********************************************************************************************
    /**
     * Close touch event sequence
     */
    public static boolean closeTouchEvents(String view)
    {
        boolean closed = false;
        // Reset first, so a caller reading the last error after a successful call does not see an
        // earlier failure.
        com.calvotor.hlsdk.error.Error.setLastError(com.calvotor.hlsdk.error.Error.Type.NONE);

        if (sMetricsHandler == null)
        {
            Logging.log(sDebugChannel, Logging.Level.ERROR, "Metrics.logEvent - Metrics system has not been initialised");
            com.calvotor.hlsdk.error.Error.setLastError(com.calvotor.hlsdk.error.Error.Type.NOT_INITIALISED);
        }
        else
            closed = sMetricsHandler.closeTouchEvents(view);

        // Returns false with NOT_INITIALISED before init or after shutdown; otherwise returns the
        // handler's own result.
        return closed;
    }

    //**********************************************************************************************
    /**
     * Initialise the Metrics library.
     * @return Success of initialisation
     */
    public static boolean init()
    { return init(Behaviour.NONE); }

    //**********************************************************************************************
    /**
     * Initialise the Metrics library.
     * @return Success of initialisation
     */
    public static boolean init(int flags)
    {
        // Assume failure
        boolean initialised = false;

        // Get context from properties library
        Context context = Properties.context();

        // Make sure context was set
        if (context == null)
            com.calvotor.hlsdk.error.Error.setLastError(com.calvotor.hlsdk.error.Error.Type.NOT_REGISTERED);
        else
        {
            // Initialise log channel
            if (sDebugChannel == null)
            {
                // DISABLE_LOGGING is inverted: a clear bit means debug logging is on.
                boolean enableDebugLog   = (flags & Behaviour.DISABLE_LOGGING)                      == 0;
                boolean enableVerboseLog = (flags & Flags.Internal.CREATE_ADDITIONAL_LOG_FILE)        != 0;

                // The channel is created before the already-initialised check and survives a
                // rejected repeat init. Only shutdown closes it.
                sDebugChannel = Logging.createLogChannel(context, "HLS Metrics", enableDebugLog, enableVerboseLog);
            }

            // Disable AWS support if legacy servers are requested
            State.disableAwsSupport((flags & Flags.Internal.USE_LEGACY_SERVERS) != 0);

            // Ensure not already initialised
            if  ((sMetricsData    != null) ||
                (sMetricsHandler != null) ||
                (sMetricsCache   != null) ||
                (sMetricsPing    != null))
            {
                // Reached on a repeated init. The AWS setting above has still been applied from
                // this call's flags, but the running objects keep the downstream location they
                // were built with. sMetricsSession is not part of this check.
                Logging.log(sDebugChannel, Logging.Level.WARNING, "Metrics.init - Metrics system is already initialised");
                com.calvotor.hlsdk.error.Error.setLastError(com.calvotor.hlsdk.error.Error.Type.ALREADY_INITIALISED);
            }
            else
            {
                // Some local fields
                boolean development = (flags & Behaviour.DEVELOPMENT) != 0;
                // The chosen location also decides whether authentication is prepared. The
                // invalid-stream path skips Locations.prepareLocation entirely.
                String downstreamUrl;

                if ((flags & Flags.Internal.USE_INVALID_STREAM) != 0) // We want to use a broken endpoint
                    downstreamUrl = "no.such.stream";
                else // Use normal downstream URL.
                    downstreamUrl = Locations.prepareLocation(development, context);

                //******************************************************************************
                // Create our classes

                // Class used for caching data
                sMetricsCache = new Cache(sDebugChannel);

                // Handler for ping data
                sMetricsPing = new Ping(sMetricsCache, sDebugChannel, downstreamUrl, flags);

                // Data system
                sMetricsData = new Data(downstreamUrl, sMetricsCache, sMetricsPing, flags, sDebugChannel);

                // Handler for creating and logging messages
                sMetricsHandler = new Handler(sMetricsData, flags, sDebugChannel);

                // Class for managing session details
                sMetricsSession = new Session(sMetricsHandler, sMetricsData, sMetricsPing);

                // Store flags for use later
                sBehaviourFlags = flags;

                // Register system to listen for key changed events
                KeysListener.registerListener(sMetricsPing);
                // Construction order above follows the constructor dependencies. Ping needs the
                // Cache, Data needs Cache and Ping, Handler needs Data, and Session needs Handler,
                // Data and Ping. Ping and Data both receive key change events.
                KeysListener.registerListener(sMetricsData);

                // Display version and bundle number of library
                Logging.log(sDebugChannel, Logging.Level.DEBUG, "Metrics library initialised.  Version %s with bundle number %d", "3.2.4", 1507221412);

                // We have initialised
                initialised = true;
            }
        }

        // False when no context is registered (NOT_REGISTERED) or the system is already running
        // (ALREADY_INITIALISED). The behaviour flags are stored only on success, and shutdown
        // later reads DELETE_ADDITIONAL_LOG_FILE from them.
        return initialised;
    }

    //**********************************************************************************************
    /**
     * Log an error.
     * @param error    Object containing the error which occurred (Exception)
     * @param isFatal  Indicator for if the error was fatal
     * @return         Has the action been successful
     */
    public static boolean logError(Throwable error, boolean isFatal)
    {
        boolean successful = false;
        com.calvotor.hlsdk.error.Error.setLastError(com.calvotor.hlsdk.error.Error.Type.NONE);

        if (sMetricsHandler == null)
        {
            Logging.log(sDebugChannel, Logging.Level.ERROR, "Metrics.logError - Metrics system has not been initialised");
            com.calvotor.hlsdk.error.Error.setLastError(com.calvotor.hlsdk.error.Error.Type.NOT_INITIALISED);
        }
        else
            successful = sMetricsHandler.logError(error, isFatal);

        return successful;
    }

    //**********************************************************************************************
    /**
     * Log an event.
     * @param eventName Parameter which identifies the event
     * @return         Has the action been successful
     */
    public static boolean logEvent(String eventName)
    {
        boolean successful = false;
        com.calvotor.hlsdk.error.Error.setLastError(com.calvotor.hlsdk.error.Error.Type.NONE);

        if (sMetricsHandler == null)
        {
            Logging.log(sDebugChannel, Logging.Level.ERROR, "Metrics.logEvent - Metrics system has not been initialised");
            com.calvotor.hlsdk.error.Error.setLastError(com.calvotor.hlsdk.error.Error.Type.NOT_INITIALISED);
        }
        else
            successful = sMetricsHandler.logEvent(eventName);

        return successful;
    }

    //**********************************************************************************************
    /**
     * Log an event.
     * @param eventName  Parameter which identifies the event
     * @param eventValue Data which is associated with the event
     * @return       Has the action been successful
     */
    public static boolean logEvent(String eventName, String eventValue)
    {
        boolean successful = false;
        com.calvotor.hlsdk.error.Error.setLastError(com.calvotor.hlsdk.error.Error.Type.NONE);

        if (sMetricsHandler == null)
        {
            Logging.log(sDebugChannel, Logging.Level.ERROR, "Metrics.logEvent - Metrics system has not been initialised");
            com.calvotor.hlsdk.error.Error.setLastError(com.calvotor.hlsdk.error.Error.Type.NOT_INITIALISED);
        }
        else
            successful = sMetricsHandler.logEvent(eventName, eventValue);

        return successful;
    }

    //**********************************************************************************************
    /**
     * Log an event.
     * @param eventName  Parameter which identifies the event
     * @param parameters Parameters which are associated with the event
     * @return         Has the action been successful
     */
    public static boolean logEvent(String eventName, Map<String, String> parameters)
    {
        boolean successful = false;
        com.calvotor.hlsdk.error.Error.setLastError(com.calvotor.hlsdk.error.Error.Type.NONE);

        if (sMetricsHandler == null)
        {
            Logging.log(sDebugChannel, Logging.Level.ERROR, "Metrics.logEvent - Metrics system has not been initialised");
            com.calvotor.hlsdk.error.Error.setLastError(com.calvotor.hlsdk.error.Error.Type.NOT_INITIALISED);
        }
        else
            successful = sMetricsHandler.logEvent(eventName, parameters);

        return successful;
    }

    //**********************************************************************************************
    /**
     * Log a purchase.
     * @param productId     ID assigned to the product being purchased
     * @param transactionID ID assigned to the transaction
     * @param price         Price paid for the product
     * @return              Has the action been successful
     */
    public static boolean logPurchase(String productId, String transactionID, String price)
    {
        boolean successful = false;
        com.calvotor.hlsdk.error.Error.setLastError(com.calvotor.hlsdk.error.Error.Type.NONE);

        if (sMetricsHandler == null)
        {
            Logging.log(sDebugChannel, Logging.Level.ERROR, "Metrics.logPurchase - Metrics system has not been initialised");
            com.calvotor.hlsdk.error.Error.setLastError(com.calvotor.hlsdk.error.Error.Type.NOT_INITIALISED);
        }
        else
            successful = sMetricsHandler.logPurchase(productId, transactionID, price);

        // The price is passed to the handler as a string; no parsing is done here.
        return successful;
    }

    //**********************************************************************************************
    /**
     * Log a touch event.
     * @param currentView Identifier of the viewable the event is occurring on
     * @param x X Coordinate of the touch event
     * @param y Y Coordinate of the touch event
     * @param id Identifier of the finger/touch point
     * @param phase Phase of the touch event
     * @return                 Has the action been successful
     */
    public static boolean logTouchEvent(String currentView, short x, short y, int id, int phase)
    {
        boolean successful = false;
        com.calvotor.hlsdk.error.Error.setLastError(com.calvotor.hlsdk.error.Error.Type.NONE);

        if (sMetricsHandler == null)
        {
            Logging.log(sDebugChannel, Logging.Level.ERROR, "Metrics.logEvent - Metrics system has not been initialised");
            com.calvotor.hlsdk.error.Error.setLastError(com.calvotor.hlsdk.error.Error.Type.NOT_INITIALISED);
        }
        else
            successful = sMetricsHandler.logTouchEvent(currentView, x, y, id, phase);

        // Coordinates are shorts, so callers must fit them into -32768..32767 before calling.
        return successful;
    }

    //**********************************************************************************************
    /**
     * Method to shutdown the Metrics system.
     * @return Success of the shutdown
     */
    public static boolean shutdown()
    {
        // Shutdown needs a registered context as well as a running system. Without a context
        // nothing is shut down and the system stays initialised.
        boolean successful = false;

        // Get context from properties library
        Context context = Properties.context();

        // Make sure context was set
        if (context == null)
            com.calvotor.hlsdk.error.Error.setLastError(com.calvotor.hlsdk.error.Error.Type.NOT_REGISTERED);
        else
        {
            // Check we have a valid handler
            if (sMetricsHandler == null)
            {
                Logging.log(sDebugChannel, Logging.Level.ERROR, "Metrics.shutdown - System has not been initialised");
                com.calvotor.hlsdk.error.Error.setLastError(com.calvotor.hlsdk.error.Error.Type.NOT_INITIALISED);
            }
            else
            {
                // Close the current session
                sMetricsSession.close();

                // Shutdown internal systems
                sMetricsData.shutdown();
                // The session is closed first, while the data and ping objects it was built with
                // are still running. Data and ping are then shut down. The cache has no shutdown
                // step.
                sMetricsPing.shutdown();

                // Null all instances (including session)
                sMetricsHandler = null;
                // Clearing these lets a later init pass its already-initialised check and build a
                // new set of objects.
                sMetricsData    = null;
                sMetricsCache   = null;
                sMetricsPing    = null;
                sMetricsSession = null;

                // Disable debug channel
                // If verbose log is to be deleted then do that
                Logging.closeLogChannel(context, sDebugChannel, (sBehaviourFlags & Flags.Internal.DELETE_ADDITIONAL_LOG_FILE) != 0);
                // Cleared so the next init creates a fresh channel using that call's logging
                // flags.
                sDebugChannel = null;

                // Shutdown complete
                successful = true;
            }
        }

        return successful;
    }
}
