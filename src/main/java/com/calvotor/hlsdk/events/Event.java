package com.calvotor.hlsdk.events;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.view.Display;
import android.view.WindowManager;

import com.calvotor.hlsdk.debug.Logging;
import com.calvotor.hlsdk.error.Error;
import com.calvotor.hlsdk.identification.Platform;
import com.calvotor.hlsdk.identification.internal.KeysListener;
import com.calvotor.hlsdk.identification.internal.Properties;
import com.calvotor.hlsdk.identification.internal.SessionState;
import com.calvotor.hlsdk.network.Connectivity;
import com.calvotor.hlsdk.stream.BitStreamOutputStream;
import com.calvotor.hlsdk.utilities.Base64Coder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Used to build an event JSON to be sent off to encrypted output stream */
public class Event {

    /**
     * @param eventName is a string representing the event id
     * @return true if the event has been registered
     */
    public boolean registerEvent(String eventName, Logging.DebugChannel debugLoggingChannel) {
        if ((eventName == null) || (eventName.length() == 0)) {
            Logging.log(debugLoggingChannel, Logging.Level.ERROR, "Event name is null OR empty");
            Error.setLastError(Error.Type.INVALID_PARAMETERS);
            return false;
        }
        // Names are lower-cased with a fixed locale, so the result does not depend on the device
        // locale. With no parameters the event carries no "p" field.
        JSONObject eventData = formatEventDataAsJsonObject(eventName.toLowerCase(Locale.UK), (JSONObject) null, debugLoggingChannel);
        if (eventData == null) {
            return false;
        }
        return mEventData.add(eventData);
    }

    /**
     * @param eventName is a string representing the event id
     * @param eventValue is a string used to represent an event value.
     * @return true if the event has been registered with the value
     */
    public boolean registerEvent(String eventName, String eventValue, Logging.DebugChannel debugLoggingChannel) {
        if ((eventName == null) || (eventName.length() == 0)) {
            Logging.log(debugLoggingChannel, Logging.Level.ERROR, "Event name is null OR empty");
            Error.setLastError(Error.Type.INVALID_PARAMETERS);
            return false;
        }
        if ((eventValue == null) || (eventValue.length() == 0)) {
            Logging.log(debugLoggingChannel, Logging.Level.ERROR, "Event value is null OR empty");
            Error.setLastError(Error.Type.INVALID_PARAMETERS);
            return false;
        }
        // A plain value is stored under "p" as a string.
        JSONObject eventData = formatEventDataAsJsonObject(eventName.toLowerCase(Locale.UK), eventValue, debugLoggingChannel);
        return (eventData == null) ? false : mEventData.add(eventData);
    }

    /**
     * @param eventName is a string representing the event id
     * @param eventParameters is a map containing pairs of 'key' - 'value'
     * to be used for this event
     * @return true if the event has been registered with the
     * map of parameters
     */
    public boolean registerEvent(String eventName, Map<String,String> eventParameters, Logging.DebugChannel debugLoggingChannel) {
        if ((eventName == null) || (eventName.length() == 0)) {
            Logging.log(debugLoggingChannel, Logging.Level.ERROR, "Event name is null OR empty");
            Error.setLastError(Error.Type.INVALID_PARAMETERS);
            return false;
        }
        if ((eventParameters == null) || (eventParameters.size() == 0)) {
            Logging.log(debugLoggingChannel, Logging.Level.ERROR, "Param Map is null OR empty");
            Error.setLastError(Error.Type.INVALID_PARAMETERS);
            return false;
        }
        // Parameter keys are lower-cased too. Two keys that differ only in case collapse into one,
        // and whichever is iterated later wins.
        HashMap<String,Object> eventParamsMap = new HashMap<>(eventParameters.size());
        for (Map.Entry<String,String> entry : eventParameters.entrySet()) {
            eventParamsMap.put(entry.getKey().toLowerCase(Locale.UK), entry.getValue());
        }
        JSONObject eventData = formatEventDataAsJsonObject(eventName.toLowerCase(Locale.UK), new JSONObject(eventParamsMap), debugLoggingChannel);
        return (eventData == null) ? false : mEventData.add(eventData);
    }

