// Stand-in for the asynchronous Amazon Kinesis client of aws-android-sdk-kinesis: runs each put of
// the in-process Kinesis (AmazonKinesisClient) on another thread and tells the AsyncHandler.
package com.amazonaws.services.kinesis;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.handlers.AsyncHandler;
import com.amazonaws.services.kinesis.model.PutRecordRequest;
import com.amazonaws.services.kinesis.model.PutRecordResult;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AmazonKinesisAsyncClient extends AmazonKinesisClient
{
	private final ExecutorService mExecutorService = Executors.newCachedThreadPool();

	public AmazonKinesisAsyncClient(AWSCredentialsProvider credentialsProvider)
	{
		super(credentialsProvider);
	}

	public Future<PutRecordResult> putRecordAsync(final PutRecordRequest putRecordRequest, final AsyncHandler<PutRecordRequest, PutRecordResult> asyncHandler)
	{
		return mExecutorService.submit(new Callable<PutRecordResult>()
		{
			@Override
			public PutRecordResult call() throws Exception
			{
				PutRecordResult result;
				try
				{
					result = putRecord(putRecordRequest);
				}
				catch (Exception exception)
				{
					asyncHandler.onError(exception);
					throw exception;
				}
				asyncHandler.onSuccess(putRecordRequest, result);
				return result;
			}
		});
	}
}
