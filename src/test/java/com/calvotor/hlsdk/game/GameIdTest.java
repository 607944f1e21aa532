/*
 * A game id is valid only as exactly ten digits, all zeros included; an empty, nine-character or
 * non-digit id is refused with INVALID_PARAMETERS.
 */
package com.calvotor.hlsdk.game;

import static org.junit.Assert.*;

import com.calvotor.hlsdk.error.Error;

import org.junit.Test;

public class GameIdTest
{
	@Test
	public void onlyTenDigitIdsAreValid()
	{
		assertTrue(GameId.validateGameId("0123456789"));
		assertEquals(Error.Type.NONE, Error.getLastError());
		assertTrue(GameId.validateGameId("0000000000"));
		for (String bad : new String[] { "", "012345678", "01234x6789" })
		{
			// Reset first so each failure must set the error itself.
			Error.setLastError(Error.Type.NONE);
			assertFalse(bad, GameId.validateGameId(bad));
			assertEquals(Error.Type.INVALID_PARAMETERS, Error.getLastError());
		}
	}
}
