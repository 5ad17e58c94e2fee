/*
 * Header view for the recommend screen. It inflates its layout into itself and caches child views
 * in public fields for outside code. It then calls the inherited addGiftAdView and
 * initGestureDetector. setMainWallVisible extends the parent's version by also showing or hiding
 * container.
 */
package com.garreza.makeup;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garreza.ad.MonkeyAdView;
import com.garreza.ad.RecommendFrameLayout;
import com.evvemex.editor.you.makeup.beauty.camera.R;

public class RecommendHeadView extends RecommendFrameLayout {
    public ImageView logoview;// 新logo
    public ViewPager pager;
    public View layout_bottom;// 底部层
    public View layout_function;// 功能键
    MonkeyAdView monkeyAdView;// 广告
    public ImageView mUserSetting;// 设置
    public ViewGroup mLogoContainer;
    public FrameLayout adContainerLayout;// 广告区域
    public FrameLayout container;

    public RecommendHeadView(Context context) {
        super(context);
        init();
    }

    public RecommendHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    /**
     * Inflation must come first; findViewById returns null for these ids until the layout is
     * attached.
     */
    private void init() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_root_recommend_head, this, true);
        pager = (ViewPager) findViewById(R.id.pager);
        layout_bottom = findViewById(R.id.layout_bottom);// 底部
        layout_function = findViewById(R.id.layout_function);// 功能
        adContainerLayout = (FrameLayout) findViewById(R.id.adViewContainer);
        mUserSetting = (ImageView) findViewById(R.id.img_setting);
        container = (FrameLayout) findViewById(R.id.container);
        mLogoContainer = (ViewGroup) findViewById(R.id.layout_top);
        addGiftAdView();
        initGestureDetector();// 手势检测器
    }


    @Override
    public void setMainWallVisible(boolean visible) {
        super.setMainWallVisible(visible);
        // Errors such as a missing container are printed, so the parent's visibility change still
        // stands.
        try {
            if (visible) {
                container.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the container's space, so surrounding views do not shift as GONE
                // would make them.
                container.setVisibility(View.INVISIBLE);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
