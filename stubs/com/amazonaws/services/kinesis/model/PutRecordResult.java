// Stand-in for the Kinesis PutRecord result of aws-android-sdk-kinesis: the sequence number the
// stream gave the record.
package com.amazonaws.services.kinesis.model;

public class PutRecordResult
{
	private String mSequenceNumber;

	public String getSequenceNumber()
	{
		return mSequenceNumber;
	}

	public PutRecordResult withSequenceNumber(String sequenceNumber)
	{
		mSequenceNumber = sequenceNumber;
		return this;
	}
}
