// Stand-in for the Amazon Kinesis client of aws-android-sdk-kinesis: a small in-process Kinesis.
// Streams live in this process; a stream exists once the game's side (a test or the launcher)
// creates it, and each put appends its data to the stream's records.
package com.amazonaws.services.kinesis;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.AmazonWebServiceClient;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.services.kinesis.model.PutRecordRequest;
import com.amazonaws.services.kinesis.model.PutRecordResult;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AmazonKinesisClient extends AmazonWebServiceClient
{
	// The streams of this process, by name, each with the data of its records in order
	private static final Map<String, List<byte[]>> sStreams = new HashMap<String, List<byte[]>>();

	/**
	 * The credentials are ignored here; the real client signs each request with them.
	 */
	public AmazonKinesisClient(AWSCredentialsProvider credentialsProvider)
	{
		super(new ClientConfiguration());
	}

	/** The game's side: creates the stream; a stream that already exists keeps its records. */
	public static void createStream(String streamName)
	{
		synchronized (sStreams)
		{
			if (!sStreams.containsKey(streamName))
				sStreams.put(streamName, new ArrayList<byte[]>());
		}
	}

	/** The game's side: the data of each record put to the stream so far, in order. */
	public static List<byte[]> records(String streamName)
	{
		synchronized (sStreams)
		{
			List<byte[]> records = sStreams.get(streamName);
			return (records == null) ? new ArrayList<byte[]>() : new ArrayList<byte[]>(records);
		}
	}

	public PutRecordResult putRecord(PutRecordRequest putRecordRequest)
	{
		String streamName = putRecordRequest.getStreamName();
		ByteBuffer data = putRecordRequest.getData().duplicate();
		byte[] bytes = new byte[data.remaining()];
		data.get(bytes);

		synchronized (sStreams)
		{
			List<byte[]> records = sStreams.get(streamName);
			if (records == null)
			{
				AmazonServiceException exception = new AmazonServiceException("Stream " + streamName + " not found");
				exception.setErrorCode("ResourceNotFoundException");
				exception.setStatusCode(400);
				exception.setServiceName("AmazonKinesis");
				throw exception;
			}
			records.add(bytes);
			// Sequence numbers count records from 1, unlike Kinesis's own.
			return new PutRecordResult().withSequenceNumber(String.valueOf(records.size()));
		}
	}
}
