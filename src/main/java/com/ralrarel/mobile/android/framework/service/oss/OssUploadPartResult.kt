/*
 * Carries a pending upload's total size, its MD5 string and a mutable list of OSS part ETags.
 */
package com.ralrarel.mobile.android.framework.service.oss

import com.alibaba.sdk.android.oss.model.PartETag

internal data class OssUploadPartResult(

    /**
     * 待上传文件总大小
     * */
    val totalSize: Long,

    /**
     * 待上传文件 md5
     * */
    val fileMd5: String,

    /**
     * 分片列表
     * */
    val partETags: MutableList<PartETag>
)
