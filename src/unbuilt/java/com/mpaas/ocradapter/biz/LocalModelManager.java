/*
 * Resolves and unpacks on-device model files. getModelFilePath chooses a model directory, creating
 * it when needed: on external storage when FileUtils reports it usable, otherwise under the app's
 * internal files directory. unZipFolder extracts a zip archive into a target directory. One
 * instance is shared process-wide through getInstance, and unZipFolder is synchronized on it, so
 * two extractions never interleave.
 */
package com.mpaas.ocradapter.biz;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.mpaas.ocradapter.biz.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class LocalModelManager {
    private Context mContext;
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile LocalModelManager mInstance;

    private LocalModelManager(Context context) {
        this.mContext = context;
    }

    /**
     * Only the context passed on the first call is kept; contexts from later callers are ignored.
     */
    public static LocalModelManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (LocalModelManager.class) {
                if (mInstance == null) {
                    LoggerFactory.getTraceLogger().debug("mpaas_ocr_detect", "XnnManager construct!");
                    mInstance = new LocalModelManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * For modelDestDir "ocr" with usable storage at /sdcard and package com.x, the result is
     * /sdcard/com.x/mpaas/ocr; otherwise it is <filesDir>/ocr. Returns null when the directory
     * neither exists nor can be created.
     */
    public String getModelFilePath(String modelDestDir) {
        File modelDir ;
        if (FileUtils.IsCanUseSdCard(mContext)) {
            String sdcardPath = FileUtils.getSDPath(mContext);
            if (!TextUtils.isEmpty(sdcardPath)) {
                modelDir = new File(sdcardPath + File.separator + mContext.getPackageName()
                        + File.separator +"mpaas"+File.separator+ modelDestDir);
            } else {
                modelDir = new File(mContext.getFilesDir().getAbsolutePath() + File.separator + modelDestDir);
            }
        } else {
            modelDir = new File(mContext.getFilesDir().getAbsolutePath() + File.separator + modelDestDir);
        }

        boolean hasFile = modelDir.exists() && modelDir.isDirectory();
        if (!hasFile) {
            hasFile = FileUtils.mkDir(modelDir);
        }
        if (hasFile) {
            return modelDir.getAbsolutePath();
        } else {
            return null;
        }
    }

    /**
     * Returns true only after every entry has been written. Any exception, or an entry whose path
     * would land outside outPathString, returns false and leaves whatever was already extracted in
     * place.
     */
    public synchronized boolean unZipFolder(String zipFileString, String outPathString) {
        try (ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString))) {

            File outDir = new File(outPathString);
            // An existing output directory is wiped first so stale files from an earlier model
            // never mix with the new ones. The deletion result is only logged, and the needed
            // directories are recreated per entry below.
            if(!outDir.exists()) {
                outDir.mkdirs();
            } else {
                // delete old resource dir
                boolean delete = FileUtils.delete(outDir);
                LoggerFactory.getTraceLogger().debug("mpaas_ocr_detect", "delete old model " +  delete);
            }

            ZipEntry zipEntry;
            String entryName;
            while ((zipEntry = inZip.getNextEntry()) != null) {
                entryName = zipEntry.getName();
                if (zipEntry.isDirectory()) {
                    //获取部件的文件夹名
                    entryName = entryName.substring(0, entryName.length() - 1);
                    File folder = new File(outPathString + File.separator + entryName);
                    if (!isInsideDir(outDir, folder)) {
                        return false;
                    }
                    folder.mkdirs();
                } else {
                    File outFile = new File(outPathString + File.separator + entryName);
                    if (!isInsideDir(outDir, outFile)) {
                        return false;
                    }
                    // Needed because the output directory may have been deleted above, and a file
                    // entry is not guaranteed to follow its folder entry.
                    outFile.getParentFile().mkdirs();
                    outFile.createNewFile();
                    try (FileOutputStream out = new FileOutputStream(outFile)) {
                        int len ;
                        byte[] buffer = new byte[1024];
                        //读入多个字节到字节数组中，len为返回字节数
                        while ((len = inZip.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            out.flush();
                        }
                    }
                }
            }
            return true;
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().debug("mpaas_ocr_detect", "unZipFolder exception:" + e.toString());
            return false;
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved first. For example,
     * base /d/m accepts /d/m/a but rejects /d/m/../x (which becomes /d/x) and /d/mx, because the
     * prefix carries a trailing separator.
     */
    private static boolean isInsideDir(File dir, File target) throws IOException {
        String base = dir.getCanonicalPath();
        String path = target.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }
}
