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
    private static volatile LocalModelManager mInstance;

    private LocalModelManager(Context context) {
        this.mContext = context;
    }

    /**
     * Only the first context passed here is stored; later calls return the same instance and
     * ignore their argument.
     */
    public static LocalModelManager getInstance(Context content) {
        if (mInstance == null) {
            synchronized (LocalModelManager.class) {
                if (mInstance == null) {
                    LoggerFactory.getTraceLogger().debug("mpaas_ocr_detect", "XnnManager construct!");
                    mInstance = new LocalModelManager(content);
                }
            }
        }
        return mInstance;
    }

    /**
     * Uses the external-storage path only when FileUtils.IsCanUseSdCard allows it, otherwise the
     * app files dir. Returns null if the directory cannot be created.
     */
    public String getModelFilePath(String modelFilePath) {
        File filePath ;
        if (FileUtils.IsCanUseSdCard(mContext)) {
            String sdcardPath = FileUtils.getSDPath(mContext);
            if (!TextUtils.isEmpty(sdcardPath)) {
                filePath = new File(sdcardPath + File.separator + mContext.getPackageName()
                        + File.separator +"mpaas"+File.separator+ modelFilePath);
            } else {
                filePath = new File(mContext.getFilesDir().getAbsolutePath() + File.separator + modelFilePath);
            }
        } else {
            filePath = new File(mContext.getFilesDir().getAbsolutePath() + File.separator + modelFilePath);
        }

        boolean hasFile = filePath.exists() && filePath.isDirectory();
        if (!hasFile) {
            hasFile = FileUtils.mkDir(filePath);
        }
        if (hasFile) {
            return filePath.getAbsolutePath();
        } else {
            return null;
        }
    }

    /**
     * Synchronized so two unzips on this instance cannot interleave deleting the output dir with
     * writing entries.
     */
    public synchronized boolean unZipFolder(String zipFileString, String outPathString) {
        try (ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString))) {

            File file = new File(outPathString);
            if(!file.exists()) {
                file.mkdirs();
            } else {
                // delete old resource dir
                boolean delete = FileUtils.delete(file);
                LoggerFactory.getTraceLogger().debug("mpaas_ocr_detect", "delete old model " +  delete);
            }

            ZipEntry zipEntry;
            String szName;
            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();
                if (zipEntry.isDirectory()) {
                    //获取部件的文件夹名
                    szName = szName.substring(0, szName.length() - 1);
                    File folder = new File(outPathString + File.separator + szName);
                    // An entry such as "../x" resolves outside the output dir and stops extraction
                    // with false; entries already written stay on disk.
                    if (!isInsideDir(file, folder)) {
                        return false;
                    }
                    folder.mkdirs();
                } else {
                    File file1 = new File(outPathString + File.separator + szName);
                    if (!isInsideDir(file, file1)) {
                        return false;
                    }
                    file1.getParentFile().mkdirs();
                    file1.createNewFile();
                    try (FileOutputStream out = new FileOutputStream(file1)) {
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
     * Compares canonical paths, so ".." segments and symlinks are resolved first. The separator is
     * appended so that a sibling like "/a/model2/x" does not pass for base "/a/model".
     */
    private static boolean isInsideDir(File dir, File target) throws IOException {
        String base = dir.getCanonicalPath();
        String path = target.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }
}
