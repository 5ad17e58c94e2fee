/*
 * Answers yes/no questions about the install and the device for other code. These cover how long
 * the app has been installed, whether FDeviceInfos scores reach a threshold, and what the
 * "DeviceTestSharedPreferences" file records about photo activity and SIM presence. getTestConfig
 * prefers a JSON string stored in preferences and otherwise parses the fixed string from
 * buildTestParams, chosen by package name. The two factor-group checks cache a positive answer in
 * the same file. They read a static application context from LocalPushHelpr, and if it is null the
 * exception is caught and they return true.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.garreza.ad.StaticFlurryEvent;
import com.garreza.appInfo.FDeviceInfos;
import com.garreza.autowakeup.LocalPushHelpr;
import com.garreza.autowakeup.LocalPushServiceWakerImp;

import java.util.Date;

import org.json.JSONObject;

public class DeviceTestHelper {

    private static volatile boolean initialized = false;

    /**
     * 获取apk安装的首个时间
     */
    public static long getFirstInstallTime(Context context) {
        // The -1 start value is overwritten on both paths, so callers never receive it.
        long firstInstallTime = -1;
        try {
            PackageInfo pi = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            firstInstallTime = pi.firstInstallTime;
        } catch (Throwable e) {
            e.printStackTrace();
            firstInstallTime = (new Date()).getTime();    //为了不崩溃，当意外的时候认为是最新安装的
        }
        return firstInstallTime;
    }


    /**
     * 判断apk安装是否超过制定时长。
     * 该方法不需要网络。
     */
    public static boolean isInstalledLongerThan(Context context, long mills) {
        // Example: installed at 1,000 ms, now 5,000 ms, mills 3,000 gives 4,000 > 3,000, so true.
        // The comparison is strict, so exactly mills elapsed gives false. If getFirstInstallTime
        // fell back to the current time, the difference is about zero and any non-negative mills
        // gives false.
        long firstInstallTime;
        long now;
        try {
            firstInstallTime = getFirstInstallTime(context);
            now = System.currentTimeMillis();
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
        return now - firstInstallTime > mills;
    }


    public static boolean meetsDeviceScore(Context context, int quality) {
        // Returns true only when the score is at least quality; any exception gives false.
        // meetsDeviceLevel follows the same rule for the level value.
        try {
            int value = FDeviceInfos.getDeviceScore(context);
            if (value >= quality) {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean meetsDeviceLevel(Context context, int quality) {
        try {
            int value = FDeviceInfos.getDeviceLevel(context);
            if (value >= quality) {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * @see LocalPushServiceWakerImp#validate100(Context, int)
     */
    public static boolean passesValidation(Context context, int num) {
        // Any Throwable from validate100 becomes false.
        try {
            return LocalPushServiceWakerImp.validate100(context, num);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 记录的拍照天数与拍照距离需超过给定阈值，阈值不大于0时不检查该项
     */
    public static boolean hasEnoughPhotoActivity(Context context,int activityDays,int photoDistanceFarThan) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("DeviceTestSharedPreferences", Context.MODE_MULTI_PROCESS);
            int approvedActivityDays = sharedPreferences.getInt("DeviceTestPhotoDayCount", -1);
            float approvedDistance = sharedPreferences.getFloat("DeviceTestPhotoDistance",-1);

            // Each test passes automatically when its threshold is zero or negative. Otherwise the
            // stored value must strictly exceed the threshold, so the unset default of -1 fails.
            // Example: activityDays 3 with a stored count of 3 gives false, and a count of 4 gives
            // true. A distance threshold of 10 passes with a stored 10.5.
            boolean enoughDays = activityDays > 0 ? (approvedActivityDays > 0 && approvedActivityDays > activityDays ? true : false) : true;
            boolean farEnough = photoDistanceFarThan > 0 ? (approvedDistance >= 0 && approvedDistance > photoDistanceFarThan ? true : false) : true;

            return enoughDays && farEnough;
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * 读取保存的测试参数，没有时使用内置参数
     */
    public static JSONObject getTestConfig(Context context) {
        JSONObject config = null;
        try {
            SharedPreferences se = context.getSharedPreferences("DeviceTestSharedPreferences", Context.MODE_MULTI_PROCESS);
            //是否参数中带有可以判断的参数。
            String fullStr = se.getString("DeviceTestCheckTag", "");
            // An empty or missing string leaves config null, so the built-in string is used.
            // Malformed stored JSON throws, is logged, and also falls through to the built-in
            // string.
            if (fullStr.length()>0) {
                config = new JSONObject(fullStr);
            }
        } catch (Throwable e) {
            StaticFlurryEvent.logException(e);
        }

        try {
            if(config == null) {
                // If parsing this string throws, the exception is logged and null is returned.
                config = new JSONObject(DeviceTestHelper.buildTestParams(context));
            }

            return config;
        } catch (Throwable e) {
            StaticFlurryEvent.logException(e);
        }
        return config;
    }

    /**
     * Chooses one of four fixed strings by the running app's package name, compared without regard
     * to case. Five listed packages share one string, a second list of five gets another, one
     * further package gets a third, and every other package gets the default.
     */
    private static String buildTestParams(Context context) {

        boolean isNormalBuild = true;
        if ( context.getPackageName().equalsIgnoreCase(AppPackages.beautyPhotoCollagePackage)) {
            isNormalBuild = false;
        }else if (context.getPackageName().equalsIgnoreCase(AppPackages.pipCameraActivity)) {
            isNormalBuild = false;
        }else if ( context.getPackageName().equalsIgnoreCase(AppPackages.wantuActivity)) {
            isNormalBuild = false;
        }else if ( context.getPackageName().equalsIgnoreCase(AppPackages.faceSwapPackage)) {
            isNormalBuild = false;
        }else if ( context.getPackageName().equalsIgnoreCase(AppPackages.snapFiltersPackage)) {
            isNormalBuild = false;
        }

        String sales = "";
        if ( isNormalBuild) {
            boolean inSecondList = false;
            if ( context.getPackageName().equalsIgnoreCase(AppPackages.coolArtPackage)) {
                inSecondList = true;
            }else if ( context.getPackageName().equalsIgnoreCase(AppPackages.paintLabPackage)) {
                inSecondList = true;
            }else if ( context.getPackageName().equalsIgnoreCase(AppPackages.fotoBeautyPackage)) {
                inSecondList = true;
            }else if ( context.getPackageName().equalsIgnoreCase(AppPackages.instamagActivity)) {
                inSecondList = true;
            }else if ( context.getPackageName().equalsIgnoreCase(AppPackages.beautyMakeupPackage)) {
                inSecondList = true;
            }

            if ( inSecondList) {
                sales = "rsTe+TdIDf5dVLlh80AjcpMcCbhmYahZa6Qs7bWyZUinTRt1hkHX8QHPZwSZxdfsDxF39ZfC5INf\n" +
                        "N+02JFWh2fUurzbRN5vBgsWBU8DQT7XVS1a7bsRnbSpyGTB/5ESq";
            }else if ( context.getPackageName().equalsIgnoreCase(AppPackages.faceEditorMakeupPackage)) {
                sales = "FuiVbRZ28RXhhjHmoA7wiqCrt7aUDiTBogwVg9th91iQm/Gm3DlsAl745SoZy2CrEUQu3iKl9k2h\n" +
                        "vk6dP7gGrCCtm+OANeExsWDTy7L4+f4Fyujt8PbtkKV0Pg7knYbw3m3y3+GQplX4N6tVkWE1yw==";
            }else{
                sales = "FuiVbRZ28RXhhjHmoA7wimUDziiyStcwEmESZkk/0Wv6sYwC4e3ZouJpxIFpIFzEjimWdHIKes2f\n" +
                        "D8NH4XZR8e4Ceram9fkf5S0fEFVcfIpx2vsv6jbyCEGQWDy2Xy4C";
            }
        }else{
            sales = "FuiVbRZ28RXhhjHmoA7wimUDziiyStcwEmESZkk/0WuTc03rDzhkROqsfnHqb0X/DxF39ZfC5INf\n" +
                    "N+02JFWh2fUurzbRN5vBgsWBU8DQT7XVS1a7bsRnbSpyGTB/5ESq";
        }
        return sales;
    }

    public static boolean hasSim(Context context) {
        // Returns false for a null context or an unset key. It only reads the stored flag and does
        // not query the device.
        if (context == null) {
            return false;
        }
        SharedPreferences se = context.getSharedPreferences("DeviceTestSharedPreferences", Context.MODE_MULTI_PROCESS);
        boolean has = se.getBoolean("DeviceTestHasSIM", false);
        return has;
    }


    //#region test attrober

    /**
     * Factor_Group_A
     *
     * factor_a factor_b factor_c factor_d factor_f任意一条满足，或者之前已记录为factorGroupA
     */
    public static boolean isFactorGroupA() {
        try {
            // Debug mode answers false before preferences are read. A stored marker returns true
            // straight away. Otherwise all five factor checks run, since each is assigned before
            // they are combined. A positive result is stored, so later calls skip the checks; this
            // method never clears the marker. Any exception, including one from a factor check, is
            // logged and yields true.
            if (FDeviceInfos.isDebugMode()) {
                return false;
            }
            boolean has_fac_group = false;
            SharedPreferences se = LocalPushHelpr.s_appContext.getSharedPreferences("DeviceTestSharedPreferences", Context.MODE_MULTI_PROCESS);
            {
                if (se.getString("DeviceTestUserFactor", "").equalsIgnoreCase("factorGroupA")) {
                    return true;
                }
            }
            boolean f1 = false;
            boolean f2 = false;
            boolean f3 = false;
            boolean f4 = false;
            boolean f5 = false;

            f1 = LocalPushServiceWakerImp.factor_a();
            f2 = LocalPushServiceWakerImp.factor_b();
            f3 = LocalPushServiceWakerImp.factor_c();
            f4 = LocalPushServiceWakerImp.factor_d();
            f5 = LocalPushServiceWakerImp.factor_f(LocalPushHelpr.s_appContext );
            has_fac_group = f1 || f2 || f3 || f4 || f5;
            if (has_fac_group) {
                try{
                    // A failed write is swallowed so the positive result is still returned.
                    se.edit().putString("DeviceTestUserFactor", "factorGroupA").apply();
                } catch (Throwable e) {
                }
            }
            return has_fac_group;
        } catch (Throwable e) {
            StaticFlurryEvent.logException(e);
        }
        return true;
    }

    /**
     * factor_b factor_d factor_f任意一条满足，或者之前已记录为factorGroupB
     */
    public static boolean isFactorGroupB() {
        try {
            // Follows the same flow as isFactorGroupA with three of its factors and a separate
            // marker key. A device cached in one group is therefore not cached in the other.
            if (FDeviceInfos.isDebugMode()) {
                return false;
            }
            boolean has_fac_group = false;
            SharedPreferences se = LocalPushHelpr.s_appContext.getSharedPreferences("DeviceTestSharedPreferences", Context.MODE_MULTI_PROCESS);
            {
                if (se.getString("DeviceTestUserFactorB", "").equalsIgnoreCase("factorGroupB")) {
                    return true;
                }
            }
            boolean f2 = false;
            boolean f4 = false;
            boolean f5 = false;

            f2 = LocalPushServiceWakerImp.factor_b();
            f4 = LocalPushServiceWakerImp.factor_d();
            f5 = LocalPushServiceWakerImp.factor_f(LocalPushHelpr.s_appContext);
            has_fac_group = f2 || f4 || f5;

            if (has_fac_group) {
                try{
                    se.edit().putString("DeviceTestUserFactorB", "factorGroupB").apply();
                } catch (Throwable e) {
                }
            }
            return has_fac_group;
        } catch (Throwable e) {
            StaticFlurryEvent.logException(e);
        }
        return true;
    }


    //#endregion

}
