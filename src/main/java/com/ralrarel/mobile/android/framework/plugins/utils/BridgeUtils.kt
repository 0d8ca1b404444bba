/*
 * Builds the JSON object returned to a web page for a list of file uris. It adds one entry per
 * uri, in input order, and fills in name, size and mime type when the uri's details can be read.
 */
package com.ralrarel.mobile.android.framework.plugins.utils

import android.content.Context
import android.net.Uri
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ralrarel.mobile.android.common.utils.UriUtils

object BridgeUtils {

    /**
     * {"files": [{"uri", "name", "size", "mimeType"}...]} plus the entries of extra; a file whose
     * details can't be read carries only its uri.
     */
    fun buildFileResult(context: Context, uris: ArrayList<Uri>, extra: JSONObject?): JSONObject {
        val files = JSONArray()
        for (uri in uris) {
            val file = JSONObject()
            file["uri"] = uri.toString()
            UriUtils.getFileDetailFromUri(context, uri)?.let {
                file["name"] = it.name
                file["size"] = it.fileSize
                file["mimeType"] = it.mimeType
            }
            files.add(file)
        }
        val result = JSONObject()
        // extra is copied before files is set, so a "files" key in extra is overwritten: extra
        // {"ok": true, "files": 1} yields {"ok": true, "files": [...]}. An empty uris list still
        // yields "files": [].
        extra?.let { result.putAll(it) }
        result["files"] = files
        return result
    }
}
