package com.calvotor.hlsdk.utilities;

import com.calvotor.hlsdk.debug.Logging;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Provide access to compression and decompression utilities
 */
public class Compression
{
    /**
     * Compress an array of bytes as gzip.
     *
     * @param uncompressed The array to compress
     * @param debug_channel A debugging channel for messages
     * @return The compressed data (or NULL on error)
     */
	public static byte[] compressDataAsGzip(byte[] uncompressed, Logging.DebugChannel debug_channel)
	{
        // Stays null unless compression completes, so both invalid input and an IO failure return
        // null.
        byte[] result = null;

        // A null debug channel is rejected the same way as null data, because the catch block
        // needs it for logging.
        if(uncompressed != null && debug_channel != null)
        {
            try
            {
                ByteArrayOutputStream output_stream = new ByteArrayOutputStream();
                GZIPOutputStream gzip_stream = new GZIPOutputStream(output_stream);

                gzip_stream.write(uncompressed);
                // The gzip trailer is written only on close, so the bytes must be read after this
                // line, not before.
                gzip_stream.close();

                result = output_stream.toByteArray();
                output_stream.close();
            }
            catch(IOException ex)
            {
                // IO failures are logged only; the last error is set just for invalid parameters.
                Logging.log(debug_channel, Logging.Level.ERROR, "Data.compressASGZip - IO exception: %s", ex.getMessage());
                result = null;
            }
        }
        else
        {
            com.calvotor.hlsdk.error.Error.setLastError(com.calvotor.hlsdk.error.Error.Type.INVALID_PARAMETERS);
        }

        return(result);
	}

    /**
     * Get the CRC of a zipped file inside an archive
     *
     * @param archive_path The path to the archive we're interested in
     * @param file_name The name of the zipped file who's CRC we're after
     * @return The file's CRC (or -1 on error)
     */
    public static int getZipCRC32(final String archive_path, final String file_name)
    {
        // -1 also comes back when the entry is missing or the archive cannot be opened.
        int result = -1;

        if(archive_path != null && archive_path.length() != 0 && file_name != null && file_name.length() != 0)
        {
            try
            {
                ZipFile archive = new ZipFile(archive_path);

                if(archive != null)
                {
                    ZipEntry entry = archive.getEntry(file_name);

                    if(entry != null)
                    {
                        final long entry_crc = entry.getCrc();
                        // Keeps the low 32 bits as a signed int. A CRC above 0x7FFFFFFF comes back
                        // negative, and an unknown CRC (getCrc gives -1) comes back as -1.
                        result = (int) (entry_crc & 0xFFFFFFFFL);
                    }
                }

                // An IOException from opening or reading the archive skips this close and returns
                // -1 without setting the last error.
                archive.close();
            }
            catch(IOException e)
            {
            }
        }
        else
        {
            com.calvotor.hlsdk.error.Error.setLastError(com.calvotor.hlsdk.error.Error.Type.INVALID_PARAMETERS);
        }

        return(result);
    }
}
