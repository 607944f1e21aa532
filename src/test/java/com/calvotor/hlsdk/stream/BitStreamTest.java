/*
 * Checks that fields written with a 3-bit default width read back in the same order, and that a
 * value wider than that width is refused.
 */
package com.calvotor.hlsdk.stream;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class BitStreamTest
{
	@Test
	public void fieldsReadBackInOrder() throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		BitStreamOutputStream out = new BitStreamOutputStream(bytes, 3);
		out.writeBitField(5);
		// Compact values are read back with readVarNumber; 300 and Integer.MAX_VALUE both need
		// more than one byte.
		out.writeBitFieldCompact(300);
		out.writeBitFieldCompact(Integer.MAX_VALUE);
		// 0x1ABC is 6844, which fits a 13-bit field whose maximum is 8191.
		out.writeBitFieldEx(0x1ABC, 13);
		out.close();

		BitStreamInputStream in = new BitStreamInputStream(new ByteArrayInputStream(bytes.toByteArray()), 3);
		assertEquals(5, in.readBitField());
		assertEquals(300, in.readVarNumber());
		assertEquals(Integer.MAX_VALUE, in.readVarNumber());
		assertEquals(0x1ABC, in.readBitFieldEx(13));
	}

	@Test(expected = IllegalArgumentException.class)
	public void valueWiderThanFieldIsRefused() throws Exception
	{
		// 8 is binary 1000, four bits, while a 3-bit field holds only 0 to 7.
		new BitStreamOutputStream(new ByteArrayOutputStream(), 3).writeBitField(8);
	}
}
