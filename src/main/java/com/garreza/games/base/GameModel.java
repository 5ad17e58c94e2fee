package com.garreza.games.base;

import android.os.Parcel;

import org.json.JSONObject;

/**
 * A game read from the games list JSON: {"type", "cover", "icon", "package", "url"}.
 */
public class GameModel implements GameConfig {
    private int type;
    private String coverUrl;
    private String iconUrl;
    private String packageName;
    private String gameUrl;

    public GameModel() {
    }

    public GameModel(JSONObject json) {
        type = json.optInt("type");
        coverUrl = json.optString("cover", null);
        iconUrl = json.optString("icon", null);
        packageName = json.optString("package", null);
        gameUrl = json.optString("url", null);
    }

    protected GameModel(Parcel in) {
        type = in.readInt();
        coverUrl = in.readString();
        iconUrl = in.readString();
        packageName = in.readString();
        gameUrl = in.readString();
    }

    public static final Creator<GameModel> CREATOR = new Creator<GameModel>() {
        @Override
        public GameModel createFromParcel(Parcel in) {
            return new GameModel(in);
        }

        @Override
        public GameModel[] newArray(int size) {
            return new GameModel[size];
        }
    };

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getCoverUrl() {
        return coverUrl;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public String getGameUrl() {
        return gameUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(coverUrl);
        dest.writeString(iconUrl);
        dest.writeString(packageName);
        dest.writeString(gameUrl);
    }
}
