/*
 * Builds a horizontal strip of theme buttons from the list ThemeManager returns, one ThemeItemView
 * per theme, all inside a single horizontal LinearLayout that is the scroll view's only child.
 * Each button carries its theme key as its view tag. A tap records that button as the current item
 * and passes the key to the registered OnThemeClickListener. setCurItemSelected highlights the
 * button whose tag matches and clears the rest, and setStartScroll scrolls so an item near either
 * edge comes into view.
 */
package com.garreza.makeup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import unnamed.DeviceUtils;
import unnamed.ThemeInfo;
import unnamed.ThemeManager;

/**
 * 底部主题功能区 ： 白妆，裸妆等等主题
 *
 */
public class MakeUpThemeScrollView extends HorizontalScrollView{
    /**
     * Row holding every theme button; init creates it before the first fill, because filling and
     * selecting both read its children.
     */
    private LinearLayout mLayout = null;
    private OnThemeClickListener mListener;
    /**
     * Button last tapped or selected; after a rebuild it is the first theme's button, which is not
     * yet marked selected.
     */
    private View mCurSelectedItem;


    public MakeUpThemeScrollView(Context context) {
        super(context);
        init();
    }

    public MakeUpThemeScrollView(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    public void setListener(OnThemeClickListener listener) {
        mListener = listener;
    }

    /**
     * Empties and refills the row on each call, so calling it again does not duplicate buttons; if
     * ThemeManager returns null the row stays empty. The label is the simplified or traditional
     * Chinese name on such locales, else the default name. The icon path uses the lowercased key,
     * e.g. key "Nude" gives "makeupiconres/gr_cat_nude.png".
     */
    public void intialAdjustItems(boolean isShowAll) {
        if(mLayout.getChildCount() > 0 ) {
            mLayout.removeAllViews();
        }
        ArrayList<ThemeInfo> themes = ThemeManager.getInstance().getThemes(getContext());
        if (themes != null) {
            for(int i = 0; i < themes.size(); i+=1) {
                ThemeInfo theme = themes.get(i);
                String iconpath = "makeupiconres/gr_cat_" + theme.key.toLowerCase() + ".png";

                if(themes != null) {

                    String name = theme.name;
                    if (DeviceUtils.isChineseSimplified()) {
                        name = theme.nameCn;
                    } else if (DeviceUtils.isChineseTraditional()) {
                        name = theme.nameTw;
                    }
                    View view = addItem(theme.key, name, iconpath, -1, 0);
                    if(i == 0) {
                        mCurSelectedItem = view;
                    }
                }
            }
        }
    }

    /**
     * mLayout must exist before intialAdjustItems runs, since that call reads and adds to its
     * children; the row is attached as the scroll view's single child only after it is filled.
     */
    private final void init() {
        mLayout = new LinearLayout(getContext());
        mLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mLayout.setOrientation(LinearLayout.HORIZONTAL);
        setScrollbarFadingEnabled(true);
        setHorizontalScrollBarEnabled(false);

        intialAdjustItems(true);
        mLayout.setWeightSum(5.0f);
        addView(mLayout);
    }



    /**
     * The click only stores the tapped view and reports its tag; highlighting it is left to
     * setCurItemSelected.
     */
    public View addItem(String tag, String text, String iconpath, int icon, int filterType){
        ThemeItemView item = new ThemeItemView(getContext(),null);
        item.setResorce(text, iconpath, icon, filterType);
        item.setTag(tag);
        item.setSelected(false);
        item.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mCurSelectedItem = v;
                if(mListener != null) {
                    mListener.onThemeClick((String) v.getTag());
                }
            }
        });
        mLayout.addView(item);
        return item;
    }



    /**
     * Compares with each child's tag, so every child needs a non-null tag, which addItem always
     * sets. With tags "a", "b", "c" and tag "b", only b ends selected; if nothing matches, all are
     * cleared and then the previous current item is reselected.
     */
    public void setCurItemSelected(String tag ) {
        for(int i = 0; i < mLayout.getChildCount(); i+=1) {
            View t = mLayout.getChildAt(i);
            if(t.getTag().equals(tag)) {
                if(mCurSelectedItem != null) {
                    mCurSelectedItem.setSelected(false);
                }
                mCurSelectedItem = t;
                t.setSelected(true);
            } else {
                t.setSelected(false);
            }
        }
        if(mCurSelectedItem != null) {
            mCurSelectedItem.setSelected(true);

        }

    }

    //滑动使item完全显示在指定位置
    private void setStartScroll(View view) {
        // offset is the item's left edge measured from the visible left edge. With width 500, item
        // width 100, scrollX 0 and x 350, offset 350 lies between 300 and 600, so it scrolls to 50
        // and leaves one item width free to the item's right.
        int width = getWidth();
        int x= view.getLeft();
        int itemWidth = view.getWidth();

        int offset = x - getScrollX();

        int space = itemWidth * 2;
        if(offset > width - space && offset < width + itemWidth) {
            smoothScrollTo(x - width + space, view.getTop());
        }

        // Near the left edge it scrolls so one item width stays visible before the item.
        if(offset < itemWidth && offset >= -view.getWidth()) {
            smoothScrollTo(x - itemWidth, view.getTop());
        }
    }

    public interface OnThemeClickListener {
        /**
         * Receives the tapped button's tag, which is the theme key.
         */
        void onThemeClick(String text);
    }


}
