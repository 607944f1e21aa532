package com.calvotor.hlsdk.receipts;

import android.content.Context;

import com.calvotor.hlsdk.debug.Logging;
import com.calvotor.hlsdk.identification.internal.KeysListener;
import com.calvotor.hlsdk.identification.internal.Properties;
import com.calvotor.hlsdk.identification.internal.SessionState;
import com.calvotor.hlsdk.receipts.internal.Flags;
import com.calvotor.hlsdk.receipts.internal.Locations;
import com.calvotor.hlsdk.receipts.internal.Session;
import com.calvotor.hlsdk.receipts.internal.Verification;

import java.util.Map;

/**
 * Static entry point for receipt verification; all state lives in static fields, so there is one
 * receipts system per process.
 */
public final class Receipts
{
    /**
     * Bit flags, combined with | and passed to init. They use bits 0 to 2, while Flags.Internal
     * uses bits 10 to 19, so both kinds can share one int.
     */
    public final class Behaviour
    {
        /** No  behaviours specified */
        public static final int NONE                              = 0;
        /** Disables the local record of activity */
        public static final int DISABLE_LOGGING                   = 1 << 0;
        /** Contacts the development server */
        public static final int DEVELOPMENT                       = 1 << 1;
        /** Approves all verification requests */
        public static final int APPROVE_ALL_VERIFICATION_REQUESTS = 1 << 2;
    }

    /** Notification of the result of asking the system to verify a purchase */
    public static abstract class Results
    {
        /** Called once a verification request has been completed */
        public abstract void onVerificationComplete( String          productId,
                                                     String          receipt,
                                                     Map<String, Object>        verified,
                                                     VerificationStatus status,
                                                     String          billingIdentifier );
    }

    /** Possible outcomes from the system returning the validity of a purchase */
    public enum VerificationStatus
    {
            /** Purchase is invalid */
            INVALID,
            /** Purchase is valid */
            VALID,
            /** Purchase could not be verified */
            UNVERIFIED,
    }

    private static Logging.DebugChannel           sDebugChannel    = null;                       /** Channel used for debug message logging */
    private static       int                      sBehaviourFlags  = 0;                             /** Some amount of predefined customised behaviour */
    /**
     * Non-null exactly between a successful init and shutdown; every public call tests it to
     * decide whether the system is initialised.
     */
    private static       Verification             sVerification    = null;                          /** Object handling verifications and communication with the server */
    /**
     * Created together with sVerification and closed in shutdown, so that its listener
     * registration does not outlive the system.
     */
    private static       Session                  sSession         = null;                          /** Object that listens to session state changes */

    /**
     * Requests that all future requests to verify purchases should be automatically
     * approved
     *
     * @param approve Whether to approve all requests or to not do so
     * @return Whether this request was successful and valid
     */
    public static boolean approveAllVerificationRequests( boolean approve )
    {
        boolean success = false;

        // Without this check the call below would throw a NullPointerException before init.
        if ( sVerification == null )
        {
            Logging.log( sDebugChannel, Logging.Level.ERROR,
                         "Receipts.approveAllVerificationRequests - System has not been initialised" );
            com.calvotor.hlsdk.error.Error.setLastError( com.calvotor.hlsdk.error.Error.Type.NOT_INITIALISED );
        }
        else
        {
            success = sVerification.approveAllVerificationRequests( approve );
        }

        return success;
    }

    /** The initialisation method to start accepting queued verification requests */
    public static boolean init()
    {
        // Same as init( Behaviour.NONE ): logging on, production server, no internal flags.
        return init( Behaviour.NONE );
    }

