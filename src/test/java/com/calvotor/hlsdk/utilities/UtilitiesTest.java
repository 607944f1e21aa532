/*
 * Tests Compression's gzip output and zip entry CRC lookup, Crc against the JDK's CRC32, and the
 * HiddenString builder chain. The gzip result is checked by decompressing it with the JDK's
 * GZIPInputStream; the zip check builds a real archive in a temporary folder and compares against
 * a CRC32 computed over the same bytes.
 */
package com.calvotor.hlsdk.utilities;

import static org.junit.Assert.*;

import com.calvotor.hlsdk.debug.Logging;
import com.calvotor.hlsdk.error.Error;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.CRC32;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilitiesTest
{
	/**
	 * JUnit deletes the folder and the zip file in it after each test.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void gzipOutputGunzipsBack() throws Exception
	{
		byte[] data = "metrics payload metrics payload".getBytes("UTF-8");
		Logging.DebugChannel ch = Logging.createLogChannel(null, "utilstest", true, false);
		byte[] gz = Compression.compressDataAsGzip(data, ch);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(gz));
		for (int b; (b = in.read()) != -1; )
			out.write(b);
		assertArrayEquals(data, out.toByteArray());

		// Null input gives null and sets INVALID_PARAMETERS.
		assertNull(Compression.compressDataAsGzip(null, ch));
		assertEquals(Error.Type.INVALID_PARAMETERS, Error.getLastError());
	}

	@Test
	public void zipCrcOfEntryOrMinusOne() throws Exception
	{
		byte[] data = "level data".getBytes("UTF-8");
		File zip = tmp.newFile("a.zip");
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
		zos.putNextEntry(new ZipEntry("assets/level.bin"));
		zos.write(data);
		zos.close();
		CRC32 crc = new CRC32();
		crc.update(data);

		// CRC32.getValue returns the 32 bits as a long; the cast keeps those bits as the int that
		// getZipCRC32 returns.
		assertEquals((int) crc.getValue(), Compression.getZipCRC32(zip.getPath(), "assets/level.bin"));
		// An entry name not in the archive gives -1.
		assertEquals(-1, Compression.getZipCRC32(zip.getPath(), "missing.bin"));
	}

	@Test
	public void crcIsStandardCrc32AndZeroForNothing() throws Exception
	{
		long abc = Crc.generate("abc").Crc();
		CRC32 standard = new CRC32();
		standard.update("abc".getBytes("US-ASCII"));
		assertEquals(standard.getValue(), abc);
		// The char-array overload gives the same value as the String one.
		assertEquals(abc, Crc.generate("abc".toCharArray()).Crc());
		assertNotEquals(abc, Crc.generate("abd").Crc());
		// Both null and the empty string give 0.
		assertEquals(0, Crc.generate((String) null).Crc());
		assertEquals(0, Crc.generate("").Crc());
	}

	@Test
	public void hiddenStringChainBuildsItsText()
	{
		// Each call adds one character to the text: letters, digits and punctuation by name.
		HiddenString s = new HiddenString().H().i().comma().space()._4()._2().dot().forward_slash().underscore();
		assertEquals("Hi, 42./_", s.fin());
		// Calls after fin still extend the same text.
		assertEquals("Hi, 42./_A", s.A().fin());
	}
}
