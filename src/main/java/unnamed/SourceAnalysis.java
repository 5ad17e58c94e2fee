/*
 * Keeps a daily count of face-beautify uses in the private "TPlaySourceAnalysisFile" preferences
 * and reports it through logEvent. checkNewDay is the gate for both recording methods. It compares
 * today's month-day string with the one stored under a per-purpose key, saves today when they
 * differ, and returns true only then. As a result, each recording method acts at most once per
 * calendar day. recordFaceTimes raises the stored count by one, while recordZeroCount resets it to
 * zero and counts the resets. Exceptions are swallowed throughout.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.garreza.ad.StaticFlurryEvent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

//源分析统计
public class SourceAnalysis {
    static final String[] marketPackages = new String[]{
            "com.mobile.indiapp",
            "com.amazon.venezia",
            "me.onemobile.android",
            "com.appspot.swisscodemonkeys.apps",
            "com.farsitel.bazaar",
            "com.amazon.mShop.android",
            "getjar.android.client",
            "com.slideme.sam.manager",
            "org.fdroid.fdroid",
            "com.sec.android.app.samsungapps",
            "com.appslib.vending",
            "com.mobogenie",
            "com.appspot.swisscodemonkeys.apps",
            "cm.aptoide.pt",
            "org.blackmart.market",
            "com.repodroid.com",
            "com.forshared.pro",
            "de.androidpit.app",
            "com.androidtapp.best.android.apps",
            "com.mobile9.market.ggs",
            "com.mobiles24.downloads",
            "com.skt.skaf.OA00018282",
            "com.nvidia.tegrazone",
            "com.mikandi.android.v3.manager",
            "com.handango.inhand",
            "com.lge.lgworld",
            "com.lenovo.leos.appstore",
            "com.cisco.androidcisco",
            "com.aircel.pocketassist",
            "com.nexva.airtelslhdrnpall",
            "com.surfsup",
            "com.appcity.promo",
            "market.appia.cool.freeapps",
            "com.appolicious.android",
            " com.att.myWireless",
            "com.auctionmobility.auctions.butterscotchauctioneers",
            "com.velleros.notificationclient.carolinawest",
            "com.treemolabs.apps.cnet",
            "com.crackberry.app",
            "com.nazara.store",
            "com.extent.android.gametanium",
            "com.m1.mym1",
            "com.winit.mobango",
            "com.nexva.mtncongo",
            "com.nexva.startup",
            "com.nduoa.nmarket",
            "com.openappmkt.android",
            "au.com.optus.selfservice",
            "com.tming.pandaapp",
            "com.gigamarket.sociomall",
            "com.yadex.store",
            "com.androidzoom.androidnative",
    };

    private static void logEvent(String event, String key, String value) {
        // This call sits outside the try, so an exception from it reaches the caller. Only an
        // Exception from the map-based call is caught.
        StaticFlurryEvent.logFabricEvent(event, key, value);
        try {
            Map<String, String> eventMap = new HashMap<>();
            eventMap.put(key, value);
            StaticFlurryEvent.logEvent(event, eventMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //源分析记录美颜次数清零
    public static void recordZeroCount(Context context) {

        try {
            //达到记录"BEAUTY_FACE_TIMES_ZERO"字样的条件
            if (checkNewDay(context, false)) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("TPlaySourceAnalysisFile", Context.MODE_PRIVATE);
                // The count is zeroed before the cap check below, so it is still reset once the
                // reset tally stops growing.
                sharedPreferences.edit().putInt("BEAUTY_FACE_TIMES_V1", 0).apply();//先清零相机美颜次数
                int recordZeroTimes = sharedPreferences.getInt("BEAUTY_FACE_TIMES_ZERO", 0);
                recordZeroTimes++;
                // Once the tally would pass 100,000, the method returns without storing or logging
                // it, so the stored tally stays at 100,000.
                if (recordZeroTimes > 100000) {
                    return;
                }
                sharedPreferences.edit().putInt("BEAUTY_FACE_TIMES_ZERO", recordZeroTimes).apply();
                logEvent("BEAUTY_FACE_TIMES_ZERO", "BEAUTY_FACE_TIMES_ZERO", String.valueOf(recordZeroTimes));
                //此处相机BEAUTY_FACE_TIMES_V1直接赋值0
                logEvent("BEAUTY_FACE_TIMES_V1", "BEAUTY_FACE_TIMES_V1", "0");
                // Sends a fixed label under the same key that carries the count.
                logEvent("BEAUTY_FACE_TIMES_V1", "BEAUTY_FACE_TIMES_V1", "TAKE_PHOTO_TOTAL_TIMES");
                Log.v("TPlaySourceAnalysis", "BEAUTY_FACE_TIMES_ZERO times:" + String.valueOf(recordZeroTimes));
                Log.v("TPlaySourceAnalysis", "BEAUTY_FACE_TIMES_V1 face times count:0");
            }
        } catch (Exception e) {
        }
    }

    public static void recordFaceTimes(Context context) {
        //源分析记录本地源分析文件的美颜次数
        int faceTimes = 0;
        try {
            // The increment happens before the daily gate, so on a day that has already recorded,
            // the new value is discarded. Example: with 4 stored, the first call of a day stores
            // and reports 5, and a second call that day leaves 4 in place.
            faceTimes = 1 + getFaceTimes(context);
        } catch (Exception e) {

        }
        //源分析不记录负数与超过100,000的数
        if (faceTimes < 0 || faceTimes > 100000) {
            return;
        }
        try {
            if (checkNewDay(context, true)) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("TPlaySourceAnalysisFile", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();//拍照次数完成+1操作，到达这里对拍照次数+1
                editor.putInt("BEAUTY_FACE_TIMES_V1", faceTimes).apply();
                String statsContentStr = String.valueOf(faceTimes);
                //相机拍照次数大于10次时，统一记录为"> 10"
                if (faceTimes > 10) {
                    statsContentStr = "> 10";
                }
                logEvent("BEAUTY_FACE_TIMES_V1", "BEAUTY_FACE_TIMES_V1", statsContentStr);
                logEvent("BEAUTY_FACE_TIMES_V1", "BEAUTY_FACE_TIMES_V1", "TAKE_PHOTO_TOTAL_TIMES");
                Log.v("TPlaySourceAnalysis", "TPlaySourceAnalysis beautyfacetimes:" + faceTimes + "record succeed");
            }
        } catch (Exception e) {
        }
    }


    public static int getFaceTimes(Context context) {
        int times = 0;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("TPlaySourceAnalysisFile", Context.MODE_PRIVATE);
            // Returns 0 when the key is unset or reading throws.
            times = sharedPreferences.getInt("BEAUTY_FACE_TIMES_V1", 0);
        } catch (Exception e) {

        }
        return times;
    }

    /**
     * 检测当前日期是否与明确知道的值一致，
     * 如不一致表示上次记录日期已经转为新日期，新日期需要重新记录。
     * Ifnot, the last record date has been converted to a new date, and the new date needs to be recorded again.
     *
     */
    public static boolean checkNewDay(Context context, boolean isFaceTime) {
        String saveDate;
        // The stored date has no year, so the same month and day a year later counts as already
        // recorded if nothing was saved in between. The default "00-00" never matches a real date,
        // so the first call returns true.
        String recordKey = "BEAUTY_FACE_TIMES_DATE";
        try {
            if (!isFaceTime) {
                recordKey = "BEAUTY_FACE_TIMES_ZERO_DATE";
            }

            {
                SharedPreferences sharedPreferences = context.getSharedPreferences("TPlaySourceAnalysisFile", Context.MODE_PRIVATE);
                Calendar calendar = Calendar.getInstance();
                // Example: 5 March gives "03-05"; Calendar.MONTH is zero-based, hence the +1.
                saveDate = String.format("%02d-%02d", calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                String oldSaveDate = sharedPreferences.getString(recordKey, "00-00");
                //避免记录错误
                if (saveDate != null && oldSaveDate != null) {
                    //日期相等的话，不记录，没有新的一天不用记录
                    if (saveDate.equalsIgnoreCase(oldSaveDate)) {
                        return false;
                    }
                } else {
                    return false;
                }
                //如果有新的一天，用新日期记录，次数由调用方处理(面部美颜记录次数清零或累加)
                try {
                    // Today is saved before the caller updates its count, so the day counts as
                    // handled even if the caller then fails. A failed save is ignored and still
                    // returns true.
                    sharedPreferences.edit().putString(recordKey, saveDate).apply();
                    Log.v("TPlaySourceAnalysis", "TPlaySourceAnalysis date:" + saveDate);
                } catch (Exception e) {
                }
                return true;
            }
        } catch (Exception e) {
            // Any exception, such as a non-string value under the date key, yields false, so
            // nothing is recorded.
            return false;
        }
    }
}
