/*
 * Checks that a game ID is exactly ten ASCII digits. Each failed check sets INVALID_PARAMETERS as
 * the last error and returns false at once. Log output appears only when a debug channel is
 * supplied.
 */
package com.calvotor.hlsdk.game;

import com.calvotor.hlsdk.debug.Logging;
import com.calvotor.hlsdk.debug.Logging.DebugChannel;
import com.calvotor.hlsdk.debug.Logging.Level;
import com.calvotor.hlsdk.error.Error;

/**
 * A class containing methods to validate a game ID
 */
public class GameId
{
	public static boolean validateGameId(String gameId)
	{
		return GameId.validateGameId(gameId, null);
	}

	public static boolean validateGameId(String gameId, DebugChannel debugChannel)
	{
		// Resetting first means a valid ID never leaves a stale error from an earlier call.
		Error.setLastError(Error.Type.NONE);
		
		// Check that a game key has been provided
		if (gameId == null || gameId.length() == 0)
		{
			if (debugChannel != null)
			{
				Logging.log(debugChannel, Level.ERROR, "GameId.validateGameId - A valid game ID must be provided");
			}
			
			Error.setLastError(Error.Type.INVALID_PARAMETERS);
			
			return false;
		}
		
		// Check payload length is 10 characters long
		if (gameId.length() != 10)
		{
			if (debugChannel != null)
			{
				Logging.log(debugChannel, Level.ERROR, "GameId.validateGameId - A game ID should be a 10 character string");
			}

			Error.setLastError(Error.Type.INVALID_PARAMETERS);
			
			return false;
		}
		
		// Check the payload only contains numbers
		if (gameId.matches("[0-9]+") == false)
		{
			if (debugChannel != null)
			{
				Logging.log(debugChannel, Level.ERROR, "GameId.validateGameId - A game ID should only contains chacters between 0-9");
			}
			
			Error.setLastError(Error.Type.INVALID_PARAMETERS);
			
			return false;
		}	

		// This ID still passes validation; it only produces a warning, and only when a channel is
		// given.
		if ("0000000000".equals(gameId))
		{
			if (debugChannel != null)
			{
				Logging.log(debugChannel, Level.WARNING, "Warning - A game ID of '0000000000' has been passed which is reserved for internal testing");
			}
		}
		
		return true;
	}		
}
