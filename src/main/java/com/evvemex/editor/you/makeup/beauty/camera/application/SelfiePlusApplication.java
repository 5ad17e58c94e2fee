/*
 * Sets the static context and settings when the process starts, then tries to start the battery
 * service.
 */
package com.evvemex.editor.you.makeup.beauty.camera.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.garreza.battery.BatteryCoreService;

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
        // Static so that code without a Context, such as ApplicationState.getmContext, can reach
        // it. It is null until this line runs.
        context = getApplicationContext();
        appSettings = new AppSettings();
        try {
            startService(new Intent(this, BatteryCoreService.class));
        } catch (IllegalStateException e) {
            // Android 8+ refuses a service start while the app is in the background.
            e.printStackTrace();
        }
    }
}
