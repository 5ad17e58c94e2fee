/*
 * One cell of the filter strip: it inflates view_camera_filter_item and offers setters that
 * CameraFilterListView's adapter calls on every bind to show a filter's name, icon, lock badge and
 * selected state. The shown text also serves as storage, since getFilterName reads the name back
 * from the TextView.
 */
package com.garreza.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvemex.editor.you.makeup.beauty.camera.R;

public class CameraFilterItemView extends FrameLayout {

    private TextView mResText;
    private ImageView mResIcon, mProgressView, needRewardAdImg;
    private FrameLayout mFilterView;
    private FrameLayout mState;

    public CameraFilterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_camera_filter_item, this, true);
        mState = (FrameLayout) findViewById(R.id.item_state);
        mResIcon = (ImageView) findViewById(R.id.item_icon);
        mResText = (TextView) findViewById(R.id.item_text);
        mFilterView = (FrameLayout) findViewById(R.id.ly_item_view);
        mProgressView = (ImageView) findViewById(R.id.item_progress);
        needRewardAdImg = (ImageView) findViewById(R.id.item_need_reward_ad_img);
    }

    /**
     * Clears the framework selected flag on each rebind; the visible selection marker is driven
     * separately by setIsSelected.
     */
    public void setFilterName(String name) {
        setSelected(false);
        mResText.setText(name);
    }

    /**
     * 设置滤镜图标
     * @param bitmap
     */
    public void setFilterIcon(Bitmap bitmap) {
        // A null bitmap leaves the previous background in place, so a reused cell keeps its
        // earlier icon until a non-null bitmap is set.
        if(bitmap != null) {
            mResIcon.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
        }
    }

    public String getFilterName() {
        return mResText.getText().toString();
    }

    /**
     * The path is stored only as the tag of the icon view.
     */
    public void setFilterPath(String name) {
        mResIcon.setTag(name);
    }

    /**
     * 设置滤镜是否需要展示广告
     * @param needRewardAd
     */
    public void setNeedRewardAd(boolean needRewardAd) {
        if (needRewardAd) {
            needRewardAdImg.setVisibility(VISIBLE);
        } else {
            needRewardAdImg.setVisibility(GONE);
        }
    }

    /**
     * needState only matters when selected is true: the state frame is shown and the progress
     * image is visible only if needState is true, so (true, false) shows the frame without it.
     * When selected is false the whole state frame goes INVISIBLE and the progress image's own
     * visibility is left unchanged.
     */
    public void setIsSelected(boolean selected, boolean needState) {
        if(selected) {
            mState.setVisibility(VISIBLE);
            if(!needState) {
                mProgressView.setVisibility(INVISIBLE);
            }else {
                mProgressView.setVisibility(VISIBLE);
            }
        }else {
            mState.setVisibility(INVISIBLE);
        }
    }

}
