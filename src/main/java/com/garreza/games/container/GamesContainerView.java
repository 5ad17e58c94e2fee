package com.garreza.games.container;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.garreza.games.base.GameConfig;

import com.evvemex.editor.you.makeup.beauty.camera.R;
import unnamed.GameStateListener;

/**
 * Plays a game page in a WebView. The close button, or the page's own window.close(), reports
 * onClosed.
 */
public class GamesContainerView extends FrameLayout {
    private WebView webView;
    private GameStateListener stateListener;

    @SuppressLint("SetJavaScriptEnabled")
    public GamesContainerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_games_container, this, true);
        webView = (WebView) findViewById(R.id.game_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Links stay inside the player.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                close();
            }
        });
        findViewById(R.id.game_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    public void setStateListener(GameStateListener listener) {
        stateListener = listener;
    }

    public void toOpen(GameConfig game) {
        webView.loadUrl(game.getGameUrl());
        if (stateListener != null) {
            stateListener.onOpened();
        }
    }

    /**
     * true shows and resumes the game; false stops it and releases the WebView for good.
     */
    public void updateView(boolean opened) {
        if (webView == null) {
            return;
        }
        if (opened) {
            webView.setVisibility(VISIBLE);
            webView.onResume();
        } else {
            webView.stopLoading();
            removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    private void close() {
        if (stateListener != null) {
            stateListener.onClosed();
        }
    }
}
