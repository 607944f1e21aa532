package com.calvotor.sonicboomandroid.plugin.social;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayerBuffer;
import com.google.android.gms.games.Players;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.calvotor.sonicboomandroid.plugin.ActivityGame;
import com.calvotor.sonicboomandroid.plugin.ApplicationLifecycle;
import com.calvotor.sonicboomandroid.plugin.HLDebug;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

//GPG is broken up into two services, the Google Plus API and GameServices
//The Google Plus API handles the current person (Name, id)
//Game services is for the friends and achievements
public class GPGPlatform implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks
{
	/**
	 * Prefix that tags every message sent to Unity from this platform, so the Unity side can tell
	 * these replies apart from the Facebook ones.
	 */
	private final String NETWORK_PREFIX = "gc";
	/**
	 * Lets only one sign-in UI show per explicit request. It is cleared once the resolution is
	 * started and set again by SignIn.
	 */
	private boolean m_displaySignIn = true;
	/**
	 * Set by SignIn so that a stored "don't try login" flag is ignored once. It is cleared after
	 * the next failed connection with a resolution.
	 */
	private boolean m_overrideTrylogin = false;
	private static final String GPG_TRYLOGIN_KEY  = "gpg_trylogin_key";
	private GoogleApiClient m_gpgClient = null;
	private Activity m_activity = null;
	private boolean m_initialised = false;	//Have we initialised the API

	private Map<String,String> m_pictureMap = null;

	/**
	 * Builds the client with both the Games and Plus APIs and scopes. Nothing connects until
	 * Initialise is called.
	 */
	public GPGPlatform(Activity activity)
	{
		m_activity = activity;
		m_gpgClient = new GoogleApiClient.Builder(m_activity, this, this)
			.addApi(Games.API)
			.addApi(Plus.API)
			.addScope(Games.SCOPE_GAMES)
			.addScope(Plus.SCOPE_PLUS_LOGIN).build();
		m_pictureMap = new HashMap<String,String>();
        // This map is static and shared, but every new instance replaces it, so achievements
        // already pending are lost when another platform is created.
        m_pendingAchieves = new HashMap<String,Integer>();
	}

	public void Initialise()
	{
		HLDebug.Log("HL_SOCIAL","GPG - Initialise");
		// Guards against a second connect from repeated Initialise calls. onStart and onStop also
		// do nothing until this flag is set.
		if(!m_initialised)
		{
			m_initialised = true;
			m_gpgClient.connect();
		}
	}

	public void onStart()
	{
		if (m_initialised)
		{
			HLDebug.Log("HL_SOCIAL","GPG - Connecting");
			m_gpgClient.connect();
		}
	}

	public void onStop()
	{
		if(m_initialised)
		{
			HLDebug.Log("HL_SOCIAL","GPG - Disconnecting");
			m_gpgClient.disconnect();
		}
	}

	public boolean onActivityResult( int requestCode, int resultCode, Intent data )
	{
		boolean bHandled = false;
		HLDebug.Log("HL_SOCIAL","GPGPlatform - onActivityResult "+requestCode);
		// 7002 is the request code passed to startResolutionForResult in onConnectionFailed.
		if( requestCode == 7002 )	//Sign in
		{
			HLDebug.Log("HL_SOCIAL","GPGPlatform - RequestCode Signin");
			// A cancelled sign-in stores false, so later connection failures stop showing the
			// sign-in UI until SignIn overrides it.
			if(resultCode == Activity.RESULT_CANCELED)
			{
				SharedPreferences	prefs = ActivityGame.GetPreferences();
				SharedPreferences.Editor editor = prefs.edit();

				editor.putBoolean( GPG_TRYLOGIN_KEY, false );
				editor.commit();
			}
			// Reconnects even after a cancel. If it fails again, onConnectionFailed sees the
			// stored flag and shows no UI.
			ConnectGPG();
			bHandled = true;
		}
		else if(requestCode == 7001)	//Achievements UI closed
		{
			HLDebug.Log("HL_SOCIAL","GPGPlatform - RequestCode ACHIEVE_CLOSE");
            if (resultCode == 10001)	//Reconnect required, e.g. the user signed out from the achievements UI
            {
                // The session is signed out, so the client lets it go
                m_gpgClient.disconnect();
                SharedPreferences	prefs = ActivityGame.GetPreferences();
                SharedPreferences.Editor editor = prefs.edit();

                editor.putBoolean( GPG_TRYLOGIN_KEY, false );
                editor.commit();
            }
		}

		return bHandled;
	}

