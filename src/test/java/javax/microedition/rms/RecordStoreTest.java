/*
 * Checks RecordStore against files in the app's storage. Opening a missing store without create
 * fails. Record IDs start at 1 and increase. Records survive a close and reopen. Deleting an open
 * store invalidates the old handle, and a new store with the same name starts again from ID 1.
 */
package javax.microedition.rms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(javax.microedition.MidpTestRunner.class)
public class RecordStoreTest {

	@Test
	public void keepsRecordsOnDiskAndRefusesMissingStore() throws Exception {
		MIDlet.appContext = RuntimeEnvironment.getApplication();
		try {
			RecordStore.openRecordStore("fly", false);
			fail("missing store opened");
		} catch (RecordStoreNotFoundException expected) {
		}

		RecordStore rs = RecordStore.openRecordStore("fly", true);
		// Only bytes 1..2 of the array are stored, so record 1 reads back as {1, 2}.
		assertEquals(1, rs.addRecord(new byte[] { 9, 1, 2, 9 }, 1, 2));
		assertEquals(2, rs.addRecord(new byte[] { 3 }, 0, 1));
		rs.closeRecordStore();

		// 关闭后重新打开：数据从文件读回
		rs = RecordStore.openRecordStore("fly", false);
		assertEquals(2, rs.getNumRecords());
		assertArrayEquals(new byte[] { 1, 2 }, rs.getRecord(1));
		// Two records were added, so the next ID is 3.
		assertEquals(3, rs.getNextRecordID());
		// With no filter and no comparator, this enumeration returns IDs in ascending order.
		RecordEnumeration en = rs.enumerateRecords(null, null, false);
		assertEquals(1, en.nextRecordId());
		assertEquals(2, en.nextRecordId());

		// 删除仍打开的库（清除缓存）：旧句柄失效，库真正消失
		RecordStore.deleteRecordStore("fly");
		assertEquals(0, RecordStore.listRecordStores().length);
		try {
			rs.getNumRecords();
			fail("deleted store still open");
		} catch (RecordStoreNotOpenException expected) {
		}
		// The store was really deleted: recreating it gives a first record ID of 1 again.
		assertEquals(1, RecordStore.openRecordStore("fly", true).addRecord(new byte[1], 0, 1));
	}
}
