/*
 * Exposes file actions to the bridge: choosing files with a picker, and deleting, writing, reading
 * and checking the existence of paths, all delegated to FileUtils. Every action first requires the
 * Android context to be a BaseActivityDeclare, so even the purely path-based actions are rejected
 * outside such an activity. chooseFile runs on the main thread and answers later through a
 * callback. The other actions resolve or reject before handle returns. The "type" parameter
 * switches content between UTF-8 text and Base64 on both write and read.
 */
package com.ralrarel.mobile.android.framework.plugins.impl

import android.net.Uri
import android.util.Base64

import com.alibaba.fastjson.JSONObject
import com.ralrarel.mobile.android.common.activity.BaseActivityDeclare
import com.ralrarel.mobile.android.common.error.CommonError
import com.ralrarel.mobile.android.common.utils.FileUtils
import com.ralrarel.mobile.android.common.utils.IChooseFileCallback
import com.ralrarel.mobile.android.framework.plugins.ActionDeclare
import com.ralrarel.mobile.android.framework.plugins.ActionThread
import com.ralrarel.mobile.android.framework.plugins.BridgePluginContext
import com.ralrarel.mobile.android.framework.plugins.IBridgePlugin
import com.ralrarel.mobile.android.framework.plugins.utils.BridgeUtils


class FileBridgePlugin : IBridgePlugin {
    override fun actions(): Array<ActionDeclare> {
        return arrayOf(
            ActionDeclare(action = "chooseFile", thread = ActionThread.Main),
            ActionDeclare(action = "deleteFile"),
            ActionDeclare(action = "writeFile"),
            ActionDeclare(action = "readFile"),
            ActionDeclare(action = "isFileExists"),
        )
    }

    override fun handle(context: BridgePluginContext) {
        val params = context.params
        val androidContext = context.androidContext
        // The cast happens before dispatching on the action, so it gates every action, not only
        // chooseFile.
        val activityDeclare = androidContext as? BaseActivityDeclare<*> ?: run {
            context.reject("not BaseActivityDeclare")
            return
        }
        when (context.action) {
            "chooseFile" -> {
                // Each element of "types" is read as a string; a missing or empty array is
                // rejected before the picker opens.
                val types = params.getArray("types")?.let {
                    val list = ArrayList<String>()
                    for (i in 0 until it.size) {
                        list.add(it.getString(i))
                    }
                    list
                }
                if (types.isNullOrEmpty()) {
                    context.rejectError(CommonError.invalidParams("types is empty"))
                    return
                }
                val allowMultiple: Boolean = params.getBoolean("allowMultiple")
                FileUtils.chooseFile(activityDeclare, types, allowMultiple, object : IChooseFileCallback {
                    override fun onFilesChosen(uris: ArrayList<Uri>) {
                        // The chosen URIs are turned into the bridge's file result by BridgeUtils,
                        // with null passed as the third argument.
                        val result = BridgeUtils.buildFileResult(androidContext, uris, null)
                        context.resolve(result)
                    }

                    override fun onError(error: CommonError) {
                        context.rejectError(error)
                    }
                })
            }

            "deleteFile" -> {
                val filePath = params.getRequiredString("filePath").let {
                    if (it.startsWith("file://")) {
                        it.substring("file://".length)
                    } else {
                        it
                    }
                }
                if (filePath.isEmpty()) {
                    context.rejectError(CommonError.invalidParams("invalid filePath"))
                    return
                }
                // Any failure to delete is reported as a rejection with no message.
                if (FileUtils.deleteFile(filePath)) {
                    context.resolveData(null)
                } else {
                    context.reject(null)
                }
            }
            "writeFile" -> {
                val type = params.getRequiredString("type")
                val content = params.getString("content", "")
                var filePath = params.getString("filePath", "")
                // Without an explicit path, one is built from a directory and a name. The name
                // defaults to the current time in milliseconds with no extension. Any fileLocation
                // other than "document", including none, places the file in the temp directory.
                if (filePath.isEmpty()) {
                    var fileName = params.getString("fileName", "")
                    val fileLocation = params.getString("fileLocation", "")
                    if (fileName.isEmpty()) {
                        fileName = System.currentTimeMillis().toString()
                    }
                    val parentDir: String = if (fileLocation == "document") {
                        FileUtils.getDocumentsDir(androidContext)
                    } else {
                        FileUtils.getTempDir(androidContext)
                    }
                    filePath = "$parentDir/$fileName"
                }
                // Only type "base64" decodes the content; any other value, even an unknown one,
                // writes the text as UTF-8 bytes.
                val data: ByteArray = if (type == "base64") {
                    Base64.decode(content, Base64.DEFAULT)
                } else {
                    content.toByteArray(Charsets.UTF_8)
                }
                if (FileUtils.saveBytesToFile(data, filePath)) {
                    val res = JSONObject()
                    // The final path is returned, so a caller that let the path be generated
                    // learns where the file went.
                    res["filePath"] = filePath
                    context.resolve(res)
                } else {
                    context.reject(null)
                }
            }
            "readFile" -> {
                val filePath = params.getRequiredString("filePath")
                val type = params.getString("type", "")
                val bytes = FileUtils.readFileBytes(filePath)
                // An empty file gets the same "content is empty" rejection as a missing or
                // unreadable one, which yields null bytes.
                if (bytes != null && bytes.isNotEmpty()) {
                    val content = if (type == "base64") {
                        Base64.encodeToString(bytes, Base64.DEFAULT)
                    } else {
                        // Without "base64", the bytes are decoded with the platform default
                        // charset, which is UTF-8 on Android and so matches writeFile's text mode.
                        String(bytes)
                    }
                    val res = JSONObject()
                    res["content"] = content
                    context.resolve(res)
                } else {
                    context.reject("content is empty")
                }
            }
            "isFileExists" -> {
                val filePath = params.getRequiredString("filePath")
                val res = JSONObject()
                // This action always resolves; absence is signalled by a false value, not by a
                // rejection.
                res["exists"] = FileUtils.fileExists(filePath)
                context.resolve(res)
            }
        }
    }
}
