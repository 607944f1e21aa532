/*
 * Schedules and cancels local notifications through AlarmManager, and keeps a map from alarm id to
 * type that is mirrored into SharedPreferences so cancelling survives a restart. Initialize must
 * run first, because it creates the maps and loads the stored alarms that every other method uses.
 * Pairs added with ScheduleNotificationParams ride on the next ScheduleNotification's broadcast
 * intent. Each id becomes a PendingIntent request code through StringToCRC, so cancelling rebuilds
 * the same PendingIntent from the same id. ParseBundle reads those pairs back from a Bundle, and
 * the Get methods expose them by index.
 */
package com.calvotor.sonicboomandroid.plugin.notifications;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.calvotor.sonicboomandroid.plugin.ActivityGame;
import com.calvotor.sonicboomandroid.plugin.HLDebug;
import com.calvotor.sonicboomandroid.plugin.StringPair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

public final class HLNotificationInterface {
	
	//Deep linking pairs
	protected static ArrayList<StringPair> m_deepLinkingData;
	/**
	 * Pending parameters for the next ScheduleNotification; that call moves them into its intent
	 * and empties this map.
	 */
	protected static Map<String,String> m_notificationParams;
	/**
	 * Memoised request codes, so an id is hashed once per run and scheduling and cancelling always
	 * agree on its code.
	 */
	private static Map<String,Integer> m_cachedCRCs;
	/**
	 * Alarm id to type; storage holds an exact copy because WriteActiveAlarms rewrites it after
	 * every change.
	 */
	private static Map<String,String> m_activeAlarms;
	/**
	 * Extra keys shared with LocalNotificationReciever, which reads the message and forwards the
	 * pairs list under the same names.
	 */
	protected static final String NOTIF_BUNDLE_ID = "boom_notification";
	protected static final String MESSAGE_ID = "boom_message";

	private static SharedPreferences m_timerStorage;

	@SuppressLint("UseSparseArrays")
	public static void Initialize(Context appContext)
	{
		HLDebug.Log ("HL_NOTIFICATIONS", "Notifications initialized"); 

		m_cachedCRCs = new HashMap<String, Integer>();
		m_activeAlarms = new HashMap<String, String>();
		m_notificationParams = new HashMap<String, String>();

		// The preference file is named from the package name plus ".notifications" and is private
		// to the app.
		m_timerStorage = appContext.getSharedPreferences(
								ActivityGame.GetAppContext().getPackageName() + ".notifications", 
								Context.MODE_PRIVATE);
		// Must come after the maps are created, since loading fills m_activeAlarms.
		ReadActiveAlarms();
	}
	
	
	private static void ReadActiveAlarms()
	{
		// Every stored key is an alarm id, and WriteActiveAlarms stores each type as a string, so
		// toString gives the type back.
		Map<String,?> storedAlarms = m_timerStorage.getAll();
		SharedPreferences.Editor prefEdit = m_timerStorage.edit();

		for(Map.Entry<String,?> entry : storedAlarms.entrySet())
		{
			m_activeAlarms.put(entry.getKey(), entry.getValue().toString());
		}
		prefEdit.commit();
	}

	
	private static void WriteActiveAlarms()
	{
		SharedPreferences.Editor prefEdit = m_timerStorage.edit();
		// Clearing before rewriting drops entries for alarms already removed from the map; commit
		// writes synchronously.
		prefEdit.clear();

		if (!m_activeAlarms.isEmpty())
		{
			Iterator<Map.Entry<String, String>> alarmIt = m_activeAlarms.entrySet().iterator();
			while (alarmIt.hasNext())
			{
				Map.Entry<String, String> entry = alarmIt.next();
				prefEdit.putString(entry.getKey(), entry.getValue());
			}
		}
		prefEdit.commit();
	}
	
	
	/**
	 * Request code for an id: the CRC32 of the id's bytes in the platform default charset, cached
	 * per id.
	 */
	private static int StringToCRC(String id)
	{
		int output = 0;
		if (m_cachedCRCs.containsKey(id))
		{
			output = m_cachedCRCs.get(id);
		}
		else
		{
			byte bytes[] = id.getBytes();			
	        Checksum checksum = new CRC32();	        
	        // update the current checksum with the specified array of bytes
	        checksum.update(bytes, 0, bytes.length);
	        // get the current checksum value
	        long checksumValue = checksum.getValue();	        
	        // The cast keeps the low 32 bits, so checksums above Integer.MAX_VALUE come out
	        // negative, for example 0xFFFFFFFF gives -1.
	        output = (int)checksumValue;
	        m_cachedCRCs.put(id, output);
		}
		return output;		
	}
		