    /**
     * The initialisation method to start accepting queued verification requests
     *
     * @param behaviour Flags to trigger specific behaviour in receipts processing
     */
    public static boolean init( int behaviour )
    {
        boolean success = false;
        // A null context means the SDK has not been registered. In that case nothing is created
        // and the last error becomes NOT_REGISTERED.
        android.content.Context context = Properties.context();

        if ( context == null )
        {
            com.calvotor.hlsdk.error.Error.setLastError( com.calvotor.hlsdk.error.Error.Type.NOT_REGISTERED );
        }
        else
        {
            // The channel is created before the already-initialised check so that the warning
            // below has somewhere to go. A second init keeps the first channel and its settings.
            if ( sDebugChannel == null )
            {
                // Logging stays on unless DISABLE_LOGGING is set; a behaviour of 0 always logs.
                boolean log = behaviour == 0 || ( behaviour & Behaviour.DISABLE_LOGGING ) == 0;
                sDebugChannel = Logging.createLogChannel( context, "HLS Receipts", log,
                                                          ( behaviour & Flags.Internal.CREATE_ADDITIONAL_LOG_FILE ) !=
                                                          0 );
            }

            if ( sVerification != null )
            {
                Logging.log( sDebugChannel, Logging.Level.WARNING,
                             "Receipts.init - Receipts system is already initialised" );
                com.calvotor.hlsdk.error.Error.setLastError( com.calvotor.hlsdk.error.Error.Type.ALREADY_INITIALISED );
            }
            else
            {
                // Kept because shutdown reads DELETE_ADDITIONAL_LOG_FILE from these same flags.
                sBehaviourFlags = behaviour;
                // The flags also pick the server, e.g. DEVELOPMENT selects the development address
                // unless a local or invalid server flag is set.
                String vfyUrl = Locations.location( sBehaviourFlags );
                sVerification = new Verification( sDebugChannel, vfyUrl, sBehaviourFlags );
                sSession = new Session();

                Logging.log( sDebugChannel, Logging.Level.DEBUG,
                             "Receipts library initialised.  Version %s with bundle number %d", "3.2.4", 1507221412 );

                success = true;
            }
        }

        return success;
    }

    /**
     * Processes the queued verification requests
     *
     * @param callback Receives the results of the verifications; must not be null
     */
    public static boolean processVerificationRequests( final Results callback )
    {
        // Checks run in order and the first failure decides the error code. For example, a null
        // callback outside a session reports NOT_IN_SESSION.
        boolean success = false;

        if ( sVerification == null )
        {
            Logging.log( sDebugChannel, Logging.Level.ERROR,
                         "Receipts.processVerificationRequests - System has not been initialised" );
            com.calvotor.hlsdk.error.Error.setLastError( com.calvotor.hlsdk.error.Error.Type.NOT_INITIALISED );
        }
        else if ( SessionState.identifier() == null )
        {
            Logging.log( sDebugChannel, Logging.Level.ERROR,
                         "Receipts.processVerificationRequests - Cannot process requests outside of a valid session" );
            com.calvotor.hlsdk.error.Error.setLastError( com.calvotor.hlsdk.error.Error.Type.NOT_IN_SESSION );
        }
        else if ( callback == null )
        {
            Logging.log( sDebugChannel, Logging.Level.ERROR,
                         "Receipts.processVerificationRequests - Unable to verify a purchase without a valid verification callback" );
            com.calvotor.hlsdk.error.Error.setLastError( com.calvotor.hlsdk.error.Error.Type.INVALID_PARAMETERS );
        }
        else if ( KeysListener.currentKeys() == null )
        {
            Logging.log( sDebugChannel, Logging.Level.ERROR,
                         "Receipts.processVerificationRequests - Unable to verify a purchase without the Key Identifiers" );
            com.calvotor.hlsdk.error.Error.setLastError( com.calvotor.hlsdk.error.Error.Type.NO_IDENTIFIERS );
        }
        else
        {
            // Reached only when initialised, in a session, with a callback and with keys
            // available.
            success = sVerification.processVerificationRequests( callback );
        }

        return success;
    }

