/*
 * Exercises the file helpers against real files under the Robolectric app's cache and external
 * folders. One test walks a single file through save, read, hash, rename and delete, so each step
 * depends on the one before. The others pin the answers for missing files, stream input and the
 * app's standard folders. Throughout, failure is reported as false, null or zero rather than as an
 * exception.
 */
package com.ralrarel.mobile.android.common.utils

import android.os.Environment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.ByteArrayInputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FileUtilsTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun saveReadHashRenameAndDelete() {
        val dir = File(app.cacheDir, "work")
        val file = File(dir, "sub/a.txt")
        // An entry already at the path, even a directory, is replaced; parents are created.
        File(file, "old").mkdirs()
        // The saved bytes hold a CRLF. readFileText ends every line with a newline, so "a\r\nb"
        // reads as "a\nb\n", while readFileBytes keeps all four bytes.
        assertTrue(FileUtils.saveBytesToFile("a\r\nb".toByteArray(), file))
        assertEquals("a\nb\n", FileUtils.readFileText(file.path))
        assertArrayEquals("a\r\nb".toByteArray(), FileUtils.readFileBytes(file.path))
        assertEquals(4L, FileUtils.getFileSize(file.path))
        // Saving again through the path overload replaces the contents. The MD5 is checked as
        // lowercase hex of the new three bytes.
        assertTrue(FileUtils.saveBytesToFile("abc".toByteArray(), file.path))
        assertEquals("900150983cd24fb0d6963f7d28e17f72", FileUtils.getFileMd5(file))
        assertEquals("abc", FileUtils.openFileStream(file.path)!!.use { it.reader().readText() })

        val renamed = File(dir, "b.txt")
        assertTrue(FileUtils.renameFile(file, renamed))
        assertFalse(FileUtils.fileExists(file.path))
        assertTrue(FileUtils.fileExists(renamed.path))

        // Deleting the folder removes its contents too. A second delete of the now missing folder,
        // and a null path, both answer false.
        assertTrue(FileUtils.deleteFile(dir.path))
        assertFalse(dir.exists())
        assertFalse(FileUtils.deleteFile(dir))
        assertFalse(FileUtils.deleteFile(null as String?))
    }

    @Test
    fun missingFilesGiveNullOrZero() {
        val missing = File(app.cacheDir, "missing.txt")
        assertNull(FileUtils.readFileText(missing.path))
        assertNull(FileUtils.readFileBytes(missing.path))
        assertNull(FileUtils.getFileMd5(missing))
        assertNull(FileUtils.openFileStream(missing.path))
        assertEquals(0L, FileUtils.getFileSize(missing.path))
        assertFalse(FileUtils.renameFile(missing, File(app.cacheDir, "other.txt")))
        assertFalse(FileUtils.fileExists(""))
    }

    @Test
    fun streamsAreSavedAndRead() {
        val path = File(app.cacheDir, "s.bin").path
        assertTrue(FileUtils.saveStreamToFile(ByteArrayInputStream(byteArrayOf(1, 2, 3)), path))
        assertArrayEquals(byteArrayOf(1, 2, 3), FileUtils.readStreamBytes(File(path).inputStream()))
        assertFalse(FileUtils.saveStreamToFile(null, path))
        // Unlike saveBytesToFile, saving a stream does not create missing parent folders, so a
        // path under a folder that does not exist fails.
        assertFalse(FileUtils.saveStreamToFile(ByteArrayInputStream(byteArrayOf(1)), "${app.cacheDir}/no/dir/x"))
        assertNull(FileUtils.readStreamBytes(null))
    }

    @Test
    fun foldersAreCreatedUnderTheAppsStorage() {
        val external = app.getExternalFilesDir(null)!!.path
        val docs = FileUtils.getDocumentsDir(app)
        // The documents folder is a subfolder of the external Documents directory, so only its
        // prefix is fixed.
        assertTrue(docs.startsWith(app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)!!.path + "/"))
        assertEquals("${app.externalCacheDir!!.path}/_temps", FileUtils.getTempDir(app))
        assertEquals("$external/tempShare", FileUtils.getTempShareDir(app))
        assertEquals("${app.cacheDir.path}/internalTemp", FileUtils.getInternalTempDir(app))
        // Asking for each of these paths must also create the folder.
        for (dir in listOf(docs, FileUtils.getTempDir(app), "$external/tempShare", FileUtils.getInternalTempDir(app))) {
            assertTrue(dir, File(dir).isDirectory)
        }
    }
}
