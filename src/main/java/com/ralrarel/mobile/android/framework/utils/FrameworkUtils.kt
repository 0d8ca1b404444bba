/*
 * Builds the app's user-agent string from device kind, version, theme, language and
 * release-preview state. Also reads the UTDevice id and turns an IFileDataProvider into a decoded
 * image. The release-preview flag is read from storage once and then cached in
 * releasePreviewEnabled. createImageDecoderSource tries ImageDecoder on API 28 and above, and
 * falls back to stream decoding on older devices or when that fails.
 */
package com.ralrarel.mobile.android.framework.utils

import android.content.Context
import android.graphics.ImageDecoder
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import com.ut.device.UTDevice
import com.ralrarel.mobile.android.common.logger.YqLogger
import com.ralrarel.mobile.android.common.utils.DecodeImageSourceResult
import com.ralrarel.mobile.android.common.utils.ImageUtils
import com.ralrarel.mobile.android.common.utils.MiscUtils
import com.ralrarel.mobile.android.common.utils.SdkUtils
import com.ralrarel.mobile.android.framework.app.FrameworkApplication
import com.ralrarel.mobile.android.framework.common.AssetsDataProvider
import com.ralrarel.mobile.android.framework.common.FileDataProvider
import com.ralrarel.mobile.android.framework.common.IFileDataProvider
import com.ralrarel.mobile.android.framework.common.UriFileDataProvider
import com.ralrarel.mobile.android.framework.common.readDataBytes
import com.ralrarel.mobile.android.framework.service.storage.StorageService
import java.io.File
import java.nio.ByteBuffer

object FrameworkUtils {
    /**
     * Null until isEnableReleasePreview first runs. After that, getUserAgent reuses the cached
     * value without reading storage again.
     */
    private var releasePreviewEnabled: Boolean? = null
    private val TAG = SdkUtils.makeLogTag("FrameworkUtils")
    fun getUtdid(): String? {
        return try {
            // A null FrameworkApplication.instance throws here, and the catch turns that into a
            // null result.
            UTDevice.getUtdid(FrameworkApplication.instance!!)
        } catch (t: Throwable) {
            YqLogger.error(TAG, "getUtdid error: $t")
            null
        }
    }

    fun getUserAgent(context: Context, originUserAgent: String?): String {
        val device = if (MiscUtils.isPad(context)) "Pad" else "Phone"
        val version = MiscUtils.getVersionName(context)
        val versionCode = MiscUtils.getVersionCode(context)
        val theme = if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) "dark"
        else "light"
        val currentLanguage = StorageService.getProvider().getString("CURRENT_LANGUAGE")?.lowercase()
        // Only the exact value auto follows the system locale. Any other value is compared
        // directly, so a null setting ends up Chinese.
        val isEnglish = if (currentLanguage == "auto") {
            // 默认根据系统语言
            val localDeviceLanguage = I18NUtils.getLanguageTag(I18NUtils.getSystemLocale()).lowercase()
            // A system tag such as en-gb matches through the en- prefix.
            localDeviceLanguage == LanguageType.ENGLISH.language
                    || localDeviceLanguage.startsWith("en-")
        } else currentLanguage == LanguageType.ENGLISH.language
        val lang = if (isEnglish) LanguageType.ENGLISH.language else LanguageType.CHINESE.language

        // 保留原来的
        val sys = originUserAgent.orEmpty().ifEmpty {
            System.getProperty("http.agent").orEmpty()
        }

        val frameworkApplication = context.applicationContext as? FrameworkApplication
        frameworkApplication?.refreshAppInfo()

        // mutableMapOf keeps insertion order, which fixes the order of the key/value pairs in the
        // output.
        val values = mutableMapOf<String, Any>()
        values["AppBuild"] = versionCode
        values["Theme"] = theme
        values["YuqueType"] = "public"
        values["Device"] = device
        values["Locale"] = lang
        if (frameworkApplication?.isReleasePreviewAvailable() == true
                && (releasePreviewEnabled ?: isEnableReleasePreview())) {
            values["ReleaseType"] = "beta"
        }
        // For example: "<sys> YuqueMobileApp/1.2.0 (AppBuild/120 Theme/light YuqueType/public
        // Device/Phone Locale/<lang>)", with ReleaseType/beta appended last when enabled.
        val config = values.map { "${it.key}/${it.value}" }.joinToString(" ")
        return "$sys YuqueMobileApp/$version ($config)"
    }

    private fun isEnableReleasePreview(): Boolean {
        return try {
            // Only the exact string true enables preview. The outcome, including false after an
            // error, is cached by also, so storage is not retried.
            StorageService.getProvider().getString("ENABLE_RELEASE_PREVIEW") == "true"
        } catch (t: Throwable) {
            YqLogger.error(TAG, "isEnableReleasePreview error: $t")
            false
        }.also { result -> releasePreviewEnabled = result }
    }

    fun createImageDecoderSource(
        context: Context,
        fileDataProvider: IFileDataProvider?
    ): DecodeImageSourceResult? {
        try {
            // ImageDecoder requires API 28 (P); older devices go straight to the fallback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Each provider type gets its most direct source: a file path, a content URI, or
                // an asset path. Any other type has its bytes read into memory. A null URI or null
                // bytes give a null source.
                val imageDecoderSrc = when (fileDataProvider) {
                    is FileDataProvider -> {
                        ImageDecoder.createSource(File(fileDataProvider.path))
                    }

                    is UriFileDataProvider -> {
                        fileDataProvider.uri?.let {
                            ImageDecoder.createSource(context.contentResolver, it)
                        }
                    }

                    is AssetsDataProvider -> {
                        ImageDecoder.createSource(context.assets, fileDataProvider.assetPath)
                    }

                    else -> {
                        val dataBuffer = readDataBytes(context, fileDataProvider)
                        if (dataBuffer != null) {
                            ImageDecoder.createSource(ByteBuffer.wrap(dataBuffer))
                        } else {
                            null
                        }
                    }
                }
                // Only a result with a non-null bitmap is returned here; anything else drops
                // through to the fallback.
                val result = ImageUtils.decodeImageSource(imageDecoderSrc)
                if (result != null && result.bitmap != null) {
                    YqLogger.info(TAG, "createImageDecoderSource success: ${result.info}")
                    return result
                }
            }
        } catch (t: Throwable) {
            YqLogger.error(TAG, "createImageDecoderSource error: $t")
        }
        // ImageDecoder 不可用或失败时的兜底解码
        try {
            // A null provider throws at the !! here, is logged, and the method returns null.
            val bitmap = ImageUtils.decodeBitmap(fileDataProvider!!.openStream(context))
            if (bitmap != null) {
                return DecodeImageSourceResult(bitmap, null)
            }
        } catch (t: Throwable) {
            YqLogger.error(TAG, "createImageDecoderSource fallback error: $t")
        }

        return null
    }
}