    /**
     * Queues a receipt to be sent to the verification server
     *
     * @param productId Identifier of the purchased product
     * @param receipt   Purchase data
     * @param signature Signature of the purchase data
     * @param data      Additional data for the request
     * @param terms     Additional terms for the request
     */
    public static boolean queueVerificationRequest( String   productId,
                                                    String   receipt,
                                                    String   signature,
                                                    Map<String, Object>             data,
                                                    Map<String, String> terms   )
    {
        boolean success = false;

        // Empty strings are rejected the same way as null for productId, receipt and signature.
        // data and terms are passed on unchecked.
        if      ( sVerification == null )
        {
            Logging.log( sDebugChannel, Logging.Level.ERROR,
                         "Receipts.queueVerificationRequest - System has not been initialised" );
            com.calvotor.hlsdk.error.Error.setLastError( com.calvotor.hlsdk.error.Error.Type.NOT_INITIALISED );
        }
        else if ( SessionState.identifier() == null )
        {
            Logging.log( sDebugChannel, Logging.Level.ERROR,
                         "Receipts.queueVerificationRequest - Cannot queue a request outside of a valid session" );
            com.calvotor.hlsdk.error.Error.setLastError( com.calvotor.hlsdk.error.Error.Type.NOT_IN_SESSION );
        }
        else if ( productId == null || productId.length() == 0 )
        {
            Logging.log( sDebugChannel, Logging.Level.ERROR,
                         "Receipts.queueVerificationRequest - Unable to verify a purchase without valid product ID" );
            com.calvotor.hlsdk.error.Error.setLastError( com.calvotor.hlsdk.error.Error.Type.INVALID_PARAMETERS );
        }
        else if ( receipt == null || receipt.length() == 0 )
        {
            Logging.log( sDebugChannel, Logging.Level.ERROR,
                         "Receipts.queueVerificationRequest - Unable to verify a purchase without valid data" );
            com.calvotor.hlsdk.error.Error.setLastError( com.calvotor.hlsdk.error.Error.Type.INVALID_PARAMETERS );
        }
        else if ( signature == null || signature.length() == 0 )
        {
            Logging.log( sDebugChannel, Logging.Level.ERROR,
                         "Receipts.queueVerificationRequest - Unable to verify a purchase without a valid signature" );
            com.calvotor.hlsdk.error.Error.setLastError( com.calvotor.hlsdk.error.Error.Type.INVALID_PARAMETERS );
        }
        else
        {
            // Returns whatever the verification object reports; the request is only queued here
            // and is sent by processVerificationRequests.
            success = sVerification.queueVerificationRequest( productId, receipt, signature, data, terms );
        }

        return success;
    }

    /** Shutdown and cleanup the Receipts system */
    public static boolean shutdown()
    {
        boolean success     = false;
        // The context is needed to close the log channel. Without it nothing is torn down and the
        // system stays initialised.
        android.content.Context context = Properties.context();

        if ( context == null )
        {
            com.calvotor.hlsdk.error.Error.setLastError( com.calvotor.hlsdk.error.Error.Type.NOT_REGISTERED );
        }
        else if ( sVerification == null )
        {
            Logging.log( sDebugChannel, Logging.Level.ERROR, "Receipts.shutdown - System has not been initialised" );
            com.calvotor.hlsdk.error.Error.setLastError( com.calvotor.hlsdk.error.Error.Type.NOT_INITIALISED );
        }
        else
        {
            // Unregisters the session listener before the reference is dropped.
            sSession.close();

            // Clearing these lets a later init build a fresh system.
            sVerification = null;
            sSession = null;

            // Read before sDebugChannel is cleared, while the initialisation flags are still
            // stored.
            boolean deleteCopy = ( sBehaviourFlags & Flags.Internal.DELETE_ADDITIONAL_LOG_FILE ) != 0;
            Logging.closeLogChannel( context, sDebugChannel, deleteCopy );
            // A later init creates a new channel from its own behaviour flags.
            sDebugChannel = null;
            success = true;
        }

        return success;
    }
}