    /**
     * @param screenId is the name of the screen where the touch event occurred
     * @param x is the x value of the touch event
     * @param y is the y value of the touch event
     * @param type is the type of the touch event
     * @param flags is the state of the touch event
     * @return true if the touch has been logged
     */
    public boolean registerTouchEvent(String screenId, short x, short y, int type, int flags, Logging.DebugChannel debugLoggingChannel) {
    	// This creates one bit-packed buffer per screen on first use. The lock stops two threads
    	// from both creating one.
    	synchronized (mTouchEvents) {
			if (!mTouchEvents.containsKey(screenId)) {
				TouchEvent touchEvent = new TouchEvent();
				touchEvent.byteStream = new ByteArrayOutputStream();
				touchEvent.bitStream = new BitStreamOutputStream(touchEvent.byteStream);
				touchEvent.size = 0;
				touchEvent.full = false;
				mTouchEvents.put(screenId, touchEvent);
			}
    	}
    	
    	// Milliseconds since session start; sessionStartTime() is treated as seconds. For example,
    	// a start of 1000 s and elapsedRealtime 1,002,500 ms give t = 2500.
    	long t = SystemClock.elapsedRealtime() - (SessionState.sessionStartTime() * 1000L);
    	
		try {
	    	synchronized (mTouchEvents) {
				// Once MAX_SIZE touches are stored, further ones are dropped and the buffer is
				// flagged full. The flag is sent as "ff".
				if (mTouchEvents.get(screenId).size >= TouchEvent.MAX_SIZE) {
					Logging.log(debugLoggingChannel, Logging.Level.ERROR, "Screen id=" + screenId + " buffer is full");
					mTouchEvents.get(screenId).full = true;
					Error.setLastError(Error.Type.OUT_OF_MEMORY);
					return false;
				}
		    	BitStreamOutputStream os = mTouchEvents.get(screenId).bitStream;
				// Each record is the compact time, then 13-bit x, 13-bit y, 8-bit type and 8-bit
				// flags. Changing this order or these widths changes the data sent in "d".
				os.writeBitFieldCompact((int)t);
				// Coordinates are clamped to 0..8191 to fit 13 bits: x=9000 is stored as 8191 and
				// a negative x as 0.
				os.writeBitFieldEx(clamp(x, 0, 8191), 13);
				os.writeBitFieldEx(clamp(y, 0, 8191), 13);
				// type and flags are narrowed to short before clamping, so (short)40000 is
				// negative and stores 0.
				os.writeBitFieldEx(clamp((short)type, 0, 255), 8);
				os.writeBitFieldEx(clamp((short)flags, 0, 255), 8);
				mTouchEvents.get(screenId).size++;
			}
			return true;
		}
		catch (IOException e) {
			Logging.log(debugLoggingChannel, Logging.Level.ERROR, e.getMessage());
			Error.setLastError(Error.Type.EXCEPTION);
		}

		return false;
    }
    
    public boolean closeTouchEvents(String screenId, Logging.DebugChannel debugLoggingChannel) {
    	// Held until the buffer is closed and removed, so no touch is written into it meanwhile
    	synchronized (mTouchEvents) {
        	TouchEvent touches = mTouchEvents.get(screenId);
        	if (touches == null) {
        		Logging.log(debugLoggingChannel, Logging.Level.ERROR, "Screen id=" + screenId + " was never logged");
        		Error.setLastError(Error.Type.INVALID_PARAMETERS);
        		return false;
        	}
    	
        	try {
            	touches.bitStream.close();
        	}
        	catch (IOException e) {
        		Error.setLastError(Error.Type.EXCEPTION);
        		return false;
        	}
    	
        	// With no bytes written, nothing is registered and true is returned. The entry is not
        	// removed.
        	if (touches.byteStream.toByteArray().length > 0) {
            	HashMap<String,String> data = new HashMap<>();
            	data.put("id", screenId);
            	data.put("ff", touches.full ? "1" : "0");
            	data.put("cnt", String.valueOf(touches.size));
            	// "d" holds the packed records in Base64, "cnt" their number, and "ff" is 1 if any
            	// touch was dropped.
            	data.put("d", new String(Base64Coder.encode(touches.byteStream.toByteArray())));
            	mTouchEvents.remove(screenId);
        	
            	// This goes through the map overload, so the keys are lower-cased and the event is
            	// named "tch".
            	return registerEvent("tch", data, debugLoggingChannel);
        	}
        	else {
        		return true;
        	}
    	}
    }

    /**
     * @return true if events have been registered (but not yet flushed)
     */
    public boolean eventsRegistered() {
        return mEventData.size() != 0;
    }