	public void ConnectGPG()
	{
		// Skips connect while a connect is already in progress.
		if (!m_gpgClient.isConnecting())
		{
			m_gpgClient.connect();
		}
	}

	protected void SignIn()
	{
		m_displaySignIn = true;
		// Both flags are needed: m_overrideTrylogin gets past a stored cancel, and m_displaySignIn
		// lets the resolution UI start.
		m_overrideTrylogin = true;
		ConnectGPG();
	}

	protected void SignOut()
	{
		if(m_gpgClient.isConnected())
		{
			// Revokes the granted access as well as disconnecting, so the next sign-in asks for
			// consent again.
			Plus.AccountApi.revokeAccessAndDisconnect(m_gpgClient); 
			m_gpgClient.disconnect();
			HLDebug.Log("HL_SOCIAL", "GPG - SignOut");
		}
		
    }

	protected boolean IsLoggedIn()
	{
		return m_gpgClient != null && m_gpgClient.isConnected();
	}

    protected void ShowAchievements()
    {
    	HLDebug.Log("HL_SOCIAL", "GPG - Show Achievements");
        if(IsLoggedIn())
        {
        	// Registered before launching the external achievements screen.
        	ApplicationLifecycle.RegisterActivityLaunch();
            ActivityGame.GetActivity().startActivityForResult(Games.Achievements.getAchievementsIntent(m_gpgClient), 7001);
        }
        else
        {
        	// When logged out, asking for achievements starts sign-in instead. The screen is not
        	// opened automatically after sign-in.
        	SignIn();
        }
    }

	protected void GetFriends()
	{
		// The result arrives asynchronously. Unity gets OnGetFriends only from this callback.
		Games.Players.loadConnectedPlayers( m_gpgClient, true ).setResultCallback(new ResultCallback<Players.LoadPlayersResult>()
		{
			@Override public void onResult(Players.LoadPlayersResult result)
			{
				//Build a new buffer of friends that we can send to Unity
				PlayerBuffer buffer = result.getPlayers();
				int friendCount = 0;
				String friendBuffer = "";
				for( Player player : buffer )
				{
					if( player != null )
					{
						friendCount++;
						// The payload is newline-separated: prefix, count, then an id line and a
						// name line per player. For example, two friends give
						// "gc\n2\nid1\nA\nid2\nB\n".
						friendBuffer = friendBuffer.concat(player.getPlayerId() + "\n" + player.getDisplayName() + "\n");
						if(player.hasIconImage())
						{
							Uri playerUri = player.getIconImageUri();
							if (playerUri != null)
							{
								// Caches icon URIs so RequestAvatar can answer later. Players
								// without an icon get no entry.
								m_pictureMap.put(player.getPlayerId(), playerUri.toString());
							}
						}
					}
				}
				buffer.release();

				HLDebug.Log("HL_SOCIAL", "OnGetFriends: " + NETWORK_PREFIX + "\n" + friendCount + "\n" + friendBuffer);
				UnityPlayer.UnitySendMessage(SocialManager.PLUGIN_NAME,"OnGetFriends",NETWORK_PREFIX+"\n"+friendCount+"\n"+friendBuffer);
			}
		});
	}

	protected void RequestAvatar(String friendId)
	{
		// Unknown ids, including any requested before GetFriends has completed, get no reply at
		// all.
		if(m_pictureMap.containsKey(friendId))
		{
			UnityPlayer.UnitySendMessage(SocialManager.PLUGIN_NAME,
				"OnImageLoadedAndroid", NETWORK_PREFIX + "\n" + friendId + "\n" + m_pictureMap.get(friendId));
		}
	}

