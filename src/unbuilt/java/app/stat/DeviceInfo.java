/*
 * Gathers device and app attributes once in the constructor, and fillProperties writes them as
 * JSON properties. Several probes keep their results in static fields of l_2 (display metrics,
 * root state, SD card, sensors, total memory, ROM, process name), and later instances reuse those
 * results instead of querying the system again. The thread argument of fillProperties picks one of
 * two modes. With null, it adds screen, optional Wi-Fi and sensor data. Otherwise it adds the
 * thread name, stored preference values, free memory and ROM, and mid. Both modes then add the
 * common fields. The root, SD card, sensor, CPU, memory and process probes each sit in their own
 * try block, so a failure leaves that value null or at a default.
 */
package app.stat;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.horcrux.svg.e0;
import com.tencent.wxop.stat.StatConfig;
import com.tencent.wxop.stat.a_2;
import com.tencent.wxop.stat.au;
import com.tencent.wxop.stat.common.StatLogger;
import com.tencent.wxop.stat.common.l_2;
import com.tencent.wxop.stat.common.q_2;
import com.tencent.wxop.stat.common.r;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 普通设备信息
 */
public final class DeviceInfo {
    public DisplayMetrics displayMetrics = null;//屏幕参数
    public String appVersion;//应用版本
    public String channel;//渠道
    public String manufacturer;//制造商
    /**
     * Also gates sensor collection, which runs only when this is at least 14.
     */
    public int sdkVersion = Build.VERSION.SDK_INT;//SDK版本
    public String operator;//运营商
    public String language;//语言
    public String timeZone;//时区
    public String model;//型号
    /**
     * 0 or 1; it is written as jb only when nonzero.
     */
    public int jailbroken = 0;//是否越狱
    /**
     * Written as available/total in units of 1,000,000 bytes, for example 12000/64000; null when
     * permission is missing, no card is mounted, or the read fails.
     */
    public String sdCardInfo;//外置内存卡大小
    public String packageName = null;//应用包名
    public String homePackage = null;//应用切换的home包名
    public String sensorTypes = null;//可用的sensor
    public String cpuInfo = null;//cpu
    /**
     * Written as available/total in units of 1,000,000 bytes; fillProperties splits it on the
     * slash to send the available part as fram.
     */
    public String memoryInfo = null;//可用内存大小/总大小
    /**
     * Same available/total format as memoryInfo, taken from the data partition; its available part
     * is sent as from.
     */
    public String romInfo = null;//可用存储大小/总大小
    /**
     * Set to the application context by the constructor.
     */
    public Context context = null;