    /**
     * @return the list of events and key/values logged so far
     */
    public List<JSONObject> getEventData() {
        // This is the live list, not a copy. Changes made by the caller alter what is generated.
        return mEventData;
    }

    /** clears all events */
    public void clearEvents() {
        mEventData.clear();
    }

    /** adds events
     * @param events is a JSONObject list of events to append
     */
    public void appendEventData(List<JSONObject> events) {
        // Events are appended without a duplicate check, so appending the same list twice sends
        // its events twice.
        mEventData.addAll(events);
    }

    /** Converts the list of events, together with the reserved and custom keys, to JSON
     * @param customKeyData is an optional map of additional key/values for this call
     * @param displaySessionId is an optional session id to use instead of the current one
     * @return the events as a JSON string, ready to be encrypted
     */
    public String generateEventData(Map<String,String> customKeyData, String displaySessionId) {

    	// If not initialised return null
        if (Properties.context() == null) {
            return null;
        }

        // If we don't have the encryption key we can't send events
        KeysListener.Components encKey = KeysListener.currentKeys();
        if (encKey == null) {
            return null;
        }
        
        // Use the session matching the supplied display session id, if any
        String session = null;
        if (displaySessionId == null) {
        	session = SessionState.identifier(); 
        }
        else {
        	session = SessionState.identifier(displaySessionId);
        } 
        if (session == null) {
        	return null;
        }

        String lang = "Unknown";
        try {
            // getISO3Language throws when no three-letter code exists, and "Unknown" is then kept.
            // Double quotes in device strings become single quotes.
            lang = Locale.getDefault().getISO3Language().replace('"', '\'');
        }
        catch (MissingResourceException e) {}
        String country = Locale.getDefault().getCountry().replace('"', '\'');
        String deviceOS = Build.VERSION.RELEASE.replace('"', '\'');
        String packageName = Properties.context().getApplicationContext().getPackageName().replace('"', '\'');
        String platform = Platform.getShortCode(Properties.platform());
        String manufacturer = Build.MANUFACTURER.replace('"', '\'');
        String model = Build.MODEL.replace('"', '\'');

        // Reserved keys go in first, so a custom key with the same name replaces them.
        final Map<String,Object> event_data = new LinkedHashMap<>();

        event_data.put(Keys.ReservedKeys[0], session);
        event_data.put(Keys.ReservedKeys[1], System.currentTimeMillis());
        event_data.put(Keys.ReservedKeys[2], SystemClock.elapsedRealtime());
        event_data.put(Keys.ReservedKeys[3], SessionState.sessionStartTime());
        event_data.put(Keys.ReservedKeys[6], packageName);
        event_data.put(Keys.ReservedKeys[7], "no");
        event_data.put(Keys.ReservedKeys[12], Properties.gameId());
        event_data.put(Keys.ReservedKeys[18], platform);
        event_data.put(Keys.ReservedKeys[19], country);
        event_data.put(Keys.ReservedKeys[10], encKey.KeyIdentifier);
        event_data.put(Keys.ReservedKeys[11], (encKey.TrackingLimited ? "yes" : "no"));
        event_data.put(Keys.ReservedKeys[14], lang);
        event_data.put(Keys.ReservedKeys[16], deviceOS);
        event_data.put(Keys.ReservedKeys[17], "3.2.4");
        event_data.put(Keys.ReservedKeys[21], Connectivity.detectConnectionType(Properties.context()));
        event_data.put(Keys.ReservedKeys[22], SessionState.bytesRx());
        event_data.put(Keys.ReservedKeys[23], SessionState.bytesTx());

        if (Properties.context() != null) {
            WindowManager wm = (WindowManager) Properties.context().getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                event_data.put(Keys.ReservedKeys[24], display.getWidth());
                event_data.put(Keys.ReservedKeys[25], display.getHeight());
            }
        }

