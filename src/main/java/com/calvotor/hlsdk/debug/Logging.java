package com.calvotor.hlsdk.debug;

import android.content.Context;
import android.util.Log;

import com.calvotor.hlsdk.error.Error;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/** Allow debug logging channels to be created */
public class Logging {

    /*
     * Public static enums/classes/constants
     */

    /* Logging status. Changed by the library level of debug mode */
    private static boolean sLoggingEnabled = true;

    /** Level of this log entry */
    public enum Level {
        DEBUG,
        WARNING,
        ERROR
    }

    /** Class used to identify the debug channel */
    public static final class DebugChannel {
        private int mChannelId = 0;
        DebugChannel(int channelId) {
            mChannelId = channelId;
        }
        public final int ID() {
            return mChannelId;
        }
    }

    /*
     * Public functions
     */

    /**
     * Create a logging channel associated with context
     * @param context is the current Activity/Context
     * @param channelName is the name given to the channel for id purposes
     * @param channelEnbled should be true to enable the channel
     * @param loggingToFile should be true if logging to a file
     * @return a Logging.DebugChannel reference
     */
    public static DebugChannel createLogChannel(Context context, String channelName, boolean channelEnbled, boolean loggingToFile) {

        // A null or empty name creates no channel. The caller gets null and the last error is
        // INVALID_PARAMETERS.
        if ((channelName == null) || (channelName.isEmpty())) {
            Error.setLastError(Error.Type.INVALID_PARAMETERS);
            return null;
        } else {
            // Check if its a new channel or one which has been already created
            for (int i=0; i<sChannelList.size(); i++) {
                ChannelProperties channel = sChannelList.get(i);
                if (channel.mChannelName.equals(channelName)) {
                    channel.mChannelEnabled = channelEnbled;
                    // Reopening keeps any file already held. A new file is only opened when the
                    // channel holds none.
                    OpenDebugChannel(context, channel, loggingToFile);
                    return channel.mDebugChannel;
                }
            }

        }

        // If we did not find an entry already lets add it
        ChannelProperties channel = new ChannelProperties();
        channel.mChannelEnabled = channelEnbled;
        channel.mChannelName = channelName;
        OpenDebugChannel(context, channel, loggingToFile);
        // The id is the index the channel is about to take in sChannelList, so it must be assigned
        // before add. getChannel uses it directly as an index, and nothing here ever removes an
        // entry.
        channel.mDebugChannel = new DebugChannel(sChannelList.size());
        sChannelList.add(channel);

        return channel.mDebugChannel;
    }

    /** Changes the state of a logging channel to enabled or disabled.
     * Enable the logging channel by passing true, or disable using false.
     * @param channel references the logging channel.
     * @param enbled should be passed true to enable, false to disable
     */
    public static void enableLogChannel(DebugChannel channel, boolean enbled) {
        ChannelProperties internalChannel = getChannel(channel);
        if (internalChannel != null) {
            internalChannel.mChannelEnabled = enbled;
        }
    }

    /** returns true if the debug logging channel chan is enabled */
    public static boolean isChannelEnabled(DebugChannel channel) {
        // The global switch overrides every channel's own flag.
        if (sLoggingEnabled == false) return false;

        ChannelProperties internalChannel = getChannel(channel);
        boolean enabled = false;
        if (internalChannel != null) {
            enabled = internalChannel.mChannelEnabled;
        }
        return enabled;
    }

    /** close and release any resources associated with the specified debug logging channel */
    public static void closeLogChannel(Context context, DebugChannel channel, boolean bDeleteFile) {
        ChannelProperties internalChannel = getChannel(channel);
        if (internalChannel == null) return;
        // Closing a channel that is already closed does nothing, so its file is not deleted even
        // when bDeleteFile is true.
        if (internalChannel.mChannelOpen) {
            CloseDebugChannel(context, internalChannel, bDeleteFile);
        }
    }