	public static void ScheduleNotificationParams(String param, String value)
	{
		HLDebug.Log ("HL_NOTIFICATIONS", "Added Parameter " + param + " / " + value); 

		m_notificationParams.put(param, value);
	}
    
    /**
     * timeLong is wall-clock milliseconds for RTC_WAKEUP; type tags the alarm so
     * CancelNotificationByType can find it.
     */
    public static void ScheduleNotification( String message, long timeLong, String type, String id)
    {
    	HLDebug.Log ("HL_NOTIFICATIONS", "Registering notification, message = " + message + " type = " + type + " id = " + id); 

        Context appContext = ActivityGame.GetAppContext();

        // Parameters added through ScheduleNotificationParams travel with this alarm as a list of
        // StringPair under NOTIF_BUNDLE_ID, and are cleared for the next notification.
        ArrayList<StringPair> pairs = new ArrayList<StringPair>();
        for (Map.Entry<String, String> param : m_notificationParams.entrySet())
        	pairs.add(new StringPair(param.getKey(), param.getValue()));
        if (!m_notificationParams.isEmpty())
        {
        	m_notificationParams.clear();
        }
    	
		int requestCode = 0;

		// With no id, the time in decimal becomes the id, for example 90000 gives "90000", and
		// that string is what m_activeAlarms stores.
		if (id == null || id.isEmpty() || id.equals(""))
		{
			id = String.format("%d", timeLong);
			requestCode = StringToCRC(id);
		}
		else
		{
			requestCode = StringToCRC(id);
		}
		
		Intent intent = new Intent(appContext, LocalNotificationReciever.class);
		intent.putExtra(MESSAGE_ID, message);
		intent.putExtra(NOTIF_BUNDLE_ID, pairs);
		
		// FLAG_UPDATE_CURRENT makes a repeated id reuse its PendingIntent with the new extras, and
		// AlarmManager.set then replaces that id's earlier alarm.
		PendingIntent sender = PendingIntent.getBroadcast(appContext, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Get the AlarmManager service
		AlarmManager am = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, timeLong, sender);
		// A reused id overwrites its old type, so the id appears only once in the map.
		m_activeAlarms.put(id, type);
		WriteActiveAlarms();
    }

	/**
	 * Rebuilds an intent with the same receiver and request code as at scheduling. Extras do not
	 * take part in matching, so the message is not needed here. FLAG_NO_CREATE returns null
	 * instead of creating a PendingIntent when none is registered.
	 */
	private static void CancelNotificationByID(String identifier)
	{
		HLDebug.Log ("HL_NOTIFICATIONS", "CancelNotificationByID " + identifier);
		int idInt = StringToCRC(identifier);			
        Context appContext = ActivityGame.GetAppContext();

        Intent intent = new Intent(appContext, LocalNotificationReciever.class);
        PendingIntent sender = PendingIntent.getBroadcast(appContext, idInt, intent, PendingIntent.FLAG_NO_CREATE);

        if (sender != null)
        {
			HLDebug.Log ("HL_NOTIFICATIONS", "Cancelling notification success " + identifier);
        	AlarmManager am = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
            am.cancel(sender);
        }
        else
        {
        	HLDebug.LogError ("HL_NOTIFICATIONS", "Failed to cancel notification, " + identifier + " not found.");
        }
	}

	
	/**
	 * Cancels only the entry whose id and type both match; containsValue skips the scan when no
	 * alarm has that type.
	 */
	public static void CancelNotification( String type, String id)
	{
		HLDebug.Log ("HL_NOTIFICATIONS", "CancelNotification " + type + " / " + id);
		if(m_activeAlarms.containsValue(type))
		{
			Iterator<Map.Entry<String, String>> alarmIt = m_activeAlarms.entrySet().iterator();
			while (alarmIt.hasNext())
			{
				Map.Entry<String, String> entry = alarmIt.next();
				if (entry.getValue().equals(type) && entry.getKey().equals(id))
				{
					CancelNotificationByID(id);
					// Removing through the iterator avoids a ConcurrentModificationException
					// during the loop.
					alarmIt.remove();
				}
			}

			WriteActiveAlarms();
		}
	}
	
