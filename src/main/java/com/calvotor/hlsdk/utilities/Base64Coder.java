package com.calvotor.hlsdk.utilities;

/**
 * Standard Base64, handed on to the platform's encoder.
 */
public class Base64Coder
{
	public static char[] encode(byte[] data)
	{
		// NO_WRAP keeps the whole output on one line, with no newline characters.
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP).toCharArray();
	}
}
