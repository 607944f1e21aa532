/*
 * Checks that a channel with both outputs on writes each message to the Android log under the
 * channel name and to a file named after it, that a disabled channel writes nothing, and that
 * closing with true deletes the file.
 */
package com.calvotor.hlsdk.debug;

import static org.junit.Assert.*;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggingTest
{
	@Test
	public void channelLogsToLogAndFileThatCloseDeletes() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		Logging.DebugChannel ch = Logging.createLogChannel(context, "logtest", true, true);
		Logging.log(ch, Logging.Level.WARNING, "count=%d", 3);

		ShadowLog.LogItem item = ShadowLog.getLogsForTag("logtest").get(0);
		assertEquals(Log.WARN, item.type);
		assertEquals("count=3", item.msg);
		File file = context.getFileStreamPath("logtest.hlsdk.log");
		// The file line carries the channel name as a prefix and ends with a newline; the log
		// entry holds only the formatted text.
		assertEquals("logtest: count=3\n", new String(Files.readAllBytes(file.toPath()), "UTF-8"));

		Logging.enableLogChannel(ch, false);
		Logging.log(ch, Logging.Level.ERROR, "hidden");
		assertEquals(1, ShadowLog.getLogsForTag("logtest").size());

		Logging.closeLogChannel(context, ch, true);
		assertFalse(file.exists());
	}
}
