/*
 * Decodes a full-size Bitmap from a content Uri through the context's ContentResolver, and returns
 * null instead of throwing when that fails.
 */
package com.alipay.mobile.scansdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.io.InputStream;

public class BitmapUtil {
	
	private static String TAG = "BitmapUtil";
	
	public static Bitmap loadBitmapFromUri(Context context, Uri imageUri) {
    	Bitmap bitmap = null;
        // Try-with-resources closes the stream after decoding; a null stream or any exception,
        // which is only logged, leaves the result null.
        try (InputStream input = context.getContentResolver().openInputStream(imageUri)) {
            if (input != null) {
                bitmap = BitmapFactory.decodeStream(input);
            }
        } catch (Exception e) {
        	LoggerFactory.getTraceLogger().error(TAG, "uri2Bitmap: Exception " + e.getMessage());
        }
        return bitmap;
    }

}
