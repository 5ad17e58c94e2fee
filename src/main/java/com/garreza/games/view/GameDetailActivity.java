/*
 * Full-screen activity that hosts one game passed in by the caller: launch packs a GameConfig into
 * the intent, and onCreate makes a GamesContainerView the whole content. It then registers a
 * listener that logs open and close events and finishes the activity on close, and hands the
 * config to the container. A missing config ends the activity at once. onDestroy turns the
 * container's view updates off and drops the listener, and finish pairs the slide-in entry
 * animation with a slide-out exit.
 */
package com.garreza.games.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;

import com.garreza.ad.StaticFlurryEvent;
import com.garreza.games.base.GameConfig;
import com.garreza.games.container.GamesContainerView;

import com.evvemex.editor.you.makeup.beauty.camera.R;
import unnamed.GameStateListener;

public class GameDetailActivity extends Activity {
    GamesContainerView containerView;

    /**
     * Any exception from starting the activity is printed and swallowed, so the caller gets no
     * signal that it failed.
     */
    public static void launch(Activity activity, GameConfig data) {
        try {
            Intent intent = new Intent(activity, GameDetailActivity.class);
            intent.putExtra("INTENT_KEY_DATA", data);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_fromright, R.anim.hold);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since window features cannot be requested after content
        // is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        containerView = new GamesContainerView(this);
        setContentView(containerView);

        bindStateListener();
        loadGame();
    }

    private void bindStateListener(){
        containerView.setStateListener(new GameStateListener() {
            @Override
            public void onOpened() {
                StaticFlurryEvent.logFabricEvent("充电保护游戏", "state", "open");
            }

            @Override
            public void onClosed() {
                StaticFlurryEvent.logFabricEvent("充电保护游戏", "state", "close");
                finish();
            }
        });
    }
    private void loadGame(){
        Intent data = getIntent();
        GameConfig config = data.getParcelableExtra("INTENT_KEY_DATA");
        if (config == null) {
            finish();
            return;
        }

        containerView.toOpen(config);
        containerView.updateView(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        containerView.updateView(false);
        containerView.setStateListener(null);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.hold, android.R.anim.slide_out_right);
    }
}
