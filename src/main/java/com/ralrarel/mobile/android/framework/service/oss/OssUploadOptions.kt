package com.ralrarel.mobile.android.framework.service.oss

/**
 * The options an upload was started with.
 */
class OssUploadOptions
