package com.calvotor.sonicboomandroid.plugin;

import android.app.Application;

import com.calvotor.hlsdk.identification.internal.Properties;
import com.calvotor.hlsdk.identification.internal.SessionListener;
import com.calvotor.hlsdk.metrics.Metrics;
import com.calvotor.hlsdk.receipts.Receipts;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The host's part, shared by the tests and the launcher: what a device and its services would
 * have, then Android's start of ActivityGame from the manifest.
 */
public final class Host
{
	/** Sets up the device's services: the billing service bindable, the metrics stream there. */
	public static void prepareServices(Application app)
	{
		// Robolectric hands back this binder only for an intent equal to the one bindService gets,
		// so the action and the package must both match.
		org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
			new android.content.Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage(com.android.vending.billing.InAppBillingService.PACKAGE),
			new android.content.ComponentName(com.android.vending.billing.InAppBillingService.PACKAGE, com.android.vending.billing.InAppBillingService.class.getName()),
			com.android.vending.billing.InAppBillingService.binder(app));
		// KINESIS: the downstream stream that Metrics.init(1) (not development) posts to
		com.amazonaws.services.kinesis.AmazonKinesisClient.createStream(com.calvotor.hlsdk.metrics.internal.Locations.location(false));
	}

	/** Creates, starts and resumes ActivityGame and runs its start-up task to the end. */
	public static ActivityController<ActivityGame> start()
	{
		// The services are set up before setup(), so that they exist when ActivityGame first uses
		// them.
		prepareServices(RuntimeEnvironment.getApplication());
		// The start-up AsyncTask runs to its end inside execute()
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// setup() runs create, start, postCreate, resume and visible in that order.
		ActivityController<ActivityGame> controller = Robolectric.buildActivity(ActivityGame.class).setup();
		// Runs what the start posted to the main looper, such as the task's onPostExecute.
		ShadowLooper.idleMainLooper();
		return controller;
	}

	/**
	 * Ends the activity and the HLSDK through their public calls, so that the next start in this
	 * process registers anew.
	 */
	public static void stop(ActivityController<ActivityGame> controller)
	{
		// The activity finishes its lifecycle first, and the HLSDK parts are ended after it.
		controller.pause().stop().destroy();
		Receipts.shutdown();
		Metrics.shutdown();
		SessionListener.endSession();
		SessionListener.removeAllInterest();
		Properties.unregister();
	}
}
