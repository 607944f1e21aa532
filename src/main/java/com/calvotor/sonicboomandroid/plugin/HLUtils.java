/*
 * Static helpers for locale queries, the advertising identifier, network checks, opening URLs and
 * alert dialogs. SetAdvertisingID stores the advertising ID and limit-ad-tracking flag in static
 * fields and writes them to the activity's preferences. RestoreAdvertisingID reads them back when
 * a fresh fetch fails, and the getters expose them. Methods that touch preferences, contexts or
 * the activity go through ActivityGame's static accessors, so that activity must be created first.
 * URL launches register with ApplicationLifecycle, so the pause they cause does not end the
 * analytics session.
 */
package com.calvotor.sonicboomandroid.plugin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.util.Locale;

public final class HLUtils
{
	/**
	 * The values are distinct bits (1, 2, 8, 16, 32), though GetCurrentLocale returns only one of
	 * them.
	 */
	public static final int LOCALE_OTHER		= 0x00000001;	// locale unknown
	public static final int LOCALE_US			= 0x00000002;	// US/EU locale
	public static final int LOCALE_JAPAN		= 0x00000008;	// Japanese locale
	public static final int LOCALE_KOREA		= 0x00000010;	// Korean locale
	public static final int LOCALE_CHINA		= 0x00000020;	// China / Singapore / Taiwan

	public static int GetCurrentLocale()
	{
		Locale curLocale = Locale.getDefault();

		int gameLocale = LOCALE_OTHER;			// default to other if region is unknown

		// Locale.equals compares language, country and variant. A locale such as en_GB therefore
		// falls through to LOCALE_OTHER, while Locale.JAPANESE matches a plain "ja" locale that
		// has no country.
		if( curLocale.equals(Locale.US) )
			gameLocale = LOCALE_US;
		else
			if( curLocale.equals(Locale.JAPAN) || curLocale.equals(Locale.JAPANESE) )
				gameLocale = LOCALE_JAPAN;
			else
				if( curLocale.equals(Locale.KOREA) || curLocale.equals(Locale.KOREAN) )
					gameLocale = LOCALE_KOREA;
				else
					if( curLocale.equals(Locale.CHINA) || curLocale.equals(Locale.CHINESE) || curLocale.equals(Locale.TAIWAN) || curLocale.equals(Locale.TRADITIONAL_CHINESE) )
						gameLocale = LOCALE_CHINA;

		return gameLocale;
	}

	public static String GetCurrentLocaleString()
	{
		Locale curLocale = Locale.getDefault();
		return curLocale.toString();
	}


	public static String GetCurrentLanguageCode()
	{
		Locale curLocale = Locale.getDefault();
		return curLocale.getLanguage();
	}


	public static String GetISOLocale_ThreeDigit()
	{
		String isoName = "";

		Locale curLocale = Locale.getDefault();

		try
		{
			// Throws MissingResourceException when no three-letter code exists, and the empty
			// string is returned then. A locale with no country also yields an empty string.
			isoName = curLocale.getISO3Country();
		}
		catch( Exception e )
		{
			isoName = "";
		}

		return isoName;
	}


	// Store the "advertising ID"

	private static final String AD_ID_FAILURE  = "idnotsupported";
	/**
	 * Holds the failure sentinel, with tracking limited, until an ID is fetched or restored.
	 */
	private static String m_advertisingID = AD_ID_FAILURE;
	private static boolean m_limitAdTracking = true;

	private static boolean m_hasConnection = false;

	// Used for storing in the preferences file after a successful advertising ID fetch
	private static final String AD_ID_PREFS_KEY = "advertising_id_key";
	private static final String AD_LAT_PREFS_KEY = "advertising_lat_key";

	public static void SetAdvertisingID( String id, boolean limitAdTrackingEnabled )
	{
		HLDebug.Log(HLDebug.TAG_GENERAL, "DeviceID = " + id);

		m_advertisingID = id;
		m_limitAdTracking = limitAdTrackingEnabled;

		SharedPreferences prefs = ActivityGame.GetPreferences();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString( AD_ID_PREFS_KEY,  m_advertisingID );
		editor.putBoolean( AD_LAT_PREFS_KEY,  m_limitAdTracking );
		// commit writes synchronously. ActivityGame calls this from its background task, so the
		// write does not block the UI thread.
		editor.commit();		// persist to disk
	}

