/*
 * Each platform type validates and maps to its short code; the last two types, DEFAULT and
 * UNKNOWN, share the first type's code.
 */
package com.calvotor.hlsdk.identification;

import static org.junit.Assert.*;

import org.junit.Test;

public class PlatformTest
{
	@Test
	public void eachPlatformHasItsShortCode()
	{
		String[] expected = { "ANME", "AZME", "SAME", "ANME", "ANME" };
		Platform.Type[] types = { Platform.Type.GOOGLE, Platform.Type.AMAZON, Platform.Type.SAMSUNG, Platform.Type.DEFAULT, Platform.Type.UNKNOWN };
		for (int i = 0; i < types.length; i++)
		{
			assertTrue(Platform.validate(types[i]));
			assertEquals(expected[i], Platform.getShortCode(types[i]));
		}
	}
}
