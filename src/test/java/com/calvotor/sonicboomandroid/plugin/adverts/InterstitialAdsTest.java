package com.calvotor.sonicboomandroid.plugin.adverts;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvotor.hlsdk.identification.Session;
import com.calvotor.hlsdk.identification.internal.SessionListener;
import com.calvotor.sonicboomandroid.plugin.ActivityGame;
import com.calvotor.sonicboomandroid.plugin.PluginTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

public class InterstitialAdsTest extends PluginTestBase
{
	private int sessionEnds;

	@Before
	public void countSessionEnds()
	{
		// JUnit runs the base class's @Before first, so this callback exists only after the start.
		SessionListener.registerCallback(Session.Event.SESSION_END, new Session.Callback()
		{
			@Override
			public void onCalled(Session.Event event)
			{
				sessionEnds++;
			}
		});
	}

	@After
	public void closeAds()
	{
		// The next test's age gate then sets a new zone up
		ActivityGame.UpdateAgeGatedServiceStatus("interstitialadverts", true);
	}

	/** Display() as Unity calls it; true when an ad was shown, i.e. the next pause keeps the session. */
	private boolean display()
	{
		// Idling shows the ad before the pause below.
		HLAdvertsInterface.Display();
		ShadowLooper.idleMainLooper();
		// Only ends from this pause count, not ends from earlier pauses.
		int before = sessionEnds;
		controller.pause();
		controller.resume();
		return sessionEnds == before;
	}

	private void openAgeGate()
	{
		// false lifts the gate on interstitials.
		ActivityGame.UpdateAgeGatedServiceStatus("interstitialadverts", false);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void ageGateToShownAd()
	{
		openAgeGate();
		assertTrue(display());
		// The shown ad is used up until Cache() loads the next
		assertFalse(display());
		HLAdvertsInterface.Cache();
		ShadowLooper.idleMainLooper();
		assertTrue(display());

		HLAdvertsInterface.Cache();
		ShadowLooper.idleMainLooper();
		// Once the interstitial gate is closed again, opening banners or a null service does not
		// reopen it, and Cache() shows nothing.
		ActivityGame.UpdateAgeGatedServiceStatus("interstitialadverts", true);
		ActivityGame.UpdateAgeGatedServiceStatus("banners", false);
		ActivityGame.UpdateAgeGatedServiceStatus(null, false);
		HLAdvertsInterface.Cache();
		ShadowLooper.idleMainLooper();
		assertFalse(display());
	}

	@Test
	public void unitChangesBeforeAndAfterSetup()
	{
		// On a phone the phone unit is the one kept; an empty unit gets no fill
		HLAdvertsInterface.ChangeAddUnits("", "t2");
		openAgeGate();
		assertFalse(display());

		// A change after setup loads the new unit without Cache().
		HLAdvertsInterface.ChangeAddUnits("p2", "t2");
		ShadowLooper.idleMainLooper();
		assertTrue(display());
		// The same unit again neither replaces nor caches
		HLAdvertsInterface.ChangeAddUnits("p2", "t2");
		ShadowLooper.idleMainLooper();
		assertFalse(display());

		// A change while an ad is cached, and one while its load is pending, load the new unit
		HLAdvertsInterface.Cache();
		ShadowLooper.idleMainLooper();
		HLAdvertsInterface.ChangeAddUnits("p3", "t3");
		ShadowLooper.idleMainLooper();
		assertTrue(display());
		HLAdvertsInterface.Cache();
		HLAdvertsInterface.ChangeAddUnits("p4", "t4");
		ShadowLooper.idleMainLooper();
		assertTrue(display());
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp")
	public void tabletUsesTheTabletUnit()
	{
		// The tablet qualifiers select the tablet unit, so the empty phone unit does not matter.
		HLAdvertsInterface.ChangeAddUnits("", "t2");
		openAgeGate();
		assertTrue(display());
	}
}