        try {
            PackageInfo info = Properties.context().getPackageManager().getPackageInfo(Properties.context().getApplicationContext().getPackageName(), 0);
            event_data.put(Keys.ReservedKeys[13], info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        event_data.put(Keys.ReservedKeys[15], String.format("%s %s", manufacturer, model));

        // Include the registered events as an array
        if (mEventData.size() > 0) {
            JSONArray events = new JSONArray();
            for (JSONObject event : mEventData) {
                events.put(event);
            }
            event_data.put(Keys.ReservedKeys[5], events);
        }
        // The count is always present and is 0 with no events. The event array key is only added
        // when there are events.
        event_data.put(Keys.ReservedKeys[4], mEventData.size());

        // Ensure any custom keys data is included
        Map<String,String> keyData = Properties.customKeyData();
        if ((keyData != null) && (keyData.size() > 0)) {
            for (Map.Entry<String, String> entry : keyData.entrySet()) {
                event_data.put(entry.getKey(), entry.getValue());
            }
        }

        // Add any additional custom key/values passed to this current call
        if ((customKeyData != null) && (customKeyData.size() > 0)) {
            for (Map.Entry<String, String> entry : customKeyData.entrySet()) {
                event_data.put(entry.getKey(), entry.getValue());
            }
        }

        // This does not clear the queue; clearEvents does.
        return new JSONObject(event_data).toString();
    }

    /*
     * Internal definitions. 
     */

    // List of any events which have been registered
    private List<JSONObject> mEventData = new ArrayList<>();

	// Support for touch events
    private HashMap<String,TouchEvent> mTouchEvents = new HashMap<>();

	public class TouchEvent {
		/**
		 * MAX_SIZE counts touch records per screen, not bytes.
		 */
		final public static int MAX_SIZE = 10000;
		public ByteArrayOutputStream byteStream;
		public BitStreamOutputStream bitStream;
		int size = 0;
		boolean full = false;
	}

	/*
	 * Internal functions
	 */

	private short clamp(short val, int min, int max) {
    	if (val < min) {
    		val = (short)min;
    	}
    	else if (val > max) {
    		val = (short)max;
    	}
    	return val;
    }
	
    /**
     * Every event has "t" in wall-clock milliseconds, "ts" in milliseconds since boot, and "e" for
     * the name.
     */
    private JSONObject createJsonEvent(String eventName) throws Exception {
        // Add wall clock and uptime timestamps to the event
        JSONObject entry = new JSONObject();
        entry.put("t", System.currentTimeMillis());
        entry.put("ts", SystemClock.elapsedRealtime());
        entry.put("e", eventName);
        return entry;
    }

    private JSONObject formatEventDataAsJsonObject(String eventName, String eventValue, Logging.DebugChannel debugLoggingChannel) {
        JSONObject jsonEvent = null;
        try {
            // Unlike the JSONObject overload, an empty value is refused here.
            if ((eventName == null) || (eventName.length() == 0) || (eventValue == null) || (eventValue.length() == 0)) {
                Logging.log(debugLoggingChannel, Logging.Level.ERROR, "Unable to format JSON object if Event or Value is null");
                Error.setLastError(Error.Type.INVALID_PARAMETERS);
                return null;
            }
            jsonEvent = createJsonEvent(eventName);
            jsonEvent.put("p", eventValue);
        } catch (JSONException e) {
            Logging.log(debugLoggingChannel, Logging.Level.ERROR, "JSONException exception raised when restoring event logs %s", e.getMessage());
            Error.setLastError(Error.Type.EXCEPTION);
            return null;
        } catch (Throwable e) {
            Logging.log(debugLoggingChannel, Logging.Level.ERROR, "Throwable exception raised when restoring event logs %s", e.getMessage());
            Error.setLastError(Error.Type.EXCEPTION);
            return null;
        }
        return jsonEvent;
    }

    private JSONObject formatEventDataAsJsonObject(String eventName, JSONObject eventParameters, Logging.DebugChannel debugLoggingChannel) {
        JSONObject jsonEvent = null;
        try {
            // A null parameters object is allowed and only omits "p". An empty name returns null
            // here without setting the last error.
            if ((eventName == null) || (eventName.length() == 0)) {
                Logging.log(debugLoggingChannel, Logging.Level.ERROR, "Unable to format JSON object with null data");
                return null;
            }
            jsonEvent = createJsonEvent(eventName);
            if (eventParameters != null) {
                jsonEvent.put("p", eventParameters);
            }
        } catch (JSONException e) {
            Logging.log(debugLoggingChannel, Logging.Level.ERROR, "JSONException exception raised when restoring event logs %s", e.getMessage());
            Error.setLastError(Error.Type.EXCEPTION);
            return null;
        } catch (Throwable e) {
            Logging.log(debugLoggingChannel, Logging.Level.ERROR, "Throwable exception raised when restoring event logs %s", e.getMessage());
            Error.setLastError(Error.Type.EXCEPTION);
            return null;
        }
        return jsonEvent;
    }
}
