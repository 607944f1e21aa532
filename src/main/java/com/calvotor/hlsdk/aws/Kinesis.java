/*
 * Sends byte records to a named Kinesis stream, either on the calling thread or asynchronously,
 * and reports each outcome through a Result callback. postData builds the put request and picks a
 * path from the flags. Each path lazily creates its own shared static client from the
 * Authentication provider. Async puts are tracked in a shared pending list, and a completion
 * reaches its callback only while its put is still on that list, so cancelRequests silences any
 * put it drops. credentialsCleared and credentialsSet let the caller discard and rebuild the
 * clients when the provider changes.
 */
package com.calvotor.hlsdk.aws;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.handlers.AsyncHandler;
import com.amazonaws.services.kinesis.AmazonKinesisAsyncClient;
import com.amazonaws.services.kinesis.AmazonKinesisClient;
import com.amazonaws.services.kinesis.model.PutRecordRequest;
import com.amazonaws.services.kinesis.model.PutRecordResult;
import com.calvotor.hlsdk.network.Behaviour;
import com.calvotor.hlsdk.network.Identifier;
import com.calvotor.hlsdk.network.Result;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public class Kinesis {
    /**
     * Both clients are built on first use and kept until credentialsCleared drops them.
     */
    private static AmazonKinesisAsyncClient sAsyncKinesisClient = null;
    private static AmazonKinesisClient sBlockingKinesisClient = null;
    /**
     * Guarded by its own monitor. It holds each async put from just before the put starts until
     * its first completion, failure or cancel.
     */
    private static List<PutRequest> sPendingRequests = new ArrayList<>(3);

    private static PutRequest addPendingRequest(Result result) {
        PutRequest request = new PutRequest(result);
        synchronized(Kinesis.sPendingRequests) {
            Kinesis.sPendingRequests.add(request);
        }

        return request;
    }

    /**
     * Cancels, with interruption, every put whose future is already stored, then empties the list.
     * A put whose future is not yet stored is only dropped from the list. Either way its later
     * onSuccess or onError finds nothing and stays silent.
     */
    public static void cancelRequests() {
        synchronized(Kinesis.sPendingRequests) {
            for(PutRequest request : Kinesis.sPendingRequests) {
                if(request.mFuture != null) {
                    request.mFuture.cancel(true);
                }
            }

            Kinesis.sPendingRequests.clear();
        }
    }

    public static void credentialsCleared() {
        Kinesis.sBlockingKinesisClient = null;
        Kinesis.sAsyncKinesisClient = null;
    }

    /**
     * Builds only the async client; the blocking one is rebuilt on its next use. An async client
     * that already exists is kept as is.
     */
    public static void credentialsSet() {
        Kinesis.sAsyncKinesisClient = Kinesis.initialiseAsyncClient(null);
    }

    /**
     * Returns the cached client when one is present. Otherwise it needs a provider from
     * Authentication; a missing provider or a constructor exception is reported as FAILED to
     * result when one is given, and null is returned so the caller stops.
     */
    private static AmazonKinesisAsyncClient initialiseAsyncClient(Result result) {
        if(State.awsAvailable()) {
            if(Kinesis.sAsyncKinesisClient == null) {
                AWSCredentialsProvider credentialsProvider = Authentication.defaultAuthentication();
                if(credentialsProvider == null) {
                    if(result != null) {
                        result.response(Result.FAILED, "No credentials provided");
                    }

                    return null;
                }

                try {
                    Kinesis.sAsyncKinesisClient = new AmazonKinesisAsyncClient(credentialsProvider);
                }
                catch(Exception exception) {
                    if(result != null) {
                        result.response(Result.FAILED, exception.getMessage());
                    }

                    return null;
                }
            }

            return Kinesis.sAsyncKinesisClient;
        }

        return null;
    }

    /**
     * Works like initialiseAsyncClient but skips the AWS check, which postData makes before
     * reaching the blocking path.
     */
    private static AmazonKinesisClient initialiseBlockingClient(Result result) {
        if(Kinesis.sBlockingKinesisClient == null) {
            AWSCredentialsProvider credentialsProvider = Authentication.defaultAuthentication();
            if(credentialsProvider == null) {
                if(result != null) {
                    result.response(Result.FAILED, "No credentials provided");
                }

                return null;
            }

            try {
                Kinesis.sBlockingKinesisClient = new AmazonKinesisClient(credentialsProvider);
            }
            catch(Exception exception) {
                if(result != null) {
                    result.response(Result.FAILED, exception.getMessage());
                }

                return null;
            }
        }

        return Kinesis.sBlockingKinesisClient;
    }

    /**
     * Returns null, without calling result, when the AWS SDK is absent. Otherwise the outcome
     * arrives through result, and the returned identifier is InvalidRequest on every path.
     */
    public static Identifier postData(byte[] data, String streamName, String partitionKey, int flags, Result result) {
        if(!State.awsAvailable()) {
            return null;
        }

        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        PutRecordRequest putRecordRequest = new PutRecordRequest().withData(byteBuffer).withPartitionKey(partitionKey).withStreamName(streamName);
        // Bit 0 of flags selects the blocking client
        return (flags & Behaviour.BLOCKING) == 0 ? postDataAsync(putRecordRequest, result) : postDataBlocking(putRecordRequest, result);
    }

    /**
     * Returns at once. result is called later through PutRequest's handler methods, or here if
     * putRecordAsync throws.
     */
    private static Identifier postDataAsync(PutRecordRequest putRecordRequest, Result result) {
        Kinesis.sAsyncKinesisClient = Kinesis.initialiseAsyncClient(result);
        if(Kinesis.sAsyncKinesisClient == null) {
            return Identifier.InvalidRequest;
        }

        // The request is listed before the put starts so a fast completion can still find and
        // remove it; a put that can't start is taken off the list again.
        PutRequest request = Kinesis.addPendingRequest(result);
        try {
            request.mFuture = Kinesis.sAsyncKinesisClient.putRecordAsync(putRecordRequest, request);
        }
        catch(Exception exception) {
            PutRequest.findPendingRequestAndRemove(request);
            result.response(Result.FAILED, exception.getMessage());
        }

        return Identifier.InvalidRequest;
    }

    /**
     * Waits for the put on the calling thread and reports SUCCESS or FAILED to result, if one is
     * given, before returning.
     */
    private static Identifier postDataBlocking(PutRecordRequest putRecordRequest, Result result) {
        Kinesis.sBlockingKinesisClient = Kinesis.initialiseBlockingClient(result);
        if(Kinesis.sBlockingKinesisClient == null) {
            return Identifier.InvalidRequest;
        }

        try {
            Kinesis.sBlockingKinesisClient.putRecord(putRecordRequest);
            if(result != null) {
                result.response(Result.SUCCESS, "Successfully posted");
            }
        }
        catch(Exception exception) {
            if(result != null) {
                result.response(Result.FAILED, exception.getMessage());
            }
        }

        return Identifier.InvalidRequest;
    }

    /**
     * Serves both as the pending-list entry and as the SDK completion handler, so the list
     * identifies each put by this object.
     */
    private static class PutRequest implements AsyncHandler<PutRecordRequest, PutRecordResult> {
        private Future<PutRecordResult> mFuture;
        private final Result mResultCallback;

        public PutRequest(Result result) {
            this.mFuture = null;
            this.mResultCallback = result;
        }

        /**
         * Matches by identity, since equals is not overridden. Only the first caller that removes
         * a request gets true, so at most one of onSuccess and onError reaches the callback.
         */
        private static boolean findPendingRequestAndRemove(PutRequest request) {
            synchronized(Kinesis.sPendingRequests) {
                int index = Kinesis.sPendingRequests.indexOf(request);
                if(index == -1) {
                    return false;
                }

                Kinesis.sPendingRequests.remove(index);
            }

            return true;
        }

        @Override  // com.amazonaws.handlers.AsyncHandler
        public void onError(Exception exception) {
            if(PutRequest.findPendingRequestAndRemove(this)) {
                this.mResultCallback.response(Result.FAILED, exception.getMessage());
            }
        }

        @Override  // com.amazonaws.handlers.AsyncHandler
        public void onSuccess(PutRecordRequest putRecordRequest, PutRecordResult putRecordResult) {
            if(PutRequest.findPendingRequestAndRemove(this)) {
                this.mResultCallback.response(Result.SUCCESS, "Successfully posted");
            }
        }
    }

}
