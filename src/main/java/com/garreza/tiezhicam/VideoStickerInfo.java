/*
 * Extends the catalogue resource with what the sticker screens read: icon asset path, action tip,
 * download and ad state, store links and music settings. All fields are public and mutable;
 * curinfostate starts as NORMAL and baseInfo starts as an empty StickerMusicConfig rather than
 * null.
 */
package com.garreza.tiezhicam;

import com.wantu.model.res.TResInfo;

import unnamed.StickerMusicConfig;

/**
 * A face sticker of the catalogue. needLoad: its files must be downloaded first. ADSTATE: it is
 * offered through another app, opened with dlUrl in the browser or schemeUrl in the store.
 */
public class VideoStickerInfo extends TResInfo {
    public enum INFOSTATE {
        NORMAL,
        ADSTATE,
    }

    public String name;
    /** asset path of the icon */
    public String iconPath;
    public String actionTip;
    public boolean needLoad;
    public INFOSTATE curinfostate = INFOSTATE.NORMAL;
    public int typeId;
    public String dlUrl;
    public String schemeUrl;
    public StickerMusicConfig baseInfo = new StickerMusicConfig();

    public String getActionTip() {
        return actionTip;
    }
}
