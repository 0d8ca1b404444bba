/*
 * Turns an integer model type into a ModelParam by mapping the type to a fully qualified class
 * name and creating that class by reflection through its public no-argument constructor. Types 0
 * through 16 each have a class name, and any other type yields null. The classes are named only as
 * strings, so none of them is referenced at compile time, and each is found only if it is present
 * at runtime.
 */
package com.mpaas.ocradapter.api.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.lang.reflect.Constructor;

@Keep
public class ModelParamFactory {
    public static ModelParam getModelParams(int type) {
        String className = null;
        // For example, type 5 selects CommonDetectModelParams in this package, while type 17 or -1
        // falls to default and leaves className null.
        switch (type) {
            case 0: {
                className = "com.mpaas.ocr.model.bankcard.api.OCRBankCardModelParams";
                break;
            }
            case 1: {
                className = "com.mpaas.ocr.model.idcard.api.OCRIdCardRenXiangModelParams";

                break;
            }
            case 2: {
                className = "com.mpaas.ocr.model.idcard.api.OCRIdCardGuoHuiModelParams";
                break;
            }
            case 3:{
                className = "com.mpaas.ocradapter.api.model.CommonOCRModelParams";
                break;
            }

            case 4:{
                className = "com.mpaas.ocradapter.api.model.CommonClassifyModelParams";
                break;
            }
            case 5:{
                className = "com.mpaas.ocradapter.api.model.CommonDetectModelParams";
                break;
            }
            case 6: {
                className = "com.mpaas.ocr.model.api.CarLicenseModelParams";
                break;
            }
            case 7: {
                className = "com.mpaas.ocr.model.api.VinCodeModelParams";
                break;
            }
            case 8: {
                className = "com.mpaas.ocr.model.api.DrivingLicenseFrontModelParams";
                break;
            }
            case 9: {
                className = "com.mpaas.ocr.model.api.DrivingLicenseBackModelParams";
                break;
            }
            case 10: {
                className = "com.mpaas.ocr.model.api.DriverLicenseFrontModelParams";
                break;
            }
            case 11: {
                className = "com.mpaas.ocr.model.api.DriverLicenseBackModelParams";
                break;
            }
            case 12: {
                className = "com.mpaas.ocr.model.api.PassPortModelParams";
                break;
            }
            case 13:{
                className = "com.mpaas.ocr.model.api.GasMeterModelParams";
                break;
            }
            case 14: {
                className = "com.mpaas.ocr.model.idcardframe.api.OCRIdCardRenXiangFrameModelParams";
                break;
            }
            case 15: {
                className = "com.mpaas.ocr.model.idcardframe.api.OCRIdCardGuoHuiFrameModelParams";
                break;
            }
            case 16: {
                className = "com.mpaas.ocr.model.bankframe.api.OCRBankFrameModelParams";
                break;
            }
            default: {
                break;
            }

        }
        ModelParam modelParam = null;
        // Any Throwable from loading, constructor lookup, construction or the cast is swallowed.
        // So a missing class, a class without a public no-argument constructor, or one that is not
        // a ModelParam all return null, just like an unknown type.
        try {
            // A null className, which comes from an unknown type, skips reflection and returns
            // null.
            if (!TextUtils.isEmpty(className)) {
                Class cls = Class.forName(className);
                Constructor cons = cls.getConstructor();
                modelParam = (ModelParam) cons.newInstance();
            }

        } catch (Throwable e) {

        }
        return modelParam;

    }

}
