/*
 * Describes a finished upload's URL, MD5, byte size and optional OSS ETag, and can render these
 * four fields as a fastjson object.
 */
package com.ralrarel.mobile.android.framework.service.oss

import com.alibaba.fastjson.JSONObject

data class OssUploadResult(

    /**
     * 访问路径
     * */
    val fileUrl: String,

    /**
     * 文件 md5
     * */
    val fileMd5: String,

    /**
     * 文件大小(bytes)
     * */
    val fileSize: Long,

    /**
     * OSS 标识符
     * */
    val eTag: String?

) {
    /**
     * 转换为 JSON 对象
     * */
    fun toJson(): JSONObject {
        return JSONObject().also {
            it["fileUrl"] = fileUrl
            it["fileMd5"] = fileMd5
            it["fileSize"] = fileSize
            // A null eTag still sets the key, with a null value.
            it["eTag"] = eTag
        }
    }
}