	/**
	 * Cancels and forgets every alarm tagged with this type, then persists the shorter map once.
	 */
	public static void CancelNotificationByType(String type)
	{
		HLDebug.Log ("HL_NOTIFICATIONS", "CancelNotificationByType " + type);
		if (m_activeAlarms.containsValue(type))
		{
			Iterator<Map.Entry<String, String>> alarmIt = m_activeAlarms.entrySet().iterator();
			while (alarmIt.hasNext())
			{
				Map.Entry<String, String> entry = alarmIt.next();
				if (entry.getValue().equals(type))
				{
					String identifier = entry.getKey();
					CancelNotificationByID(identifier);
					alarmIt.remove();
				}
			}
			WriteActiveAlarms();
		}
	}
	

	/**
	 * Each alarm is cancelled in turn. A failure is logged and the entry is dropped anyway, so
	 * afterwards both the map and storage are empty.
	 */
	public static void CancelAllNotifications()
	{
		HLDebug.Log ("HL_NOTIFICATIONS", "CancelAllNotifications");

		if (!m_activeAlarms.isEmpty())
		{
			Iterator<Map.Entry<String, String>> alarmIt = null;
			try
			{
				alarmIt = m_activeAlarms.entrySet().iterator();
			}
			catch(Exception e)
			{
				HLDebug.LogError ("HL_NOTIFICATIONS", "CancelAllNotifications - failed to find alarmEntry, notification may be missed!");
			}

			while (alarmIt != null && alarmIt.hasNext())
			{
				String identifier = null;

				try
				{
					Map.Entry<String, String> entry = alarmIt.next();
					identifier = entry.getKey();
					CancelNotificationByID(identifier);
				}
				catch(Exception e)
				{
					HLDebug.LogError ("HL_NOTIFICATIONS", "CancelAllNotifications - failed to query alarm contents, notification may be missed!");
				}
				
				// Runs even when cancelling threw, so the entry never stays behind in the map.
				alarmIt.remove();
			}
		}
		m_activeAlarms.clear();
		WriteActiveAlarms();
	}
	
	/**
	 * Replaces the deep-link list with the bundle's pairs. A bundle without the key yields null,
	 * which GetNotificationsSize reports as 0, while a null bundle keeps the previous list.
	 */
	public static void ParseBundle(Bundle data)
	{
		if (data != null)
		{
			m_deepLinkingData = (ArrayList<StringPair>)data.getSerializable(NOTIF_BUNDLE_ID);
		}
	}	

	public static int GetNotificationsSize()
	{
		return (m_deepLinkingData == null ? 0 : m_deepLinkingData.size());
	}

	/**
	 * index must lie in 0 to GetNotificationsSize()-1; callers check the size first, since a null
	 * list throws here.
	 */
	public static String GetNotificationsKey(int index)
	{
		return m_deepLinkingData.get(index).getKey();
	}

	public static String GetNotificationsValue(int index)
	{
		return m_deepLinkingData.get(index).getValue();
	}
	
}
