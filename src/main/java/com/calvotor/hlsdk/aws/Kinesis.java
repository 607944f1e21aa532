package com.calvotor.hlsdk.aws;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.handlers.AsyncHandler;
import com.amazonaws.services.kinesis.AmazonKinesisAsyncClient;
import com.amazonaws.services.kinesis.AmazonKinesisClient;
import com.amazonaws.services.kinesis.model.PutRecordRequest;
import com.amazonaws.services.kinesis.model.PutRecordResult;
import com.calvotor.hlsdk.network.Identifier;
import com.calvotor.hlsdk.network.Result;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * Sends records to Kinesis through lazily built shared clients, tracking async puts so they can be
 * cancelled.
 */
public class Kinesis {
    private static AmazonKinesisAsyncClient sAsyncKinesisClient = null;
    private static AmazonKinesisClient sBlockingKinesisClient = null;
    private static List<PutRequest> sPendingRequests = new ArrayList(3);

    private static PutRequest addPendingRequest(Result result) {
        PutRequest request = new PutRequest(result);
        synchronized(Kinesis.sPendingRequests) {
            Kinesis.sPendingRequests.add(request);
        }

        return request;
    }

    /**
     * Cancelled requests are removed from the list, so their handlers find nothing and send no
     * callback.
     */
    public static void cancelRequests() {
        synchronized(Kinesis.sPendingRequests) {
            for(Object item : Kinesis.sPendingRequests) {
                if(((PutRequest)item).mResult != null) {
                    ((PutRequest)item).mResult.cancel(true);
                }
            }

            Kinesis.sPendingRequests.clear();
        }
    }

    /**
     * Forces the next post to rebuild clients from the current credentials provider.
     */
    public static void credentialsCleared() {
        Kinesis.sBlockingKinesisClient = null;
        Kinesis.sAsyncKinesisClient = null;
    }

    public static void credentialsSet() {
        Kinesis.sAsyncKinesisClient = Kinesis.initialiseAsyncClient(null);
    }

    /**
     * Returns null when AWS is absent or the client can't be built; result, if given, gets code 0
     * with the reason.
     */
    private static AmazonKinesisAsyncClient initialiseAsyncClient(Result result) {
        AmazonKinesisAsyncClient asyncClient = null;
        if(State.awsAvailable()) {
            if(Kinesis.sAsyncKinesisClient == null) {
                AWSCredentialsProvider credentialsProvider = Authentication.defaultAuthentication();
                if(credentialsProvider == null) {
                    if(result != null) {
                        result.response(0, "No credentials provided");
                    }

                    return asyncClient;
                }

                try {
                    Kinesis.sAsyncKinesisClient = new AmazonKinesisAsyncClient(credentialsProvider);
                }
                catch(Exception exception) {
                    if(result != null) {
                        result.response(0, exception.getMessage());
                    }

                    return asyncClient;
                }
            }

            asyncClient = Kinesis.sAsyncKinesisClient;
        }

        return asyncClient;
    }

    /**
     * Unlike the async path, this does not check State.awsAvailable(); callers must.
     */
    private static AmazonKinesisClient initialiseBlockingClient(Result result) {
        AmazonKinesisClient blockingClient = null;
        if(Kinesis.sBlockingKinesisClient == null) {
            AWSCredentialsProvider credentialsProvider = Authentication.defaultAuthentication();
            if(credentialsProvider == null) {
                if(result != null) {
                    result.response(0, "No credentials provided");
                }

                return blockingClient;
            }

            try {
                Kinesis.sBlockingKinesisClient = new AmazonKinesisClient(credentialsProvider);
            }
            catch(Exception exception) {
                if(result != null) {
                    result.response(0, exception.getMessage());
                }

                return blockingClient;
            }
        }

        blockingClient = Kinesis.sBlockingKinesisClient;
        return blockingClient;
    }

    /**
     * Returns null when AWS is unavailable, without calling result.
     */
    public static Identifier postData(byte[] data, String streamName, String partitionKey, int flags, Result result) {
        Identifier identifier = null;
        if(!State.awsAvailable()) {
            return identifier;
        }

        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        PutRecordRequest putRecordRequest = new PutRecordRequest().withData(byteBuffer).withPartitionKey(partitionKey).withStreamName(streamName);
        // Bit 0 of flags selects the blocking client
        identifier = (flags & 1) == 0 ? postDataAsync(putRecordRequest, result) : postDataBlocking(putRecordRequest, result);

        return identifier;
    }

    private static Identifier postDataAsync(PutRecordRequest putRecordRequest, Result result) {
        Kinesis.sAsyncKinesisClient = Kinesis.initialiseAsyncClient(result);
        if(Kinesis.sAsyncKinesisClient == null) {
            return Identifier.InvalidRequest;
        }

        // The request is listed before the put starts so a fast completion can still find and
        // remove it; a put that can't start is taken off the list again.
        PutRequest request = Kinesis.addPendingRequest(result);
        try {
            request.mResult = Kinesis.sAsyncKinesisClient.putRecordAsync(putRecordRequest, request);
        }
        catch(Exception exception) {
            PutRequest.findPendingRequestAndRemove(request);
            // result is used unchecked here, so it must be non-null on this path.
            result.response(0, exception.getMessage());
        }

        // Success is reported only through result, never through the returned Identifier.
        return Identifier.InvalidRequest;
    }

    private static Identifier postDataBlocking(PutRecordRequest putRecordRequest, Result result) {
        Kinesis.sBlockingKinesisClient = Kinesis.initialiseBlockingClient(result);
        if(Kinesis.sBlockingKinesisClient == null) {
            return Identifier.InvalidRequest;
        }

        try {
            Kinesis.sBlockingKinesisClient.putRecord(putRecordRequest);
            // The blocking path reports 200 on the calling thread before returning.
            if(result != null) {
                result.response(200, "Successfully posted");
            }
        }
        catch(Exception exception) {
            if(result != null) {
                result.response(0, exception.getMessage());
            }
        }

        return Identifier.InvalidRequest;
    }

    private static class PutRequest implements AsyncHandler<PutRecordRequest, PutRecordResult> {
        private Future<PutRecordResult> mResult;
        private final Result mResultCallback;

        public PutRequest(Result result) {
            this.mResult = null;
            this.mResultCallback = result;
        }

        /**
         * Only the first of completion or cancellation wins; the other finds the request gone and
         * stays silent.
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
                this.mResultCallback.response(0, exception.getMessage());
            }
        }

        @Override  // com.amazonaws.handlers.AsyncHandler
        public void onSuccess(PutRecordRequest putRecordRequest, PutRecordResult putRecordResult) {
            if(PutRequest.findPendingRequestAndRemove(this)) {
                this.mResultCallback.response(200, "Successfully posted");
            }
        }
    }

}
