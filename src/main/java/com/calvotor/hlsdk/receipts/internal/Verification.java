package com.calvotor.hlsdk.receipts.internal;

import com.calvotor.hlsdk.debug.Logging;
import com.calvotor.hlsdk.identification.internal.KeysListener;
import com.calvotor.hlsdk.identification.internal.Properties;
import com.calvotor.hlsdk.identification.internal.SessionState;
import com.calvotor.hlsdk.network.Behaviour;
import com.calvotor.hlsdk.network.Request;
import com.calvotor.hlsdk.network.Result;
import com.calvotor.hlsdk.receipts.Receipts;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the queued purchase receipts and asks the verification server about them. A request
 * leaves the queue once it has an answer; one that got no answer is queued again for the next
 * processing.
 */
public class Verification
{
    /** One queued verification request */
    private static final class VerificationRequest
    {
        final String              mProductId;
        final String              mReceipt;
        final String              mSignature;
        final Map<String, Object> mData;
        final Map<String, String> mTerms;
        final String              mSessionId;

        VerificationRequest( String productId, String receipt, String signature, Map<String, Object> data,
                             Map<String, String> terms, String sessionId )
        {
            mProductId = productId;
            mReceipt   = receipt;
            mSignature = signature;
            mData      = data;
            mTerms     = terms;
            mSessionId = sessionId;
        }
    }

    private final Logging.DebugChannel      mDebugChannel;                                      /** Channel used for debug message logging */
    private final String                    mLocation;                                          /** Address of the verification server */
    private final int                       mFlags;                                             /** Behaviour flags given at initialisation */
    /**
     * Guarded by its own lock, since results may re-queue requests from other threads.
     */
    private final List<VerificationRequest> mQueue    = new ArrayList<VerificationRequest>();   /** Requests waiting for an answer */
    /**
     * Read once for each request, so a change during processing applies to the requests not yet
     * handled.
     */
    private volatile boolean                mApproveAll;                                        /** Whether every request is approved without the server */

    public Verification( Logging.DebugChannel channel, String location, int flags )
    {
        mDebugChannel = channel;
        mLocation     = location;
        mFlags        = flags;
        mApproveAll   = ( flags & Receipts.Behaviour.APPROVE_ALL_VERIFICATION_REQUESTS ) != 0;
    }

    /**
     * Switches the approval of all requests on or off
     *
     * @param approve Whether to approve all requests without asking the server
     */
    public boolean approveAllVerificationRequests( boolean approve )
    {
        mApproveAll = approve;
        return true;
    }

    /** Keeps a request until the next processing; the session it was queued in goes with it */
    public boolean queueVerificationRequest( String              productId,
                                             String              receipt,
                                             String              signature,
                                             Map<String, Object> data,
                                             Map<String, String> terms )
    {
        synchronized ( mQueue )
        {
            // The session is the one in which the request was queued, not the one in which it is
            // processed.
            mQueue.add( new VerificationRequest( productId, receipt, signature, data, terms,
                                                 SessionState.identifier() ) );
        }

        return true;
    }

    /**
     * Answers every queued request through the callback
     *
     * @param callback Receives the results of the verifications
     */
    public boolean processVerificationRequests( final Receipts.Results callback )
    {
        List<VerificationRequest> requests;

        synchronized ( mQueue )
        {
            // Copied and cleared, so requests re-queued by results during this pass wait for the
            // next call.
            requests = new ArrayList<VerificationRequest>( mQueue );
            mQueue.clear();
        }

        for ( final VerificationRequest request : requests )
        {
            // Never contacts the server and reports VALID.
            if ( mApproveAll )
            {
                Logging.log( mDebugChannel, Logging.Level.DEBUG,
                             "Verification - Approving the purchase of %s", request.mProductId );
                complete( callback, request, Receipts.VerificationStatus.VALID );
                continue;
            }

            int behaviour = ( mFlags & Flags.Internal.SEND_DATA_SYNCHRONOUSLY ) != 0 ? Behaviour.BLOCKING
                                                                                     : Behaviour.NONE;

            Result result = new Result()
            {
                @Override
                public void response( int response, String string )
                {
                    // Only FAILED means there was no answer. Any other code that is not SUCCESS is
                    // an answer, and it counts as INVALID.
                    if ( response == Result.FAILED )
                    {
                        Logging.log( mDebugChannel, Logging.Level.WARNING,
                                     "Verification - No answer for %s: %s", request.mProductId, string );
                        synchronized ( mQueue )
                        {
                            // The request is queued again and also reported as UNVERIFIED, so the
                            // callback may hear about it again after the next processing.
                            mQueue.add( request );
                        }
                        complete( callback, request, Receipts.VerificationStatus.UNVERIFIED );
                    }
                    else
                    {
                        Logging.log( mDebugChannel, Logging.Level.DEBUG,
                                     "Verification - Server answered %d for %s", response, request.mProductId );
                        complete( callback, request, response == Result.SUCCESS ? Receipts.VerificationStatus.VALID
                                                                                : Receipts.VerificationStatus.INVALID );
                    }
                }
            };

            if ( Request.postData( body( request ), mLocation, behaviour, mDebugChannel, result ) == null )
            {
                // Rejected before sending, so the result is never called
                result.response( Result.FAILED, "Request not sent" );
            }
        }

        return true;
    }

    /** The JSON body sent to the server for a request */
    private byte[] body( VerificationRequest request )
    {
        JSONObject body = new JSONObject();

        // A put that throws skips the puts after it, and the JSON built so far is still sent.
        try
        {
            body.put( "productId", request.mProductId );
            body.put( "receipt", request.mReceipt );
            body.put( "signature", request.mSignature );
            // org.json removes a key that is put with a null value, so missing data or terms are
            // left out of the body.
            body.put( "data", request.mData == null ? null : new JSONObject( request.mData ) );
            body.put( "terms", request.mTerms == null ? null : new JSONObject( request.mTerms ) );
            body.put( "sessionId", request.mSessionId );
            body.put( "keyIdentifier", KeysListener.currentKeys().KeyIdentifier );
            body.put( "gameId", Properties.gameId() );
        }
        catch ( Exception e )
        {
            Logging.log( mDebugChannel, Logging.Level.ERROR, "Verification.body - Exception raised: %s", e.getMessage() );
        }

        return body.toString().getBytes( StandardCharsets.UTF_8 );
    }

    /** Reports a request's outcome, with the order ID of its receipt as the billing identifier */
    private static void complete( Receipts.Results callback, VerificationRequest request,
                                  Receipts.VerificationStatus status )
    {
        // An empty string stands for no order ID, either when the receipt is not JSON or when it
        // has no orderId.
        String orderId = "";

        try
        {
            orderId = new JSONObject( request.mReceipt ).optString( "orderId", "" );
        }
        catch ( Exception e )
        {
            // Not the store's purchase JSON, so there is no order ID
        }

        callback.onVerificationComplete( request.mProductId, request.mReceipt, request.mData, status, orderId );
    }
}
