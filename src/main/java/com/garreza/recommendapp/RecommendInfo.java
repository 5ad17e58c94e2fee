/*
 * Holds a banner's drawable resource id and its feature type code as public fields.
 */
package com.garreza.recommendapp;

/**
 * One home "hot feature" banner: its drawable and its feature type code.
 */
public class RecommendInfo {
    public int resId;
    public int type;

    public RecommendInfo(int resId, int type) {
        this.resId = resId;
        this.type = type;
    }
}
