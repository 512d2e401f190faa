/*
 * Checks that the storage folder exists once the app has started, and that the space check on
 * external storage uses a strict comparison and needs the storage to be mounted.
 */
package org.vv.business;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.vv.supermarket.auchan.AppTestSupport;

public class SDCardHelperTest extends AppTestSupport {

	@Test
	public void theStoreFolderIsMadeAndSpaceCountsOnlyWhenMoreThanAskedIsFree() {
		SDCardHelper helper = SDCardHelper.getInstance();
		assertTrue(new File(helper.getStorePath()).isDirectory());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers 100 blocks with 10 free and 10 available, so free space is 10 blocks of
		// BLOCK_SIZE bytes.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 10, 10);
		long free = 10L * ShadowStatFs.BLOCK_SIZE;
		// The check passes only when free space is strictly more than the request: one byte less
		// passes, and exactly the free amount fails.
		assertTrue(helper.isAvaiableSpace(free - 1));
		assertFalse(helper.isAvaiableSpace(free));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// With the storage removed, even a request of zero bytes fails.
		assertFalse(helper.isAvaiableSpace(0));
	}
}
