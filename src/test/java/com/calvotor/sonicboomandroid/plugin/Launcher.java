/*
 * Runs the plug-in's start once under Robolectric as a standalone program and prints what that
 * start produced. main hands the Start test to JUnitCore. The test copies the data saved in
 * APP_DATA into the emulated app's data directory, starts ActivityGame through Host, and prints
 * the first-run flag, registration, device, token and session values and the queued Unity
 * messages. It then copies the data directory back, so the next run begins from this run's state;
 * copy serves both directions.
 */
package com.calvotor.sonicboomandroid.plugin;

import com.calvotor.hlsdk.identification.internal.KeysListener;
import com.calvotor.hlsdk.identification.internal.Properties;
import com.calvotor.hlsdk.identification.internal.SessionState;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * Starts the plug-in as Android and Unity do, under Robolectric, on app data kept in
 * target/launcher-data between runs, and prints what the start did.
 */
public final class Launcher
{
	/**
	 * Relative to the working directory; before the first run it does not exist, which copy treats
	 * as nothing to restore.
	 */
	static final File APP_DATA = new File("target/launcher-data");

	public static void main(String[] args)
	{
		Result result = JUnitCore.runClasses(Start.class);
		// The exit status is 0 only when the test passed, so a calling script can tell the outcome
		// apart.
		result.getFailures().forEach(failure -> failure.getException().printStackTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Start
	{
		@Test
		public void start() throws Exception
		{
			File dataDir = RuntimeEnvironment.getApplication().getDataDir();
			copy(APP_DATA.toPath(), dataDir.toPath());

			Host.start();

			// s_firstRun is private and static, so it is read by reflection with a null receiver.
			Field firstRun = ActivityGame.class.getDeclaredField("s_firstRun");
			firstRun.setAccessible(true);
			System.out.println("First run:          " + firstRun.get(null));
			System.out.println("HLSDK registration: " + (Properties.gameId() != null && KeysListener.currentKeys() != null)
				+ " (game id " + Properties.gameId() + ")");
			System.out.println("Advertising ID:     " + HLUtils.GetDeviceID());
			System.out.println("GCM token:          " + ActivityGame.GetGCMToken());
			System.out.println("HLSDK session id:   " + SessionState.identifier());
			for (UnityPlayer.Message message : UnityPlayer.takeMessages())
				System.out.println("UnitySendMessage:   " + message);

			// Copying back after the start keeps whatever the start wrote, so the next run begins
			// with it.
			copy(dataDir.toPath(), APP_DATA.toPath());
		}
	}

	private static void copy(Path from, Path to) throws IOException
	{
		// On the first run there is no saved data, so nothing is copied.
		if (!Files.isDirectory(from))
			return;
		try (Stream<Path> paths = Files.walk(from))
		{
			// Files.walk lists a directory before its contents, so each directory is created
			// before its files are copied into it; the try-with-resources closes the walk's open
			// directory handles.
			for (Path path : (Iterable<Path>) paths::iterator)
			{
				// The path relative to from, resolved under to: from/files/a.txt becomes
				// to/files/a.txt, and from itself maps to to.
				Path target = to.resolve(from.relativize(path).toString());
				if (Files.isDirectory(path))
					Files.createDirectories(target);
				else
					Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}
}
