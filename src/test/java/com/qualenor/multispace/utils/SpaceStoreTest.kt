package com.qualenor.multispace.utils

import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** SpaceMMKVUtils keeps its values on disk: what was written is there when the store is read again from its file. */
@RunWith(RobolectricTestRunner::class)
class SpaceStoreTest {

    @Test
    fun valuesSurviveReopeningTheStore() {
        SpaceMMKVUtils.spaceFirstLaunch = false
        SpaceMMKVUtils.installReferrerUrl = "utm_source=ads"

        // Reopen: the store's file is marked as rewritten, so the next read loads it from disk
        // instead of using what the running process holds.
        val file = File(MMKV.getRootDir(), "SpaceMMKV")
        file.setLastModified(file.lastModified() - 60_000)

        assertFalse(SpaceMMKVUtils.spaceFirstLaunch)
        assertEquals("utm_source=ads", SpaceMMKVUtils.getInstallReferrerUrl())
    }
}
