/*
 * Reserved keys are matched without regard to case, GID is refused though not on the list, and
 * empty keys or values fail too, each setting INVALID_PARAMETERS; an accepted key is stored
 * lowercased.
 */
package com.calvotor.hlsdk.events;

import static org.junit.Assert.*;

import com.calvotor.hlsdk.error.Error;

import java.util.Collections;

import org.junit.Test;

public class KeysTest
{
	@Test
	public void customDataRefusesReservedAndEmptyKeysAndValues()
	{
		Keys.registerReservedKeyList(new String[] { "store", "Coins" });
		for (String[] kv : new String[][] { { "GID", "1" }, { "Store", "1" }, { "coins", "1" }, { "", "1" }, { "level", "" } })
		{
			Error.setLastError(Error.Type.NONE);
			assertFalse(kv[0], Keys.setCustomEventData(kv[0], kv[1]));
			assertEquals(Error.Type.INVALID_PARAMETERS, Error.getLastError());
		}
		assertTrue(Keys.customEventData().isEmpty());

		assertTrue(Keys.setCustomEventData("Level_Name", "forest"));
		assertEquals(Collections.singletonMap("level_name", "forest"), Keys.customEventData());
		// The data and the reserved list outlive this test, so both are cleared.
		Keys.clearCustomEventData();
		Keys.clearRegisteredKeyList();
	}
}
