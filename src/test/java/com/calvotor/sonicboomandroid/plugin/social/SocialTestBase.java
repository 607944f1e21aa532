package com.calvotor.sonicboomandroid.plugin.social;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import com.calvotor.sonicboomandroid.plugin.PluginTestBase;
import com.unity3d.player.UnityPlayer;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The started plug-in, and the user's side: the screens started for result and their answers. */
abstract class SocialTestBase extends PluginTestBase
{
	/** The texts Unity got for this method since the last read; other messages are dropped. */
	static List<String> sent(String method)
	{
		List<String> texts = new ArrayList<String>();
		for (UnityPlayer.Message message : UnityPlayer.takeMessages())
		{
			if (message.method.equals(method))
				texts.add(message.text);
		}
		return texts;
	}

	/** The next screen started on the activity for result, or null. */
	ShadowActivity.IntentForResult screen()
	{
		// Idle first: work the plug-in posts to the main looper may be what starts the screen.
		ShadowLooper.idleMainLooper();
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	/** The user answers the screen; the work it causes on the main thread then runs. */
	void answer(ShadowActivity.IntentForResult screen, int resultCode)
	{
		assertNotNull("no screen was shown", screen);
		// receiveResult matches the started intent to find its request code, so the screen must be
		// one this activity started.
		shadowOf(activity).receiveResult(screen.intent, resultCode, null);
		ShadowLooper.idleMainLooper();
	}
}
