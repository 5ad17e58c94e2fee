package com.garreza.autowakeup;

import android.content.Context;

import com.evvemex.editor.you.makeup.beauty.camera.application.SelfiePlusApplication;

/**
 * Holds the application context for the local-push checks. Taken from the Application when this
 * class is first used (always after Application.onCreate); null before that.
 */
public class LocalPushHelpr {
    public static Context s_appContext = SelfiePlusApplication.context;
}