    /**
     * Writes the given message to the given specified logging channel.
     * @param channel reference to the logging channel.
     * @param level tells if its a standard log, a warning or an error.
     * @param message log message to be written.
     * @param args arguments to be included for formatting the log message.
     */
    public static void log(DebugChannel channel, Level level, String message, Object... args) {
        ChannelProperties internalChannel = getChannel(channel);
        if (internalChannel == null) {
            Error.setLastError(Error.Type.INVALID_PARAMETERS);
            return;
        }

        // An invalid handle is reported before the switches are checked. A null message on a
        // disabled or closed channel is ignored without setting an error.
        if (!sLoggingEnabled) return;
        if (!internalChannel.mChannelEnabled) return;
        if (!internalChannel.mChannelOpen) return;
        if (message == null) {
            Error.setLastError(Error.Type.INVALID_PARAMETERS);
            return;
        }

        // message is a format string, so a literal percent sign must be written as %%. Extra args
        // are ignored; too few throws.
        String formattedLog = String.format(message,args);
        if (level == Level.ERROR) {
            Log.e(internalChannel.mChannelName, formattedLog);
        }
        else if (level == Level.WARNING) {
            Log.w(internalChannel.mChannelName, formattedLog);
        }
        else {
            Log.d(internalChannel.mChannelName, formattedLog);
        }
        
        if (internalChannel.mFileWriter != null) {
            try {
                // Each line is prefixed with the channel name and flushed at once, so the file
                // holds every line written so far.
                internalChannel.mFileWriter.write(internalChannel.mChannelName + ": " + formattedLog + "\n");
                internalChannel.mFileWriter.flush();
            }
            catch (Exception e) {}// Can do nothing here
        }
    }

    /**
     * Returns the identifier string associated with a given debug channel
     * @param channel is the channel we want the name of
     * @return the assigned name of the given channel
     */
    public static String getChannelName(DebugChannel channel) {
        ChannelProperties internalChannel = getChannel(channel);
        if (internalChannel == null) return null;
        return internalChannel.mChannelName;
    }

    /**
     * Used by the library to enable or disable debug logging.
     * @param bEnable should be true to enable, false to disable
     */
    public static void setLoggingState(boolean bEnable) {
        sLoggingEnabled = bEnable;
    }

    /*
     * Internal functions
     */

    // Main Debug Channels
    private static final class ChannelProperties
    {
        /**
         * mFileStream and mFileWriter are either both set or both null.
         */
        public String mChannelName;
        public boolean mChannelEnabled;
        public DebugChannel mDebugChannel;
        public boolean mChannelOpen;
        public FileOutputStream mFileStream;
        public OutputStreamWriter mFileWriter;
    }
    private static ArrayList<ChannelProperties> sChannelList = new ArrayList<>();

    private static void OpenDebugChannel(Context context, ChannelProperties channel, boolean loggingToFile)
    {
        // The channel counts as open even when the file cannot be opened. It then logs to logcat
        // only.
        channel.mChannelOpen = true;

        // If logging to file create controls for this
        if ((loggingToFile) && (channel.mFileStream == null) && (channel.mFileWriter == null)) {
            try {
                // The file is named after the channel plus ".hlsdk.log", lives in app-private
                // storage and is appended to on every open.
                channel.mFileStream = context.openFileOutput(channel.mChannelName + ".hlsdk.log", Context.MODE_APPEND);
                channel.mFileWriter = new OutputStreamWriter(channel.mFileStream);
            }
            catch (Exception e) {
                // Error occured opening or writing to file (IllegalStateException, NullPointerException, IllegalArgumentException)
                if (channel.mFileStream != null) {
                    try {
                        channel.mFileStream.close();
                    }
                    catch (Exception ex) {}
                    channel.mFileStream = null;
                }
                if (channel.mFileWriter != null) {
                    try {
                        channel.mFileWriter.close();
                    }
                    catch (Exception ex) {}
                    channel.mFileWriter = null;
                }
            }
        }
    }

    private static void CloseDebugChannel(Context context, ChannelProperties channel, boolean bDeleteFile)
    {
        channel.mChannelOpen = false;

        // If file objects have been created for logging, clear down
        if (channel.mFileStream != null && channel.mFileWriter != null) {
            try {
                if (channel.mFileWriter != null) channel.mFileWriter.close();
                if (channel.mFileStream != null) channel.mFileStream.close();
            }
            catch (Exception e) {} // We can do nothing here
            channel.mFileWriter = null;
            channel.mFileStream = null;
        }

        if (bDeleteFile) {
            // The file is deleted by name, so this works even when no writer was open.
            context.deleteFile(channel.mChannelName + ".hlsdk.log");
        }
    }

    private static ChannelProperties getChannel(DebugChannel channel) {
        if (sChannelList == null) {
            Error.setLastError(Error.Type.NOT_INITIALISED);
            return null;
        }
        else if ((channel == null) || (channel.ID() < 0) || (channel.ID() >= sChannelList.size())) {
            Error.setLastError(Error.Type.INVALID_PARAMETERS);
            return null;
        }
        return sChannelList.get(channel.ID());
    }
}
