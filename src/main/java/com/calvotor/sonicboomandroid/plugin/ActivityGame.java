package com.calvotor.sonicboomandroid.plugin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.iid.InstanceID;
import com.calvotor.hlsdk.identification.Keys;
import com.calvotor.hlsdk.identification.Platform;
import com.calvotor.hlsdk.identification.Registration;
import com.calvotor.sonicboomandroid.plugin.adverts.AdsManager;
import com.calvotor.sonicboomandroid.plugin.analytics.HLAnalyticsInterface;
import com.calvotor.sonicboomandroid.plugin.notifications.HLNotificationInterface;
import com.calvotor.sonicboomandroid.plugin.social.SocialManager;
import com.calvotor.sonicboomandroid.plugin.store.HLBillingService;
import com.calvotor.sonicboomandroid.plugin.store.HLStoreInterface;
import com.unity3d.player.UnityPlayerNativeActivity;

import io.fabric.sdk.android.Fabric;

/**
 * Main Unity activity; owns the process-wide static activity, context, billing service and device
 * flags used by the rest of the plugin, which are valid only after onCreate has run.
 */
public final class ActivityGame extends UnityPlayerNativeActivity
{
	private static ActivityGame 				s_activity = null;				// context for this main activity
	private static Context      				s_appContext = null;			// application context
	private static HLBillingService				s_billingService = null;		// reference to the billing service
	private static boolean 						s_firstRun = false;				// set of true if no prefs yet exist (first time the app has been launched)
	private static boolean						s_isTablet = false;				// true for tablets
	private static String						s_GCMToken = "";				// The GCM token used for push notifications

	public static final boolean IsDistributionBuild = true;

	// GCM sender ID used to request the push token
	final String GCM_PROJECT = "YOUR_GCM_SENDER_ID";

