package com.garreza.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.evvemex.editor.you.makeup.beauty.camera.R;

import jp.co.cyberagent.android.gpuimage.grafika.filter.export.GPUImageBeautyFilterFactory;
import unnamed.FilterItem;
import unnamed.FilterManager;

/**
 * The filter panel of the camera and photo-filter screens: the filter strip (CameraFilterListView)
 * and a strength bar, shown when the selected filter is tapped again. The strength set there is
 * kept in the filter's level.
 */
public class SelfieFilterContainer extends FrameLayout {

    public interface FilterListener {
        void onFilterSelected(GPUImageBeautyFilterFactory.BEAUTYCAM_FILTER_TYPE type, String name);

        void onLockedFilterClicked(FilterItem item);

        void onFilterLevelChanged(float level);
    }

    private final CameraFilterListView filterList;
    private final SeekBar levelBar;
    private FilterListener listener;
    private FilterItem current;

    public SelfieFilterContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_selfie_filter_container, this, true);
        filterList = (CameraFilterListView) findViewById(R.id.filter_list);
        levelBar = (SeekBar) findViewById(R.id.filter_level_bar);
        levelBar.setMax(100);
        levelBar.setVisibility(INVISIBLE);
        filterList.setListener(stripListener);
        levelBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser || current == null) {
                    return;
                }
                current.level = progress / 100.0f;
                if (listener != null) {
                    listener.onFilterLevelChanged(current.level);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private final CameraFilterListView.FilterListener stripListener = new CameraFilterListView.FilterListener() {
        @Override
        public void onRecommendShown() {
        }

        @Override
        public void onFilterCheckChanged(String filterName, boolean toggled) {
            current = FilterManager.getInstance().getFilter(filterName);
            if (current != null) {
                levelBar.setProgress(Math.round(current.level * 100));
            }
            levelBar.setVisibility(toggled ? VISIBLE : INVISIBLE);
        }

        @Override
        public void onFilterTypeSelected(GPUImageBeautyFilterFactory.BEAUTYCAM_FILTER_TYPE filterType, String filterName) {
            current = FilterManager.getInstance().getFilter(filterName);
            levelBar.setVisibility(INVISIBLE);
            if (listener != null) {
                listener.onFilterSelected(filterType, filterName);
            }
        }

        @Override
        public void onRewardFilterClicked(FilterItem item) {
            if (listener != null) {
                listener.onLockedFilterClicked(item);
            }
        }
    };

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }

    /** Marks the filter in the strip without reporting it. */
    public void setFilterSelected(String name) {
        current = FilterManager.getInstance().getFilter(name);
        levelBar.setVisibility(INVISIBLE);
        filterList.setFilterSelected(name);
    }

    public void clearFilterSelected() {
        current = null;
        levelBar.setVisibility(INVISIBLE);
        filterList.clearFilterSelected();
    }

    /** Selects and reports the next (true) or previous filter. */
    public void nextOneSelected(boolean next) {
        filterList.nextOneSelected(next);
    }

    /** Camera screens show the strip over the preview; the photo screen on a light panel. */
    public void setFilterSeekbarIsFromCam(boolean fromCam) {
        filterList.setFilterIsCam(fromCam);
        int background = fromCam ? R.color.camera_panel_bg : R.color.panel_bg;
        filterList.setBackgroundResource(background);
        levelBar.setBackgroundResource(background);
    }
}
