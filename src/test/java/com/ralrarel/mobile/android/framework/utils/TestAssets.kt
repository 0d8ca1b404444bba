/*
 * Each call writes a new temporary apk in the cache dir and registers it with a new AssetManager
 * through the hidden addAssetPath, so contexts from separate calls never share assets. The wrapper
 * overrides only getAssets.
 */
package com.ralrarel.mobile.android.framework.utils

import android.content.Context
import android.content.ContextWrapper
import android.content.res.AssetManager
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * A context whose assets are the given files: they are packed into an asset-only apk that a fresh
 * AssetManager loads (the build hands Robolectric no asset folder of its own).
 */
fun contextWithAssets(base: Context, files: Map<String, ByteArray>): Context {
    val apk = File.createTempFile("test-assets", ".apk", base.cacheDir)
    ZipOutputStream(apk.outputStream()).use { zip ->
        files.forEach { (path, bytes) ->
            zip.putNextEntry(ZipEntry("assets/$path"))
            zip.write(bytes)
            zip.closeEntry()
        }
    }
    @Suppress("DEPRECATION")
    val assets = AssetManager::class.java.getDeclaredConstructor().newInstance()
    ReflectionHelpers.callInstanceMethod<Int>(assets, "addAssetPath",
        ReflectionHelpers.ClassParameter.from(String::class.java, apk.path))
    return object : ContextWrapper(base) {
        override fun getAssets(): AssetManager = assets
    }
}