    /**
     * 构造函数，获取设备配置信息，部分信息初始化之后不再变化
     */
    public DeviceInfo(Context context) {
        // Reassigning the parameter means every later call in the constructor uses the application
        // context.
        context = context.getApplicationContext();
        this.context = context;
        // Filled only once into the static l_2.d, then shared by every later instance.
        if (l_2.d == null) {
            l_2.d = new DisplayMetrics();
            ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                    .getMetrics(l_2.d);
        }
        displayMetrics = l_2.d;
        appVersion = l_2.j(context);
        synchronized (StatConfig.class) {
            channel = StatConfig.q;
        }
        model = Build.MODEL;
        manufacturer = Build.MANUFACTURER;
        language = Locale.getDefault().getLanguage();
        operator = l_2.i(context);
        timeZone = TimeZone.getDefault().getID();
        // 越狱检测结果缓存在 l_2.h 中，-1 表示尚未检测
        int rootState = l_2.h;
        if (rootState == -1) {
            // Starts at 0, so a check that throws is stored as 0 and is not run again.
            rootState = 0;
            try {
                if (RootChecker.check()) {
                    rootState = 1;
                }
            } catch (Throwable e) {
                l_2.i.d(e);
            }
            l_2.h = rootState;
        }
        jailbroken = rootState;
        // When l_2.h accepts the stored l_2.j it is reused; otherwise the card is read afresh.
        if (l_2.h(l_2.j)) {
            sdCardInfo = l_2.j;
        } else {
            String sdCard = null;
            try {
                if (r.d(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    String externalStorageState = Environment.getExternalStorageState();
                    if (externalStorageState != null && externalStorageState.equals(Environment.MEDIA_MOUNTED)) {
                        String path = Environment.getExternalStorageDirectory().getPath();
                        if (path != null) {
                            StatFs statFs = new StatFs(path);
                            // Casting to long before multiplying keeps block count times block
                            // size from overflowing int. For example, 15,625,000 blocks of 4,096
                            // bytes make 64,000,000,000 bytes, which gives a total of 64000.
                            long total = (long) statFs.getBlockCount() * statFs.getBlockSize() / 1000000L;
                            sdCard = String.valueOf((long) statFs.getAvailableBlocks() * statFs.getBlockSize() / 1000000L)
                                    + "/" + String.valueOf(total);
                            // Only a successful read is stored, so the next instance tries again
                            // after a missing permission or an unmounted card.
                            l_2.j = sdCard;
                        }
                    }
                } else {
                    StatLogger.i("can not get the permission of android.permission.WRITE_EXTERNAL_STORAGE");
                }
            } catch (Throwable e) {
                l_2.i.d(e);
                sdCard = null;
            }
            sdCardInfo = sdCard;
        }
        packageName = context.getPackageName();
        // Below API 14, sensorTypes stays null.
        if (this.sdkVersion >= 14) {
            if (!l_2.h(l_2.o)) {
                try {
                    SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                    if (sensorManager != null) {
                        List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_ALL);
                        if (sensorList != null) {
                            // Builds the sensor type numbers separated by commas, for example
                            // 1,4,2; the separator is skipped after the last entry, so there is no
                            // trailing comma.
                            StringBuilder builder = new StringBuilder(sensorList.size() * 10);
                            for (int i = 0; i < sensorList.size(); i++) {
                                builder.append(sensorList.get(i).getType());
                                if (i != sensorList.size() - 1) {
                                    builder.append(",");
                                }
                            }
                            l_2.o = builder.toString();
                        }
                    }
                } catch (Throwable e) {
                    l_2.i.d(e);
                }
            }
            sensorTypes = l_2.o;
        }

        JSONObject cpuInfoObj = new JSONObject();
        try {
            int cpuNum = -1;
            try {
                // If listFiles returns null, reading length throws NullPointerException, which is
                // caught here, and the count stays -1.
                cpuNum = new File("/sys/devices/system/cpu/").listFiles(new CpuCoreFileFilter()).length;
            }catch (Exception e){
                e.printStackTrace();
            }
            // An unreadable count is reported as 1 core, so n is always present.
            if (cpuNum != -1) {
                cpuInfoObj.put("n", cpuNum);
            } else {
                cpuInfoObj.put("n", 1);
            }
            String cpuName = e0.g();
            if (cpuName != null && cpuName.length() > 0) {
                cpuInfoObj.put("na", cpuName);
            }
            int cpuMaxFreq = e0.c();
            if (cpuMaxFreq > 0) {
                // Integer division truncates, for example 1,766,400,000 gives 1766.
                cpuInfoObj.put("fx", cpuMaxFreq / 1000000);//单位是M
            }
            int cpuMinFreq = e0.f();
            if (cpuMinFreq > 0) {
                cpuInfoObj.put("fn", cpuMinFreq / 1000000);//单位是M
            }
        } catch (Throwable t) {
            Log.w("MtaSDK", "get cpu error", t);
        }
        // The object is serialized even after a failure, so cpuInfo is never null and holds at
        // least the fields added before the failure.
        cpuInfo = cpuInfoObj.toString();

        String memory;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memInfo);
            // Integer division by 1,000,000, for example 1,850,000,000 gives 1850.
            long availMemory = memInfo.availMem / 1000000L;
            // 总内存缓存在 l_2.n 中，读取失败时为 1
            long totalMemory = l_2.n;
            if (totalMemory <= 0L) {
                // Starts at 1, so a failed read stores 1, and the check above, which reads again
                // only when the value is 0 or less, does not retry.
                totalMemory = 1L;
                try {
                    BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
                    // The second whitespace-separated field of the first /proc/meminfo line is a
                    // count of kilobytes. Multiplying by 1024 gives bytes, so 3906250 becomes
                    // 4,000,000,000, reported as 4000.
                    totalMemory = Integer.parseInt(reader.readLine().split("\\s+")[1]) * 1024L;
                    try {
                        reader.close();
                    } catch (Exception e) {
                    }
                } catch (Exception e) {
                }
                l_2.n = totalMemory;
            }
            // A failed total read of 1 byte becomes 0 after division, giving for example 1850/0.
            memory = String.valueOf(availMemory) + "/" + String.valueOf(totalMemory / 1000000L);
        } catch (Throwable e) {
            e.printStackTrace();
            memory = null;
        }
        memoryInfo = memory;

        if (l_2.h(l_2.m)) {
            romInfo = l_2.m;
        } else {
            StatFs dataFs = new StatFs(Environment.getDataDirectory().getPath());
            long blockSize = dataFs.getBlockSize();
            // getBlockCount returns int, but blockSize is long, so the product is computed in
            // long.
            long totalRom = dataFs.getBlockCount() * blockSize / 1000000L;
            StatFs availFs = new StatFs(Environment.getDataDirectory().getPath());
            // Casting the block size to long before multiplying avoids int overflow; the result,
            // for example 20000/64000, is stored in l_2.m every time it is computed.
            romInfo = String.valueOf((long) availFs.getBlockSize() * availFs.getAvailableBlocks() / 1000000L) + "/"
                    + String.valueOf(totalRom);
            l_2.m = romInfo;
        }

        if (context != null) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
            // A match whose package is android is not recorded, and homePackage then stays null.
            if ((resolveInfo != null) && (resolveInfo.activityInfo != null) && (!resolveInfo.activityInfo.packageName.equals("android"))) {
                homePackage = resolveInfo.activityInfo.packageName;
            }
        }
    }

    /**
     * 填充基本属性
     */
    public final void fillProperties(JSONObject jsonObject, Thread thread) throws JSONException {
        // Adds to jsonObject in place and returns nothing; the thread argument only selects which
        // extra keys are added and supplies its name.
        String mtaMID;
        //thread为空时设置屏幕参数、wifi数据及sensor
        if (thread == null) {
            if (displayMetrics != null) {
                // Resolution is width*height in pixels, for example 1080*2340; dpi joins the float
                // densities the same way, for example 440.0*440.0.
                jsonObject.put("sr", displayMetrics.widthPixels + "*" + displayMetrics.heightPixels);//分辨率
                jsonObject.put("dpi", displayMetrics.xdpi + "*" + displayMetrics.ydpi);
            }

            // BSSID and SSID are gathered only when a_2.a(context).b equals 1. "wf" is added only
            // if at least one of them went into wifiJson.
            boolean wifi = a_2.a(context).b == 1;
            if (wifi) {
                JSONObject wifiJson = new JSONObject();
                String bssid;
                try {
                    // WifiInfo is fetched separately for the BSSID and the SSID, so a failure
                    // reading one still lets the other be tried.
                    WifiInfo wifiInfo = r.f(context);
                    if (wifiInfo != null) {
                        bssid = wifiInfo.getBSSID();
                    } else {
                        bssid = null;
                    }
                } catch (Throwable e) {
                    Log.e("MtaSDK", "encode error", e);
                    bssid = null;
                }
                r.c(wifiJson, "bs", bssid);
                String ssid = null;
                try {
                    WifiInfo wifiInfo = r.f(context);
                    if (wifiInfo != null) {
                        ssid = wifiInfo.getSSID();
                    }
                } catch (Throwable e) {
                    Log.e("MtaSDK", "encode error", e);
                }
                r.c(wifiJson, "ss", ssid);
                if (wifiJson.length() > 0) {
                    r.c(jsonObject, "wf", wifiJson.toString());
                }
            }
            // The sensor list is sent only in the null-thread mode.
            r.c(jsonObject, "sen", this.sensorTypes);
        } else {
            r.c(jsonObject, "thn", thread.getName());
            r.c(jsonObject, "qq", q_2.c(this.context).getString("wxop_mta.acc.qq", StatConfig.r));
            String customUid = null;
            if (this.context == null) {
                StatLogger.e("Context for getCustomUid is null.");
            } else {
                // Loaded from preferences once and kept in StatConfig.C; a missing preference is
                // kept as an empty string, so it is not read again.
                if (StatConfig.C == null) {
                    StatConfig.C = q_2.c(this.context).getString("wxop_MTA_CUSTOM_UID", "");
                }
                customUid = StatConfig.C;
            }
            r.c(jsonObject, "cui", customUid);

            // Sends only the available part, so memoryInfo 1850/4000 yields fram 1850; a value
            // that does not split into exactly two parts is skipped.
            if (l_2.h(memoryInfo) && memoryInfo.split("/").length == 2) {
                r.c(jsonObject, "fram", memoryInfo.split("/")[0]);
            }

            // Same rule as fram: romInfo 20000/64000 yields from 20000.
            if (l_2.h(romInfo) && romInfo.split("/").length == 2) {
                r.c(jsonObject, "from", romInfo.split("/")[0]);
            }

            // ui is field a of that result, added only when the result is non-null.
            if (au.a(this.context).i(this.context) != null) {
                jsonObject.put("ui", au.a(this.context).i(this.context).a);
            }
            mtaMID = StatConfig.g(this.context);
            r.c(jsonObject, "mid", mtaMID);
        }
        String process = null;
        try {
            // The name is found by matching this pid among the running processes and stored in
            // l_2.k only on a match. With no match, or when the lookup throws, pcn gets null and
            // the next call searches again.
            if ((process = l_2.k) == null) {
                int pid = android.os.Process.myPid();
                ActivityManager activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
                for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                    if (appProcess.pid == pid) {
                        l_2.k = appProcess.processName;
                        process = l_2.k;
                        break;
                    }
                }
            }
        } catch (Throwable e) {
        }
        r.c(jsonObject, "pcn", process);

        r.c(jsonObject, "osn", Build.VERSION.RELEASE);//操作系统版本
        r.c(jsonObject, "av", this.appVersion);//应用版本
        r.c(jsonObject, "ch", this.channel);//渠道
        r.c(jsonObject, "mf", this.manufacturer);//制造商
        r.c(jsonObject, "sv", "2.0.4");
        r.c(jsonObject, "osd", Build.DISPLAY);
        r.c(jsonObject, "prod", Build.PRODUCT);
        r.c(jsonObject, "tags", Build.TAGS);
        r.c(jsonObject, "id", Build.ID);
        r.c(jsonObject, "fng", Build.FINGERPRINT);

        r.c(jsonObject, "lch", homePackage);

        // ov is the API level as a string, while os is always the integer 1.
        r.c(jsonObject, "ov", Integer.toString(this.sdkVersion));
        jsonObject.put("os", 1);
        r.c(jsonObject, "op", this.operator);
        r.c(jsonObject, "lg", this.language);
        r.c(jsonObject, "md", model);
        r.c(jsonObject, "tz", this.timeZone);
        // jb is left out for the default 0, so only a positive root check appears.
        if (jailbroken != 0) {
            jsonObject.put("jb", jailbroken);
        }
        r.c(jsonObject, "sd", this.sdCardInfo);
        r.c(jsonObject, "apn", this.packageName);
        r.c(jsonObject, "cpu", this.cpuInfo);

        r.c(jsonObject, "abi", Build.CPU_ABI);
        r.c(jsonObject, "abi2", Build.CPU_ABI2);

        r.c(jsonObject, "ram", this.memoryInfo);
        r.c(jsonObject, "rom", this.romInfo);
    }
}
