// Stand-in for the Kinesis PutRecord request of aws-android-sdk-kinesis: the data, partition key
// and stream name of one record.
package com.amazonaws.services.kinesis.model;

import com.amazonaws.AmazonWebServiceRequest;

import java.nio.ByteBuffer;

public class PutRecordRequest extends AmazonWebServiceRequest
{
	private ByteBuffer mData;
	private String mPartitionKey;
	private String mStreamName;

	public ByteBuffer getData()
	{
		return mData;
	}

	public String getPartitionKey()
	{
		return mPartitionKey;
	}

	public String getStreamName()
	{
		return mStreamName;
	}

	public PutRecordRequest withData(ByteBuffer data)
	{
		mData = data;
		return this;
	}

	public PutRecordRequest withPartitionKey(String partitionKey)
	{
		mPartitionKey = partitionKey;
		return this;
	}

	public PutRecordRequest withStreamName(String streamName)
	{
		mStreamName = streamName;
		return this;
	}
}
