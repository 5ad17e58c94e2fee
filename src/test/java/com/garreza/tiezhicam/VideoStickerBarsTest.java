/*
 * Checks the two sticker bars as plain views, filled from the shared StickerManager typeItems
 * catalogue. The type bar reports each tab tap to its callback as a name and checked state. The
 * icon bar reports cell taps with the tapped sticker info, but drops taps while setIsSetting(true)
 * is in force.
 */
package com.garreza.tiezhicam;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import unnamed.StickerManager;

@RunWith(RobolectricTestRunner.class)
public class VideoStickerBarsTest {

    @Test
    public void typeTabsToggleAndIconTapsAreBlockedWhileAStickerIsApplied() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> heard = new ArrayList<>();
        VideoStickerTypeScrollView types = new VideoStickerTypeScrollView(activity, null);
        types.fillData(StickerManager.getInstance().typeItems, 1,
                (checked, type, position) -> heard.add(type.name + ":" + checked));
        ViewGroup tabs = (ViewGroup) types.getChildAt(0);
        tabs.getChildAt(1).performClick();
        tabs.getChildAt(0).performClick();
        // Tapping tab 1 reports Cute checked. Tapping tab 0 then reports Cute unchecked before Hot
        // checked, so the old tab is released before the new one is announced.
        assertEquals("[Cute:true, Cute:false, Hot:true]", heard.toString());

        heard.clear();
        VideoStickerIconScrollView icons = new VideoStickerIconScrollView(activity, null);
        // The listener records resId, or the text "null" when the info passed is null, so the cell
        // carrying no sticker still shows up.
        icons.createScrollView(StickerManager.getInstance().typeItems.get(0).stickers, true, true,
                info -> heard.add(String.valueOf(info == null ? null : info.resId)));
        ViewGroup cells = (ViewGroup) icons.getChildAt(0);
        cells.getChildAt(1).performClick();
        icons.setIsSetting(true);
        cells.getChildAt(2).performClick();
        icons.setIsSetting(false);
        cells.getChildAt(0).performClick();
        // Cell 1 gives 101 and cell 0 gives a null info. The cell 2 tap made while setting was on
        // is swallowed, leaving two entries rather than three.
        assertEquals("[101, null]", heard.toString());
    }
}
