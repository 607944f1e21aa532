package com.calvotor.hlsdk.metrics.internal;

import com.calvotor.hlsdk.debug.Logging;
import com.calvotor.hlsdk.identification.internal.Properties;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Keeps the payloads that could not be sent, one file each in the app's files, so they outlive
 * the process. The next send takes them back, oldest first, and posts them before new ones.
 */
public class Cache
{
    /**
     * Folder under the app's files holding the payloads.
     */
    private static final String CACHE_FOLDER = "app.hlsdk.metrics.cache";

    /**
     * One lock and counter for every Cache of the process, so that payloads stored by an earlier
     * instance and this one keep their order.
     */
    private static final Object sLock    = new Object();
    /**
     * Guarded by sLock. It only separates payloads stored in the same millisecond.
     */
    private static int          sCounter = 0;

    private final File                 mFolder;
    private final Logging.DebugChannel mDebugChannel;

    //**********************************************************************************************
    /**
     * Constructor, needs a registered context.
     */
    public Cache(Logging.DebugChannel channel)
    {
        // The context is read once, here, so a Cache must be built only after Properties has a
        // registered context.
        mFolder       = new File(Properties.context().getFilesDir(), CACHE_FOLDER);
        mDebugChannel = channel;
    }

    //**********************************************************************************************
    /**
     * Keep a payload that could not be sent.
     * @param payload Payload as it was posted
     */
    public void store(byte[] payload)
    {
        // The whole write is inside the lock, so takeAll never reads a file that store is still
        // writing.
        synchronized (sLock)
        {
            // The folder is made on every store, so it is back again if it was removed. A failure
            // here surfaces as the write's IOException.
            mFolder.mkdirs();

            // Names sort in the order the payloads were stored
            File file = new File(mFolder, String.format(Locale.UK, "%013d-%06d", System.currentTimeMillis(), sCounter++));

            // For example, at 12345 ms with counter 7 the name is 0000000012345-000007. Fixed
            // widths make string order follow time, then counter.
            try
            {
                FileOutputStream output = new FileOutputStream(file);
                output.write(payload);
                output.close();
            }
            catch (IOException e)
            { Logging.log(mDebugChannel, Logging.Level.ERROR, "Cache.store - Unable to keep payload: %s", e.getMessage()); }
        }
    }

    //**********************************************************************************************
    /**
     * Take every kept payload out of the cache.
     * @return Payloads, oldest first
     */
    public List<byte[]> takeAll()
    {
        List<byte[]> payloads = new ArrayList<byte[]>();

        synchronized (sLock)
        {
            // Null when the folder does not exist yet or cannot be listed. Either way an empty
            // list is returned.
            File[] files = mFolder.listFiles();

            if (files == null)
                return payloads;

            // File compares by path, so this sorts by name, which is the order of storing.
            Arrays.sort(files);

            for (File file : files)
            {
                try
                {
                    FileInputStream input = new FileInputStream(file);
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int read;

                    while ((read = input.read(buffer)) != -1)
                        bytes.write(buffer, 0, read);

                    input.close();
                    payloads.add(bytes.toByteArray());
                }
                catch (IOException e)
                { Logging.log(mDebugChannel, Logging.Level.ERROR, "Cache.takeAll - Unable to read payload: %s", e.getMessage()); }

                // The file is deleted even when reading failed, so an unreadable payload is
                // dropped instead of being met on every send.
                file.delete();
            }
        }

        return payloads;
    }
}