    private static AchievementBuffer m_achievementBuffer = null;
    private static Map<String,Integer> m_achievementValues = null; //Can be optimised to just a list of the achievements id's, but this is fine for the number of achievements that we have. Also cached for future use
    /**
     * Holds only the latest requested percentage per id, so a later report overwrites an earlier
     * one.
     */
    private static Map<String,Integer> m_pendingAchieves = null;        //used to store achievements and updates that have come in before the load has happened or log in has been completed

    protected void LoadAchievements()
    {
	    HLDebug.Log("HL_GPG", "LoadAchievements called...");
        if(IsLoggedIn())
        {
            // Does nothing when logged out. onConnected calls this again after each successful
            // connection.
            PendingResult<Achievements.LoadAchievementsResult> result = Games.Achievements.load(m_gpgClient, false); //we don't need to reload acheivements, this is only called on log in

            result.setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>()
            {
                @Override
                public void onResult(Achievements.LoadAchievementsResult result)
                {
                    int eResponseCode = result.getStatus().getStatusCode();
                    if (eResponseCode == 0)	//Success
                    {
                        // Iterate through all the achievement and check that they are the standard format - 100 steps and incremental
                        AchievementBuffer buffer = result.getAchievements();
                        // The buffer is kept in a static field; the one from the previous load is released.
                        int numAchieves = buffer.getCount();
                        if (m_achievementBuffer != null) m_achievementBuffer.release();
                        m_achievementBuffer = buffer;
						
						//Populate the achievements list 
						m_achievementValues =  new HashMap<String,Integer>(numAchieves); //Initialise the size to the given size
	
                        for (int achieveIndex = 0; achieveIndex < numAchieves; achieveIndex++)
                        {
                            Achievement thisAchieve = m_achievementBuffer.get(achieveIndex);
                            String achievementID = thisAchieve.getAchievementId();
                            
                            // Only incremental achievements with 100 steps go into
                            // m_achievementValues, so steps can be read as a percentage. Others
                            // are logged and stay unknown, which makes ReportAchievement log "not
                            // found".
                            if (thisAchieve.getType() != Achievement.TYPE_INCREMENTAL)
	            	{
                            	HLDebug.LogError("HL_GPG", "Achievement " + achieveIndex + " was not incremental!");
                            }
                            else if (thisAchieve.getTotalSteps() != 100)
                            {
                                HLDebug.LogError("HL_GPG", "Achievement " + achieveIndex + " not set to 100 steps!");
                            }
                            else
                            {
                                int currentSteps = thisAchieve.getCurrentSteps();
                                //Now get the achievement id and percentage
                                m_achievementValues.put(achievementID,currentSteps);

                                //If there was a pending achievement in the queue then process it
                                if (m_pendingAchieves.containsKey(achievementID))
                                {
                                    // Flushes an update queued while logged out or before this
                                    // load finished.
                                    ProcessPendingAchievement(achievementID);
                                }

                                HLDebug.Log("HL_GPG", "Achievement=" + thisAchieve.getName() + " Current=" + currentSteps + "%");
                            }
                        }

                        HLDebug.Log("HL_GPG", "LoadAchievements success - " + m_achievementBuffer.getCount() + " achievements found.");
                    }
                    else
                    {
                        HLDebug.Log("HL_GPG", "LoadAchievements failed with code - " + eResponseCode);
                    }
                }
            });
	    }
    }

    //Applies a pending achievement update once the loaded achievement values are known
    private void ProcessPendingAchievement(String inAchievementID)
    {
        if (IsLoggedIn())
        {
            //Find out what the progress of the achievement is
            if (m_pendingAchieves.containsKey(inAchievementID) && m_achievementValues.containsKey(inAchievementID))
            {
                // Both values are whole percentages out of 100 steps. For example, existing 30 and
                // pending 75 increments by 45 and stores 75.
                int existingProgress = m_achievementValues.get(inAchievementID);
                int newProgress = m_pendingAchieves.get(inAchievementID);

                // Progress never goes backwards. A lower or equal pending value is simply dropped.
                if (newProgress > existingProgress)
                {
                    int diff = newProgress-existingProgress;
                    Games.Achievements.increment(m_gpgClient,inAchievementID, diff);
                    m_achievementValues.put(inAchievementID,newProgress);    //Update the stored value
                }

                //Finally remove the key from the pending list
                HLDebug.Log("HL_GPG", "Removed pending achievement - " + inAchievementID + " - " + newProgress);
                // The entry is removed even when no increment was sent.
                m_pendingAchieves.remove(inAchievementID);
            }
        }
    }


    //This is now the top level function to unlock achievements in GPG. It will take care of any synchronisation of achievements
    //that were pending due to being logged out when updating achievements were accessed.
    void ReportAchievement(String achievementId, int percentage)
    {
        // A null map means no load has succeeded yet. Such reports are queued rather than lost.
        if(IsLoggedIn() && m_achievementValues != null)
        {
            if(m_achievementValues.containsKey(achievementId))
            {
                //Get the current value
                int currentValue = m_achievementValues.get(achievementId);
                HLDebug.Log("HL_GPG", "UpdateAchievement " + achievementId + " Current = " + currentValue + " New = " + percentage);

                //If the player is on a new achievemnt then unlock it
                if (percentage > currentValue)
                {
                    // The service takes a step delta, not an absolute value, so the gap from the
                    // cached value is sent. For example, cached 40 and new 60 sends 20.
                    int diff = percentage-currentValue;
                    Games.Achievements.increment(m_gpgClient,achievementId, diff);
                    m_achievementValues.put(achievementId,percentage);    //Update the stored value
                    HLDebug.Log("HL_GPG", "UpdateAchievement - updated delta " + diff);
                }
            }
            else
            {
                HLDebug.LogError("HL_GPG", "Achievement " + achievementId + " not found!");
            }
        }
        else	//We are not logged in or the achievements haven't loaded yet, so set the achievement as pending, and it will be resolved when the achievements have loaded
        {
            HLDebug.Log("HL_GPG", "Adding pending achievement - " + achievementId + " - " + percentage);
            // Pending entries are replayed only for ids found during LoadAchievements.
            m_pendingAchieves.put(achievementId,percentage);
        }
    }

	@Override
	public void onConnected(Bundle connectionHint)
	{
		HLDebug.Log("HL_SOCIAL","GPGPlatform - onConnected");

		// Only a connection that yields a current person reports login to Unity and loads
		// achievements.
		if(Plus.PeopleApi.getCurrentPerson( m_gpgClient ) != null)
		{
			Person currentPerson = Plus.PeopleApi.getCurrentPerson( m_gpgClient );

			String displayName = currentPerson.getDisplayName();
			String playerId = currentPerson.getId();
			HLDebug.Log("HL_SOCIAL", "Name = " + displayName  );
			HLDebug.Log("HL_SOCIAL", "ID = " + playerId  );

			//Send the values back to Unity
			UnityPlayer.UnitySendMessage( SocialManager.PLUGIN_NAME, "OnLoginSuccess", NETWORK_PREFIX + "\n" + playerId + "\n" + displayName );

            LoadAchievements();
		}
	}

	@Override
	public void onConnectionSuspended(int code)
	{
		HLDebug.Log("HL_SOCIAL","GPG - onConnectionSuspended "+code);
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult)
	{
		HLDebug.Log("HL_SOCIAL","GPG - onConnectionFailed "+connectionResult);

		//The user needs to login via the UI, so trigger it here
		if (connectionResult.hasResolution())
		{
			if (m_activity != null && m_gpgClient != null)
			{
				try
				{
					SharedPreferences	prefs = ActivityGame.GetPreferences();
					// Defaults to true, so the first ever failure shows sign-in.
					boolean should_trylogin = prefs.getBoolean( GPG_TRYLOGIN_KEY, true );

					// Only show the sign in UI if it hasn't been cancelled before, or the user explicitly asked to sign in
					if (should_trylogin || m_overrideTrylogin)
					{
						if (m_displaySignIn)
						{
							connectionResult.startResolutionForResult(m_activity, 7002);
							m_displaySignIn = false;
						}
						m_overrideTrylogin = false;
					}
				} catch (IntentSender.SendIntentException e)
				{
					//There was a problem trying to resolve the issue, so connect directly
					m_gpgClient.connect();
				}
			}
		}
	}
}
