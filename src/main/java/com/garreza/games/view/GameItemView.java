/*
 * Row view for a game list that inflates a layout with an image frame and a view frame and sizes
 * both to a fixed banner shape. setConfig then either hides the row for type 3 items or shows the
 * cover image, using the icon when no cover URL is set.
 */
package com.garreza.games.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garreza.games.base.GameConfig;

import unnamed.DensityUtils;
import com.evvemex.editor.you.makeup.beauty.camera.R;
import unnamed.ImageFetcher;

public class GameItemView extends FrameLayout {
    FrameLayout viewContainer;
    ImageView imageContainer;
    GameConfig gameConfig;

    private int height;

    public GameItemView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_games_item, this, true);

        imageContainer = (ImageView) findViewById(R.id.imageframe);
        viewContainer = (FrameLayout) findViewById(R.id.viewframe);

        // Height is the screen width less 32 dp of margin, divided by 2.97. A 1080 px screen at
        // density 3 gives 1080 - 96 = 984 px wide and 984 / 2.97 = 331 px tall.
        int displayWidth = DensityUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 32f);
        height = (int) (displayWidth / 2.97);

        imageContainer.getLayoutParams().height = height;
        viewContainer.getLayoutParams().height = height;

        requestLayout();
    }


    public void setConfig(GameConfig config) {
        gameConfig = config;
        // Cleared first so a recycled row does not keep the previous game's bitmap.
        imageContainer.setImageBitmap(null);

        // type 3 is the ad placeholder, which this view does not show
        if (gameConfig.getType() == 3){
            setVisibility(GONE);
        }else{
            setVisibility(VISIBLE);
            viewContainer.setVisibility(GONE);
            imageContainer.setVisibility(VISIBLE);

            String imageUrl = config.getCoverUrl();
            if (imageUrl == null) {
                imageUrl = config.getIconUrl();
            }
            ImageFetcher.getInstance().displayImage(getContext(), imageUrl, imageContainer, false);
        }
    }
}
