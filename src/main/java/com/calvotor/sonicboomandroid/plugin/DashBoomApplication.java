/*
 * An application class whose startup only runs the multidex base class's onCreate.
 */
package com.calvotor.sonicboomandroid.plugin;

import android.support.multidex.MultiDexApplication;

public class DashBoomApplication extends MultiDexApplication
{
	@Override
	public void onCreate()
	{
		super.onCreate();
	}
}
