/*
 * Resolves, for a model type, the sorted list of model file paths on disk, and unpacks them from
 * an app asset on first use. getModelPaths calls initModelPaths, which keeps a non-empty list it
 * found earlier and otherwise calls prepareModelPaths. prepareModelPaths reads the unpacked
 * directory when a per-type, per-version preference flag says it was unpacked. When that gives no
 * files, it copies the asset zip into the cache directory, unzips it into the model directory and
 * records whether the unzip worked.
 */
package com.mpaas.ocradapter.api.model;

import android.content.Context;
import android.preference.PreferenceManager;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.mpaas.ocradapter.biz.LocalModelManager;
import com.mpaas.ocradapter.biz.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 本地模型
 */
public abstract class LocalModelParams<T> extends ModelParam implements LocalModelInfo {

    public LocalModelParams(int modelType) {
        super(modelType);
    }

    @Override
    public List<String> getModelPaths(Context context) {
        initModelPaths(context);
        return mModelPaths;
    }

    public void initModelPaths(Context context) {
        // An empty list counts as not ready, so a failed unpack is retried on the next call.
        if(mModelPaths!=null&&!mModelPaths.isEmpty()){
            return;
        }
        mModelPaths = prepareModelPaths(context);
    }


    /**
     * 准备modelpath至内存
     */
    @Override
    public ArrayList<String> prepareModelPaths(Context context) {
        String modelDirPath = LocalModelManager.getInstance(context).getModelFilePath(getModelDestDir());
        ArrayList<String> modelFiles = new ArrayList<>();
        // The flag key joins type and version: for example, type 3 and version 2 give unzip_3_v2,
        // so a new version is unpacked again.
        boolean isUnzip = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("unzip_" + mModelType + "_v" + getModelVersion(), false);
        if (isUnzip) {
            modelFiles = contentsOfDirectoryAtPath(modelDirPath + File.separator + getModelDirName());
        }
        if (modelFiles.isEmpty()) {
            //如果模型文件不存在，则解压文件
            String assetFileName = getAssetModelFileName();
            String destModelFileName = context.getCacheDir() + File.separator + assetFileName;

            // The copy result is only logged; the unzip is attempted either way, and its outcome
            // sets the flag.
            int ret = FileUtils.assetToFile(context, assetFileName, new File(destModelFileName));
            LoggerFactory.getTraceLogger().debug("mpaas_ocr_detect","assetFileName:"+assetFileName+" destModelFileName:"+destModelFileName + " assetToFile ret:"+ret);
            if (LocalModelManager.getInstance(context).unZipFolder(destModelFileName, modelDirPath)) {
                LoggerFactory.getTraceLogger().debug("mpaas_ocr_detect","unzip success path is " + modelDirPath);
                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("unzip_" + mModelType + "_v" + getModelVersion(), true).apply();
                modelFiles = contentsOfDirectoryAtPath(modelDirPath + File.separator + getModelDirName());
            } else {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("unzip_" + mModelType + "_v" + getModelVersion(), false).apply();
                LoggerFactory.getTraceLogger().debug("mpaas_ocr_detect","unzip failed path is " + modelDirPath);
            }
        }
        // Sorting by full path in string order gives callers a stable order, for example .../a.bin
        // before .../b.bin.
        Collections.sort(modelFiles, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });

        return modelFiles;
    }

    private ArrayList<String> contentsOfDirectoryAtPath(String path) {
        ArrayList<String> filePaths = new ArrayList<>();
        File directory = new File(path);
        File[] files = directory.listFiles();
        // A missing or unreadable directory yields an empty list. Only plain files directly inside
        // the directory are kept, and subdirectories are not searched.
        if (files==null) return filePaths;
        for (int i = 0; i < files.length; i++) {
            if (!files[i].isFile())
                continue;
            filePaths.add(files[i].getAbsolutePath());
        }
        return filePaths;
    }
}
