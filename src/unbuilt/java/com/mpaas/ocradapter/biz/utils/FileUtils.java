/*
 * File helpers for the model pipeline: deciding whether legacy external storage is writable,
 * recursive delete and directory creation, copying an InputStream or an app asset into a file, and
 * reading a whole file into a String. The int-returning methods report SUCCESS (0) or FAILED (-1)
 * instead of throwing. The others signal failure with false, null or an empty string.
 */
package com.mpaas.ocradapter.biz.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileUtils {
    public static final String TAG = "FileUtils";

    public static final int SUCCESS = 0;
    public static final int FAILED = -1;

    /**
     * Returns the external storage root path, or null when IsCanUseSdCard rejects it.
     */
    public static String getSDPath(Context context) {
        return IsCanUseSdCard(context) ? Environment.getExternalStorageDirectory().getPath() : null;
    }

    public static String getSDPath() {
        return IsCanUseSdCard() ? Environment.getExternalStorageDirectory().getPath() : null;
    }

    /**
     * True only when three things hold: WRITE_EXTERNAL_STORAGE is granted to this process,
     * external storage is mounted, and the app's target SDK and the device are not both Android R
     * or newer. Any throwable gives false, including a failed fallback to the logging framework's
     * application context when context is null.
     */
    public static boolean IsCanUseSdCard(Context context) {
        try {
            if (context == null) {
                context = LoggerFactory.getLogContext().getApplicationContext();
            }

            boolean isAndroidR = false;
            if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.R && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                isAndroidR = true;
            }

            return context.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED
                    && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    && !isAndroidR;
        } catch (Throwable e) {
            Log.e(TAG, "isCanUseSdCard: " + e);
            return false;
        }
    }

    public static boolean IsCanUseSdCard() {
        return IsCanUseSdCard(null);
    }

    /**
     * Deletes recursively, children before the directory itself. The result is the AND of every
     * individual delete, so one undeletable child makes it false even if the others were removed.
     * A null or nonexistent path also yields false.
     */
    public static boolean delete(File file) {
        boolean result = true;
        if (file == null) {
            result = false;
        } else if (file.isFile() && file.exists()) {
            result = file.delete();
        } else if (file.isDirectory() && file.exists()) {
            File[] subfiles = file.listFiles();
            if ( null != subfiles && subfiles.length > 0 ) {
                for ( File subFile : subfiles ) {
                    result &=delete(subFile);
                }
            }

            result &= file.delete();
        } else {
            result= false;
        }
        return result;
    }

    /**
     * Creates missing ancestors first by recursing up the parent chain, then this directory, and
     * returns true only if every level now exists as a directory. Example: for /a/b/c with only /a
     * present, the recursion makes /a/b, then /a/b/c.
     */
    public static boolean mkDir(File dir) {
        boolean status ;
        if(dir.getParentFile().exists()){
            dir.mkdir();
            status =  dir.exists() && dir.isDirectory();
        }else{
            status = mkDir(dir.getParentFile());
            dir.mkdir();
            status = status && dir.exists() && dir.isDirectory();
        }
        return status;
    }

    private static final int BUF_SIZE = 32768;

    /**
     * Copies in 32 KB chunks, appending when append is true, after making sure the parent
     * directory exists. The caller keeps ownership of inputStream, which is not closed here.
     * Returns FAILED on any read or write exception.
     */
    public static int streamToFile(File file, InputStream inputStream, boolean append) {
        checkParentPath(file);
        FileOutputStream outputStream = null;
        int ret = SUCCESS;
        try {
            outputStream = new FileOutputStream(file, append);
            byte[] buffer = new byte[BUF_SIZE];
            int len ;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
            ret = FAILED;
        } finally {
            try {
                outputStream.close();
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().error(TAG, e);
            }
        }
        return ret;
    }

    /**
     * Returns "" when the file cannot be opened, and whatever was read so far if a later read
     * fails. Bytes are decoded with the platform default charset.
     */
    public static String getFileContent(String filePath) {
        StringBuilder stringBuilder = null;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filePath);
            byte[] buffer = new byte[1024];
            int len = inputStream.read(buffer);
            stringBuilder = new StringBuilder("");
            // read returns -1 at end of stream, which ends the loop.
            while (len > 0) {
                stringBuilder.append(new String(buffer, 0, len));
                len = inputStream.read(buffer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null != stringBuilder ? stringBuilder.toString() : "";
    }

    public static void checkParentPath(File destFile) {
        File parent = destFile.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            createDir(parent);
        }
    }

    /**
     * A plain file occupying the path is deleted first so that mkdirs can create a directory
     * there.
     */
    public static int createDir(File dir) {
        if (dir.exists()) {
            if (dir.isDirectory()) {
                return SUCCESS;
            }
            dir.delete();
        }

        return dir.mkdirs() ? SUCCESS : FAILED;
    }

    /**
     * Overwrites modelFile with the asset's bytes (append is false) and closes the asset stream,
     * which streamToFile leaves open.
     */
    public static int assetToFile(Context ctx, String assetFileName, File modelFile) {
        InputStream inputStream = null;

        try {
            inputStream = ctx.getAssets().open(assetFileName);
            return streamToFile(modelFile, inputStream, false);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
            return FAILED;
        } finally {
            try {
                inputStream.close();
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().error(TAG, e);
            }
        }
    }
}
