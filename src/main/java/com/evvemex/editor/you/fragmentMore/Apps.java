/*
 * Wraps one JSON object of the more-apps list in read-only fields. MoreAppsFragment builds one per
 * array element and hands the same list to both of its adapters, which read the getters.
 */
package com.evvemex.editor.you.fragmentMore;

import org.json.JSONObject;

/**
 * One entry of the "more apps" list: type 1 is the featured card, type 3 a row of the list.
 */
public class Apps {
    private final String title, icon, cover, shortdes, pkgname, rating, download;
    private final int type;

    /**
     * Missing keys become empty strings, and a missing or non-numeric type becomes 0. An entry
     * without a type is therefore neither the featured card nor a list row.
     */
    Apps(JSONObject json) {
        title = json.optString("title");
        icon = json.optString("icon");
        cover = json.optString("cover");
        shortdes = json.optString("shortdes");
        pkgname = json.optString("pkgname");
        rating = json.optString("rating");
        download = json.optString("download");
        type = json.optInt("type");
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getCover() {
        return cover;
    }

    public String getShortdes() {
        return shortdes;
    }

    public String getPkgname() {
        return pkgname;
    }

    public String getRating() {
        return rating;
    }

    public String getDownload() {
        return download;
    }

    public int getType() {
        return type;
    }
}