	// Read the advertising ID from local storage. To be used in place of calling SetAdvertisingID when first fetching the ID was unsuccesful.
	public static void RestoreAdvertisingID()
	{
		SharedPreferences prefs = ActivityGame.GetPreferences();

		// If an advertising ID was saved before, restore it from prefs
		if( prefs.contains( AD_ID_PREFS_KEY ) )
		{
			// The defaults apply only if a key is absent. For example, a stored ID without a
			// stored flag restores that ID with tracking limited.
			m_advertisingID = prefs.getString( AD_ID_PREFS_KEY, AD_ID_FAILURE);
			m_limitAdTracking = prefs.getBoolean( AD_LAT_PREFS_KEY, true);
			HLDebug.Log("HL_GENERAL", "Restored advertising ID from prefs, ID = " + m_advertisingID );

		}
		else
		{
			HLDebug.LogError("HL_GENERAL", "Failed to restore advertising ID, using defaults." );
		}
	}

	public static boolean DeviceIdReady()
	{
		// This compares references, so it is false only while the field still holds the initial
		// sentinel object.
		return ( m_advertisingID != AD_ID_FAILURE );
	}


	public static boolean GetDeviceLAT()
	{
		return m_limitAdTracking;
	}

	public static String GetDeviceID()
	{
		return m_advertisingID;
	}


	// Returns "true" if the app url was supported and successfully launched.
	public static boolean OpenAppUrl(String url)
	{
		boolean urlLaunched;
		try
		{
			// The launch is registered before startActivity, so the pause caused by leaving the
			// app is ignored. If startActivity throws, the flag stays set and the next ordinary
			// pause is skipped instead.
			ApplicationLifecycle.RegisterActivityLaunch();
			Intent browserActivity = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
			ActivityGame.GetActivity().startActivity(browserActivity);
			urlLaunched = true;
		}
		catch(Exception exception)
		{
			HLDebug.LogError(HLDebug.TAG_GENERAL, "Failed to OpenURL - " + exception.getMessage());	
			urlLaunched = false;
		}
		return urlLaunched;
	}


	public static void AlertWindow(final String title, final String message, final String btnText)
	{
		// The dialog must be built on the UI thread. runOnUiThread posts the work, so this call
		// can return before the dialog appears.
		ActivityGame.GetActivity().runOnUiThread
		(
			new Runnable()
			{
				public void run()
				{
					AlertDialog.Builder builder = new AlertDialog.Builder( ActivityGame.GetActivity() );
					builder.setTitle(title);
					builder.setMessage(message);
					builder.setPositiveButton
					(
						btnText,
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
							}
						}
					);
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			}
		);
	}

	public static boolean IsConnected()
	{
		ConnectivityManager conMan = (ConnectivityManager) ActivityGame.GetAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conMan.getActiveNetworkInfo();

		// A network counts when it is connected, connecting or merely available. With no active
		// network, info is null and the result is false. m_hasConnection only mirrors this latest
		// result.
		if( info != null && (info.isConnectedOrConnecting() || info.isAvailable()) )
		{
			if( !m_hasConnection )
				m_hasConnection = true;
		}
		else
		{
			if( m_hasConnection )
				m_hasConnection = false;
		}

		return m_hasConnection;
	}

	/**
	 * Same launch as OpenAppUrl, but failures are only logged and nothing reports them to the
	 * caller.
	 */
	public static void OpenURL(String url)
	{
		try
		{
			ApplicationLifecycle.RegisterActivityLaunch();
			Intent browserActivity = new Intent( Intent.ACTION_VIEW, Uri.parse(url) );
			ActivityGame.GetActivity().startActivity(browserActivity);
		}
		catch(Exception exception)
		{
			HLDebug.LogError(HLDebug.TAG_GENERAL, "Failed to OpenURL - " + exception.getMessage());
		}
	}
}
