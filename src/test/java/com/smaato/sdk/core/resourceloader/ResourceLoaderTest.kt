/*
 * Checks that ResourceLoader answers through its listener: a readable file URL gives the file's
 * bytes, while a missing file gives a ResourceLoaderException caused by a NetworkLayerException,
 * and the failing URL appears in the log.
 */
package com.smaato.sdk.core.resourceloader

import com.smaato.sdk.core.network.execution.NetworkLayerException
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ResourceLoaderTest {
    /**
     * The listener may answer on another thread, so the result passes through a blocking queue;
     * poll waits up to 10 s and gives null if nothing arrives.
     */
    private fun load(url: String): Any? {
        val result = LinkedBlockingQueue<Any>()
        ResourceLoader().loadResource(url, object : ResourceLoader.Listener {
            override fun onResourceLoaded(resource: Any) {
                result += resource
            }

            override fun onFailure(error: ResourceLoaderException) {
                result += error
            }
        })
        return result.poll(10, TimeUnit.SECONDS)
    }

    @Test
    fun handsTheResourceOrAMappedErrorToTheListener() {
        val file = File.createTempFile("resource", ".txt").apply { deleteOnExit(); writeText("hello") }
        assertArrayEquals("hello".toByteArray(), load(file.toURI().toString()) as ByteArray)

        val missing = File(file.parent, "missing-resource").toURI().toString()
        val error = load(missing) as ResourceLoaderException
        assertTrue(error.cause is NetworkLayerException)
        assertTrue(ShadowLog.getLogs().any { missing in it.msg })
    }
}
