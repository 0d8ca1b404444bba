/*
 * Loads classes from a given set of dex files ahead of the normal class path for selected package
 * prefixes, while classes in the SDK package always go to the parent. The constructor passes "."
 * as the base dex path. It then builds one DexFile per input by calling DexPathList.loadDexFile
 * reflectively, with the argument list that matches the running Android version. Both findClass
 * and loadClass search these extra dex files in order before falling back to BaseDexClassLoader
 * behaviour.
 */
package com.alipay.mywebview.sdk.setup;

import android.os.Build;

import com.airbnb.lottie.parser.moshi.a_2;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexFile;

import java.io.File;

public class MyClassLoader extends BaseDexClassLoader {
    /**
     * Kept separately because loadClass sends com.alipay.mywebview.sdk classes straight to it.
     */
    private ClassLoader mParent;
    private DexFile[] mDexFiles;

    public MyClassLoader(File[] dexFiles, File optimizedDirectory, ClassLoader parent) {
        super(".", optimizedDirectory, null, parent);
        // Must run after super(...), because it works on this loader's already built path list.
        mDexFiles = createDexFiles(dexFiles, optimizedDirectory);
        this.mParent = parent;
    }

    /**
     * Returns one DexFile per input file, in the same order. Any failure is thrown with its
     * cause, so the loader is never built without its dex files.
     */
    private DexFile[] createDexFiles(File[] dexFiles, File optimizedDirectory) {
        try {
            // Reads pathList.dexElements reflectively and loads each file through DexPathList.loadDexFile
            Object pathList = a_2.d(this, "pathList");
            Object dexElements = a_2.d(pathList, "dexElements");
            Class dexPathListClazz = Class.forName("dalvik.system.DexPathList");
            // Same length and order as the input, so an empty input array gives a loader with no
            // extra dex files.
            DexFile[] res = new DexFile[dexFiles.length];
            for (int i = 0; i < dexFiles.length; i++) {
                File file = dexFiles[i];
                DexFile dexFile;
                // From Android N (API 24) the reflective loadDexFile call also passes this loader
                // and the element array; older versions take only the file and the optimized
                // directory.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    dexFile = (DexFile) a_2.e("loadDexFile", dexPathListClazz, file, optimizedDirectory, this, dexElements);
                } else {
                    dexFile = (DexFile) a_2.e("loadDexFile", dexPathListClazz, file, optimizedDirectory);
                }
                res[i] = dexFile;
            }
            return res;
        } catch (Throwable e) {
            throw new RuntimeException("MyClassLoader failed to load its dex files", e);
        }
    }

    /**
     * Tries each dex file in order and returns the first class found. A NoClassDefFoundError from
     * one file is remembered and the search goes on. When nothing is found it returns null, unless
     * throwIfNotFound is true and such an error occurred, in which case the error is wrapped in
     * ClassNotFoundException. With no error and no match it returns null even when throwIfNotFound
     * is true.
     */
    private Class<?> tryLoadWithExtraDexFiles(String className, boolean throwIfNotFound) throws ClassNotFoundException {
        Class<?> result = null;
        NoClassDefFoundError noClassDefFoundError = null;
        for (final DexFile dexFile : mDexFiles) {
            try {
                result = dexFile.loadClass(className, this);
            } catch (NoClassDefFoundError e) {
                noClassDefFoundError = e;
            }

            if (result != null) {
                break;
            }
        }

        if (result != null) {
            return result;
        }

        if (noClassDefFoundError == null || !throwIfNotFound) {
            return null;
        }

        throw new ClassNotFoundException("MyClassLoader Failed to findClass(" + className + ") - mExtraDexFiles", noClassDefFoundError);
    }

    @Override
    public Class<?> findClass(String className) throws ClassNotFoundException {
        // Passing true means a NoClassDefFoundError from an extra dex file surfaces as
        // ClassNotFoundException instead of falling through to super.findClass.
        Class<?> result = tryLoadWithExtraDexFiles(className, true);
        if (result != null) {
            return result;
        }

        return super.findClass(className);
    }

    // SDK classes come from the parent; core and chromium classes are looked up in the extra dex files first
    @Override
    public Class<?> loadClass(String className) throws ClassNotFoundException {
        // A class such as com.alipay.mywebview.sdk.setup.MyWebViewLog never touches the extra dex
        // files, so the SDK types are the parent's own.
        if (className.startsWith("com.alipay.mywebview.sdk")) {
            return mParent.loadClass(className);
        } else if (className.startsWith("mywebview_obfuscated")
                || className.startsWith("com.alipay.mywebview.core")
                || className.startsWith("com.alipay.mywebview.network")
                || className.startsWith("com.alipay.mywebview.embed")
                || className.startsWith("com.android.webview.chromium")
                || className.startsWith("org.chromium")) {
            // Passing false means a miss or a NoClassDefFoundError falls through to
            // super.loadClass. That asks the parent first and then calls this findClass, so the
            // extra dex files are searched again, this time with throwIfNotFound set.
            Class<?> result = tryLoadWithExtraDexFiles(className, false);
            if (result != null) {
                return result;
            }
        }
        return super.loadClass(className);
    }
}
