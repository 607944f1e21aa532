package com.calvotor.hlsdk.identification.internal;

import com.calvotor.hlsdk.error.Error;
import com.calvotor.hlsdk.identification.Session.Callback;
import com.calvotor.hlsdk.identification.Session.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class SessionListener
{
	// Indicates whether a session is currently active
	private static boolean sInSession = false;	
	
	// A collection of listeners that want to get updates on a change in focus
	private static List<SessionListener> sActiveListeners = new ArrayList<SessionListener>();		
	
	// A collection of callbacks that software developers have supplied to track session status
	private static HashMap<Event, Callback> sCallbacks = null;		
	
	private static void callCallback(Event event)
	{
		if (sCallbacks != null)
		{
			Callback callback = sCallbacks.get(event);
			
			if (callback != null)
			{
				callback.onCalled(event);
			}
		}		
	}		
	
	/**
	 * A registered game ID is checked before session state, so an unregistered app reports
	 * NOT_REGISTERED even when no session is open.
	 */
	private static boolean canSessionEnd()
	{
		if (Properties.gameId() == null)
		{
			Error.setLastError(Error.Type.NOT_REGISTERED);
			
			return false;
		}
		
		if (sInSession == false)
		{
			Error.setLastError(Error.Type.NOT_INITIALISED);
			
			return false;			
		}
		
		return true;
	}
	
	private static boolean canSessionStart()
	{
		// Check that the SDK has been registered
		if (Properties.gameId() == null)
		{
			Error.setLastError(Error.Type.NOT_REGISTERED);
			
			return false;
		}
		
		// Check a session hasn't already started
		if (sInSession)
		{
			Error.setLastError(Error.Type.ALREADY_INITIALISED);
			
			return false;			
		}
		
		return true;
	}

	public static boolean endSession()
	{
		// Check that the request is valid
		if (canSessionEnd() == false)
		{
			return false;
		}
		
		// Attempt to notify person via callback
		if (canSessionEnd())
		{
			callCallback(Event.SESSION_END);			
		}

		// Trigger the end of the current session
		SessionState.onSessionEnded();
		
		// Notify listeners
		for (SessionListener listener : sActiveListeners)
		{
			listener.sessionEventChangedToBackGround();
		}		
		
		// The ID is cleared only after listeners are told, so they can still read it while moving
		// to the background.
		SessionState.clearIdentifier();
		
		sInSession = false;
		
		return true;
	}
	
	public static boolean registerCallback(Event event, Callback callback)
	{
		Error.setLastError(Error.Type.NONE);	
		
		if (sCallbacks == null)
		{
			sCallbacks = new HashMap<Event, Callback>();
		}
		
		if (callback != null)
		{
			sCallbacks.put(event, callback);				
		}
		else
		{
			sCallbacks.remove(event);
		}
		
		return true;
	}	
	
	/**
	 * Track when this event element should be started and stopped
	 * @param listener The event object to register interest with
	 * @return Returns true if successful
	 */
	public static boolean registerInterest(SessionListener listener)
	{
		if (Properties.gameId() == null)
		{
			Error.setLastError(Error.Type.NOT_REGISTERED);
			return false;			
		}
		
		if (listener == null)
		{
			Error.setLastError(Error.Type.INVALID_PARAMETERS);
			return false;
		}

		// Listeners are compared with equals, so an instance can be registered once only.
		if (sActiveListeners.contains(listener))
		{
			Error.setLastError(Error.Type.DATA_ALREADY_PRESENT);	
			
			return false;
		}		
		
		// Add the listener to the collection of active listeners
		sActiveListeners.add(listener);
		
		// Check to see if we are in a session
		if (sInSession)
		{
			// Trigger the listener
			listener.sessionEventChangedToForeGround();
		}
		else
		{
			// Check that no other listeners are being used (if not we need to start a session)
			if (sActiveListeners.size() == 1)
			{
				// If startSession fails, the listener stays registered but is not told it is in
				// the foreground.
				SessionListener.startSession();
			}
		}
		
		return true;
	}
	
	/**
	 * Listeners are dropped without being told to go to the background, and the session flag is
	 * left unchanged.
	 */
	public static void removeAllInterest()
	{
		// Remove any established listeners from the collection
		sActiveListeners.clear();
	}
	
	public static boolean startSession()
	{
		if (canSessionStart() == false)
		{
			return false;
		}			

		// Tell the session state manager a session is starting
		sInSession = true;
		
		SessionState.onSessionStarted();
		
		// Notify listeners
		for (SessionListener listener : sActiveListeners)
		{
			listener.sessionEventChangedToForeGround();
		}		
		
		// Attempt to notify person via callback
		callCallback(Event.SESSION_START);	
		
		return true;
	}
	
	/**
	 * Unregister for events coming from this object
	 * @param listener The event object to unregister interest from
	 * @return Returns true if successful
	 */
	public static boolean unregisterInterest(SessionListener listener)
	{
		if (Properties.gameId() == null)
		{
			Error.setLastError(Error.Type.NOT_REGISTERED);
			return false;			
		}
		
		if (listener == null)
		{
			Error.setLastError(Error.Type.INVALID_PARAMETERS);
			return false;
		}
		
		if (sActiveListeners.contains(listener) == false)
		{
			Error.setLastError(Error.Type.NO_DATA);
			return false;
		}
		
		// Ending the session while the last listener is still in the list means it gets the
		// background call from endSession; sInSession is then false, so the call below is skipped
		// and it is not told twice.
		if (sActiveListeners.size() == 1)
		{
			SessionListener.endSession();
		}		
		
		// Remove the event listener
		sActiveListeners.remove(listener);
		
		// If we are already active reverse the onStart call
		if (sInSession)
		{
			listener.sessionEventChangedToBackGround();
		}		
	
		return true;
	}	
	
	public abstract void sessionEventChangedToForeGround();
	
	public abstract void sessionEventChangedToBackGround();
}
