/*
 * Round-trips a text through AES with a Base64 key of sixteen ASCII bytes, and checks that
 * encodeAes returns null for a key it cannot use.
 */
package com.calvotor.hlsdk.encryption;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Base64;

import org.junit.Test;

public class EncryptionTest
{
	@Test
	public void aesRoundTripsWithBase64KeyAndBadKeyGivesNull() throws Exception
	{
		String key = Base64.getEncoder().encodeToString("0123456789abcdef".getBytes("ASCII"));
		byte[] plain = "receipt body".getBytes("UTF-8");

		byte[] coded = Encryption.encodeAes(plain, key, null);
		assertFalse(Arrays.equals(plain, coded));
		assertArrayEquals(plain, Encryption.decodeAes(coded, key, null));

		assertNull(Encryption.encodeAes(plain, "c2hvcnQ=", null));
	}
}
