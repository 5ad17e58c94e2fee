/*
 * Feeds a list of recommended features, each row showing one RecommendInfo image. New rows are
 * inflated from a layout, and their image height is fixed from the screen width. Each row is
 * tagged with its RecommendInfo. setDatalist replaces the contents and falls back to a fixed
 * five-entry list when given null, then notifies observers. Errors while building a row are
 * printed, and the row view is returned as it stands.
 */
package com.garreza.makeup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garreza.recommendapp.RecommendInfo;
import com.evvemex.editor.you.makeup.beauty.camera.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DeviceUtils;

public class NewRootFuncAdapter extends BaseAdapter {
    /**
     * Image height in pixels; 0 leaves the layout's own height.
     */
    private int imgHeight = 0;
    private int itemcolor = -1;//默认item没底图
    public ArrayList<RecommendInfo> datalist = new ArrayList<RecommendInfo>();

    public NewRootFuncAdapter(Context context) {
        super();
        // Keeps a 682:390 width-to-height ratio, multiplying first so integer division truncates
        // only once, e.g. 1080 px screen with 16 dp = 48 px gives (1080 − 48) × 390 / 682 = 590.
        this.imgHeight = (DeviceUtils.getScreenWidth(context)
                - DeviceUtils.dip2px(context, 16.0f))
                * 390 / 682;// 根据屏幕宽度计算出来的高度（16为它的margin）
    }


    public void setItemBackgorundColor(int color) {
        this.itemcolor = color;
    }

    @Override
    public int getCount() {
        return datalist.size();
    }

    @Override
    public Object getItem(int position) {
        // An empty list yields null instead of throwing; with entries, an out-of-range position
        // still throws.
        if (datalist.size() > 0) {
            return datalist.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            // Height is applied only when a row is inflated; recycled rows keep the size they
            // already have.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_hot_feature, parent, false);
                try {
                    ImageView headView = (ImageView) convertView.findViewById(R.id.item_home_hot_img);
                    ViewGroup.LayoutParams layoutParams = headView.getLayoutParams();
                    if (layoutParams != null && imgHeight > 0) {
                        layoutParams.height = imgHeight;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    // If sizing fails, the fresh row goes back without an image or tag.
                    return convertView;
                }
            }

            RecommendInfo info = datalist.get(position);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.item_home_hot_img);
            imageView.setImageResource(info.resId);
            // Callers can read the row's RecommendInfo back from the view tag.
            convertView.setTag(info);

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public void setDatalist(List<RecommendInfo> list) {
        // Only null switches to the defaults; an empty list leaves the adapter empty. Entries are
        // copied into datalist, so later changes to the caller's list do not show until this is
        // called again.
        if (list == null) {
            list = initRecommendList();
        }
        datalist.clear();
        datalist.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Order is Makeup, FaceLifting, BigEyes, Concealer, Sticker, independent of the drawable
     * numbering.
     */
    private List<RecommendInfo> initRecommendList() {
        List<RecommendInfo> list = new ArrayList<RecommendInfo>();
        RecommendInfo makeup = new RecommendInfo(R.drawable.hot_2, RecommendFun.Makeup.type);
        RecommendInfo faceLifting = new RecommendInfo(R.drawable.hot_0, RecommendFun.FaceLifting.type);
        RecommendInfo bigEyes = new RecommendInfo(R.drawable.hot_1, RecommendFun.BigEyes.type);
        RecommendInfo concealer = new RecommendInfo(R.drawable.hot_3, RecommendFun.Concealer.type);
        RecommendInfo sticker = new RecommendInfo(R.drawable.hot_4, RecommendFun.Sticker.type);
        list.add(makeup);
        list.add(faceLifting);
        list.add(bigEyes);
        list.add(concealer);
        list.add(sticker);
        return list;
    }

    public enum RecommendFun {
        /**
         * Each constant carries an integer type code that goes into RecommendInfo.
         */
        FaceLifting(240), Concealer(241), BigEyes(242), Makeup(243), Sticker(404);
        int type;

        RecommendFun(int type) {
            this.type = type;
        }
    }
}