	@Override
	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);

		if(!HLDebug.DEBUG_ENABLED)				// don't throw up crashlytics unless there is a release build
			Fabric.with(this, new Crashlytics());

		// Must be set before GetPreferences is called below, because GetPreferences reads both
		// s_activity and s_appContext.
		s_activity = this;
		s_appContext = getApplicationContext();

		// early and critical setup tasks
		SharedPreferences packagePrefs = ActivityGame.GetPreferences();

		// first run check (we need to know this before HLAnalytics comes up)
		s_firstRun = false;
		if( !packagePrefs.contains("firstrun") )
		{
			// Recorded before StartupServices, because the background task passes this flag to
			// HLAnalyticsInterface.Init.
			s_firstRun = true;
			SharedPreferences.Editor editor = packagePrefs.edit();
			editor.putBoolean("firstrun", false);		// commit immediately since HLAnalytics will be initialized before the normal completion of onCreate
			editor.commit();
		}
		HLDebug.Log(HLDebug.TAG_GENERAL, "First run = " + s_firstRun);

		// Billing is set up first so HLStoreInterface has a service before anything can call into
		// it; onDestroy and onActivityResult assume s_billingService is non-null.
		this.StartupBilling();
		this.StartupServices();
		// Runs after s_activity is assigned, because it reads the window manager through
		// s_activity.
		ActivityGame.CalcTabletDevice();

		this.InitImmersiveMode();

		SocialManager.InitGooglePlayGames(ActivityGame.GetActivity());
	}
	
	/**
	 * Only "interstitialadverts" and "social" are acted on; a null or unknown service name does
	 * nothing. Reopening a service calls its onCreate again with the main activity.
	 */
	public static void UpdateAgeGatedServiceStatus(String service, boolean isClosed)
	{
		if(service != null)
		{
			if(service.equals("interstitialadverts"))
			{
				if(isClosed)
					AdsManager.Block();
				else
					AdsManager.onCreate(ActivityGame.GetActivity());
			}
			
			if(service.equals("social"))
			{
				if(isClosed)
					SocialManager.Block();
				else
					SocialManager.onCreate(ActivityGame.GetActivity());
			}
		}
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		SocialManager.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Analytics sessions follow resume and pause, except for one pause that is skipped after
		// RegisterActivityLaunch.
		ApplicationLifecycle.onResume();
		SocialManager.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		ApplicationLifecycle.onPause();
		SocialManager.onPause();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		SocialManager.onStop();
	}
	
	@Override
	protected void onDestroy ()
	{
		// Billing is shut down before super.onDestroy, while the activity still exists; the next
		// onCreate starts a new service, since this one's receiver is gone.
		SocialManager.onDestroy();
		s_billingService.shutDownBilling();
		s_billingService = null;
		super.onDestroy();
	}

	private void StartupBilling()
	{
		if( s_billingService == null )
			s_billingService = new HLBillingService();

	    HLStoreInterface.SetBillingService(s_billingService);
	}

	/**
	 * Notifications are initialised on the calling thread; advertising ID, HLSDK registration,
	 * analytics start and push token all run in order on one background task.
	 */
	private void StartupServices()
	{
		HLNotificationInterface.Initialize(s_appContext);
		
		final InstanceID instanceID = InstanceID.getInstance(this);

		new AsyncTask<Void, Void, Void>()
		{
			@Override
			protected Void doInBackground( Void ... params )
			{
				try
				{
					// The advertising ID lookup blocks, which is why it runs inside
					// doInBackground.
					AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(s_appContext);
					HLUtils.SetAdvertisingID(adInfo.getId(), adInfo.isLimitAdTrackingEnabled());
				}
				catch (Exception e)
				{
					HLDebug.LogError("HL_GENERAL", "Failed to get AdvertisingID " + e);
					// On failure the last saved ID is used; if none was ever saved, the ID stays
					// "idnotsupported".
					HLUtils.RestoreAdvertisingID();		// One more try. Read from prefs.
				}
				
				// Registration runs after the advertising ID step, because the key identifier it
				// registers is HLUtils.GetDeviceID().
				boolean result = Registration.register
				(
					ActivityGame.GetActivity(),
					"0000000007",						// dmm (original)
					Platform.Type.GOOGLE,				// platform
					
					new Keys()
					{
						@Override
						public void generateKeyIdentifiers()
						{
							// Register the advertising ID as the key identifier
							registerIdentifiers( HLUtils.GetDeviceID(), false );
						}
					}
				);

				if(!result)
				{
					com.calvotor.hlsdk.error.Error.Type errorType = com.calvotor.hlsdk.error.Error.getLastError();
					HLDebug.LogError(HLDebug.TAG_ANALYTICS, "HLSDK registration failed Error: " + errorType.toString());
				}

				// Initialize HLAnalytics (this will start the analytics service - will record session/launch events)
				HLAnalyticsInterface.Init(s_firstRun);

				// GET GCM TOKEN
				// Several attempts are made until the call succeeds

				int retry = 0;

				// At most 5 attempts, with no delay between them; after that, GetGCMToken may
				// still return an empty string.
				while( s_GCMToken.equals("") && retry < 5 )
				{
					try
					{
						s_GCMToken = instanceID.getToken(GCM_PROJECT, "GCM", null);
					}
					catch (Exception e)
					{
						HLDebug.LogError( HLDebug.TAG_NOTIFICATIONS, "GMC TOKEN ERROR: " + e.toString() );
					}
					retry++;
				}

				return null;
			}
		}.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		HLDebug.Log("HL_GENERAL", "Activity result(" + requestCode + ", " + resultCode + ", " + data + ")" );

		// Billing gets the result first; SocialManager sees it only if billing did not handle it,
		// and the superclass only if neither did.
		if( !s_billingService.HandleActivityResult(requestCode, resultCode, data) && !SocialManager.onActivityResult(requestCode, resultCode, data) )
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);

		// Immersive flags are reapplied each time focus returns, since the system can clear them
		// while the window is unfocused.
		if( hasFocus )
			this.TryImmersiveMode();
	}

	@SuppressLint("NewApi")
	private void InitImmersiveMode()
	{
		if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT )
		{
			View decor = getWindow().getDecorView();
			decor.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int visibility)
				{
					// The system has cleared fullscreen, for example after a swipe; hide the bars
					// again.
					if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
						TryImmersiveMode();
				}
			});
		}

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@SuppressLint("NewApi")
	private void TryImmersiveMode()
	{
		if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT )
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	/**
	 * Marks the device as a tablet when its physical diagonal is over 6.5 inches. Squares are
	 * compared, so no square root is needed. Example: 1920x1200 px at 240 dpi is 8 by 5 inches; 64
	 * + 25 = 89 > 42.25, so it is a tablet.
	 */
	private static void CalcTabletDevice()
	{
		try
		{
			DisplayMetrics metrics = new DisplayMetrics();
			s_activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

			float TABLET_DIAGONAL_METRIC_SQUARED = (float)6.5 * (float)6.5;		// minimum distance squared for a tablet

			float widthInches = metrics.widthPixels / metrics.xdpi;
			float heightInches = metrics.heightPixels / metrics.ydpi;

			float diagonalInchesSquared = (widthInches * widthInches) + (heightInches * heightInches);

			s_isTablet = (diagonalInchesSquared > TABLET_DIAGONAL_METRIC_SQUARED);
		}
		catch(Exception e)
		{
			// If the metrics lookup fails, s_isTablet keeps its previous value, which starts as
			// false.
			HLDebug.Log("HL_GENERAL", "Error detecting screen metrics");
		}

		HLDebug.Log("HL_GENERAL", "TABLET DEVICE = " + s_isTablet);
	}

	public static boolean IsTabletDevice()
	{
		return s_isTablet;
	}

	/**
	 * Needs onCreate to have run; before that, s_activity is null.
	 */
	public static SharedPreferences GetPreferences()
	{
		// preferences are stored under the package name
		return s_activity.getSharedPreferences( s_appContext.getPackageName(), Context.MODE_PRIVATE );
	}

	public static String GetGCMToken()
	{
		return s_GCMToken;
	}

	public static final ActivityGame GetActivity()     // get the primary/main activity
	{
		return s_activity;
	}

	public static final Context GetAppContext()         // get the context for this application
	{
		return s_appContext;
	}
}
