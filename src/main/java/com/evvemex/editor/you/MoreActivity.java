/*
 * Starts a screen without a title bar and fills it with the layout that ModUtils.getIdLayout
 * returns for the name "activity_more".
 */
package com.evvemex.editor.you;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.evvemex.editor.you.fragmentMore.ModUtils;

public class MoreActivity extends FragmentActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ModUtils.getIdLayout(this,"activity_more"));
    }
}
