/*
 * Data provider for a file in the app's assets, opened by its path relative to the assets root.
 */
package com.ralrarel.mobile.android.framework.common

import android.content.Context
import java.io.InputStream

class AssetsDataProvider(val assetPath: String) : IFileDataProvider {
    override fun openStream(context: Context): InputStream = context.assets.open(assetPath)
}
