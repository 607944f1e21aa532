package com.calvotor.hlsdk.error;

/**
 * Holds the reason an HLSDK call failed. Many calls clear it to NONE first; others, such as a
 * successful session start or end or key registration, leave it as it was.
 */
public class Error
{
	public enum Type
	{
		NONE,
		NOT_INITIALISED,
		NOT_REGISTERED,
		ALREADY_INITIALISED,
		INVALID_PARAMETERS,
		EXCEPTION,
		OUT_OF_MEMORY,
		DATA_ALREADY_PRESENT,
		NO_DATA,
		NOT_IN_SESSION,
		NO_IDENTIFIERS
	}

	// The error of the last call
	private static volatile Type sLastError = Type.NONE;

	public static Type getLastError()
	{
		return sLastError;
	}

	public static void setLastError(Type type)
	{
		sLastError = type;
	}
}
