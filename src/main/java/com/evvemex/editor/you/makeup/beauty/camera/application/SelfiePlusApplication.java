package com.evvemex.editor.you.makeup.beauty.camera.application;

import android.app.Application;
import android.content.Context;

import unnamed.AppSettings;

/**
 * The app's Application: holds the app Context and the settings object for every screen.
 */
public class SelfiePlusApplication extends Application {
    public static Context context;
    public static AppSettings appSettings;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        appSettings = new AppSettings();
    }
}
