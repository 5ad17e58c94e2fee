package com.garreza.games.base;

import android.os.Parcelable;

/**
 * One game of the games list. Type 1 plays in the app (getGameUrl), type 2 opens the store page of
 * getPackageName, type 3 is the ad row of the list.
 */
public interface GameConfig extends Parcelable {
    int getType();

    String getCoverUrl();

    String getIconUrl();

    String getPackageName();

    String getGameUrl();
}
