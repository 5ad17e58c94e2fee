/*
 * Holds package-name constants for other apps, plus helpers that hand control to those apps.
 * launchApp asks the package manager for a package's launch intent and starts it in a new task,
 * and any failure becomes false. openStore wraps openMarketPage and prints anything it throws.
 * openMarketPage turns a bare package name into a market details URI. On a build flagged as a
 * Google Play build with the store app installed, it sends the view intent straight to the store's
 * launcher activity; otherwise the system picks a handler for the URI.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garreza.ad.ApplicationState;
import com.garreza.ad.StaticFlurryEvent;

public class AppPackages {
    /**
     * 是否是GooglePlay包
     */
    public static boolean isGooglePlayBuild = ApplicationState._isGoogleApk;
    /**
     * These names are public and non-final, so any caller can reassign them. DeviceTestHelper
     * compares the running app's package name against several of them.
     */
    public static String snapFiltersPackage = "com.garreza.snapfilters";
    public static String wantuActivity = "com.wantu.activity";
    public static String beautyReadPackage = "com.garreza.read";
    public static String beautyGirlsPackage = "com.garreza.girls";
    public static String pintuActivity = "com.pintu.activity";
    public static String mirrorgramPackage = "com.garreza.mirrorgram";
    public static String beautyMakeupPackage = "com.garreza.makeup";
    public static String faceEditorMakeupPackage = "com.evvemex.editor.you.makeup.beauty.camera";
    public static String instamagActivity = "com.instamag.activity";
    public static String pipMirrorPackage = "com.garreza.pip.mirror";
    public static String tubeMatePackage = "mp3.converter.video.tubemate.youtube.soundcloud.music.download";
    public static String hiCollageActivity = "com.hicollage.activity";
    public static String collageB612Package = "collage.instagram.b612.retrica.camera360.picsart.fotoable.instamag";
    public static String fotoBeautyPackage = "com.garreza.fotobeauty";
    public static String cmSecurityBoosterPackage = "cm.security.booster.applock";
    public static String auraCamPackage = "com.garreza.auracam";
    public static String themeHolaLauncherPackage = "cm.theme.wallpaper.hola.launcher";
    public static String enstylePackage = "com.garreza.enstyle";
    public static String faceSwapPackage = "com.garreza.faceswap.c403";
    public static String vivaEmojiPackage = "com.garreza.vivaemoji";
    public static String coolArtPackage = "com.garreza.coolart";
    public static String sweetyCandySelfiePackage = "photo.editor.camera.collage.sweety.candy.selfie.fotoable";
    public static String wallpaperPackage = "com.garreza.wallpaper";
    public static String apusLauncherPackage = "com.apus.hola.launcher";
    public static String goLockerPackage = "com.solo.cm.go.locker";
    public static String vigiCamPackage = "com.garreza.video.face.emoji";
    public static String liveFacePackage = "com.garreza.live.emoji";
    public static String photoCollagePackage = "photo.collage.photo.grid.photo.editor.fotoable.instamag";
    /**
     * A display name rather than a package name, unlike the fields around it.
     */
    public static String paintLabName = "PaintLab";
    public static String paintLabPackage = "com.garreza.paintlab";
    public static String beautyPhotoCollagePackage = "com.garreza.photocollage";
    public static String applockPackage = "com.garreza.applock";
    public static String videoEditorPackage = "com.garreza.videoeditor";
    public static String instaPagePackage = "com.garreza.instapage";
    public static String beautyLockerPackage = "com.garreza.locker";
    public static String faceTonePackage = "com.garreza.facetone";
    public static String photoablePackage = "com.garreza.photoable";
    public static String photoAuraCamPackage = "com.garreza.photo.auracam";
    public static String photoableScanPackage = "com.garreza.photoable.scan";
    public static String photoCamoPackage = "com.photo.camo";
    public static String cartoonCamPackage = "com.garreza.cartoon.cam";
    public static String photoCameraSelfiePackage = "com.photo.camera.selfie";
    public static String cameraEditorCollagePackage = "camera.editor.collage.photo.sweety.candy.selfie.fotoable";
    public static String cameraPhotoEditorCandyPackage = "camera.photo.editor.collage.candy.sweety.selfie.fotoable";
    public static String cameraPhotoEditorGridPackage = "camera.photo.editor.grid.collage.pro";
    public static String piccollagePackage = "photo.editor.collage.maker.piccollage";
    public static String pipCameraActivity = "com.pipcamera.activity";
    public static String beautyHelperPackage = "com.garreza.helpr";
    public static String beautyPhotoEditorPackage = "com.garreza.photoeditor";
    public static String youcamMakeupPackage = "com.youcam.makeup.perfect";
    public static String facebookPackage = "com.facebook.katana";
    public static String facebookLitePackage = "com.facebook.lite";

    /**
     * Holds the same value as the store package literal that openMarketPage uses, but that method
     * does not read this field.
     */
    public static String playStorePackage = "com.android.vending";


    /**
     * 启动一个app，找不到包或启动失败时返回false
     */
    public static boolean launchApp(Context context, String pname) {
        try {
            // getLaunchIntentForPackage returns null for a package that is not installed or has no
            // launcher entry. The next line then throws NullPointerException, which the catch
            // turns into false.
            Intent i = context
                    .getPackageManager()
                    .getLaunchIntentForPackage(pname);
            // The supplied Context may not be an Activity, and starting an activity from a
            // non-Activity context needs a new task.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 打开市场某个包的页面
     */
    public static void openStore(Context context, String pkgname) {
        try {
            // Passing false means a value that already has a scheme, such as an http link, is
            // opened unchanged.
            openMarketPage(context, pkgname, false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开市场某个包的页面。
     *
     * @param isForceMarketSchema 为true时总在pkgname前加上market://details?id=；为false时只对没有scheme的包名加上
     */
    public static void openMarketPage(Context context, String pkgname, boolean isForceMarketSchema) {
        // A null context is a silent no-op rather than an error.
        if (context == null) {
            return;
        }

        // A bare package name has no scheme; a null pkgname throws here, before the try block.
        if (Uri.parse(pkgname).getScheme() == null || isForceMarketSchema) {
            pkgname = "market://details?id=" + pkgname;
        }

        try {
            // Only a Google Play build with the store installed takes the store-targeted path.
            // Every other case falls through to the generic intent below.
            if ( AppPackages.isGooglePlayBuild) {
                if (ActivityUtils.isAppInstalled(context, "com.android.vending")) {
                    Uri uri = Uri.parse(pkgname);
                    //找到Play商店的启动Activity，直接由它打开页面
                    Intent tmpIntent = new Intent(Intent.ACTION_MAIN);
                    tmpIntent.setPackage("com.android.vending");
                    tmpIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // Resolves which activity inside the store package answers a launcher MAIN
                    // intent, or null when none matches.
                    ComponentName cn = tmpIntent.resolveActivity(context.getPackageManager());
                    String launcherName = (cn == null) ? null : cn.getClassName();
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    // The component is pinned only when a usable class name was found, including a
                    // guard against the literal text "null". Otherwise the intent carries just its
                    // URI.
                    if (launcherName != null && !launcherName.equals("") && !launcherName.equals("null")) {
                        intent.setClassName("com.android.vending", launcherName);
                    }
                    context.startActivity(intent);
                    // Returning here stops the generic intent below from launching a second time.
                    return;
                }
            }
            // Generic path: any installed app that handles the URI's scheme can take it.
            Uri uri = Uri.parse(pkgname);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e1) {
            StaticFlurryEvent.logException(e1);
        } catch (Throwable e) {
            StaticFlurryEvent.logException(e);
        }
    }


}
