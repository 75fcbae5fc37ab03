/*
 * Round-trips a mixed packet through DataWriter and DataReader, reading each value back with the
 * matching reader in write order. A null string is read back as an empty one. It also checks the
 * big-endian frame-length helpers.
 */
package com.game.engine.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DataWriterTest {

	@Test
	public void packetReadsBackAsWritten() {
		DataWriter w = new DataWriter();
		w.writeC(200);
		w.writeS("tmpl=chosearea&名字=张三");
		w.writeH(-2);
		w.writeD(0x80000001);
		w.writeL(0x1234567880000000L);
		w.writeS(null);
		w.writeS("end");
		DataReader r = new DataReader(w.getContent());
		assertEquals(200, r.readC());
		assertEquals("tmpl=chosearea&名字=张三", r.readS());
		assertEquals(-2, r.readH());
		assertEquals(0x80000001, r.readD());
		assertEquals(0x1234567880000000L, r.readL());
		assertEquals("", r.readS());
		assertEquals("end", r.readS());
	}

	@Test
	public void frameLengthIsBigEndian() {
		// The most significant byte comes first, so the low byte 0xfe is last and reads as -2 when
		// signed.
		assertArrayEquals(new byte[] { 1, 2, 3, (byte) 0xfe }, DataWriter.toHH(0x010203fe));
		// A negative length must survive the round trip with its sign intact.
		assertEquals(-5, FormatTransfer.hBytesToInt(FormatTransfer.toHH(-5)));
	}
}
