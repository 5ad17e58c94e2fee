/*
 * Lets the user swap the style of one makeup kind and see the photo rendered again. newInstance
 * copies the caller's items and strength. The callback should be set before onCreateView, which is
 * the only place the working bitmap is read. A part tab fills the style strip with "tab/style"
 * tags. Picking a style parses its tag, replaces every item of that kind with a new coloured item,
 * and queues a render on the single worker thread. The worker updates the engine with a snapshot
 * of the items; the UI thread then paints a copy of the original photo, shows it and keeps it for
 * save.
 */
package com.garreza.makeup;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvemex.editor.you.makeup.beauty.camera.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AdjustCallback;
import unnamed.MakeUpItem;
import unnamed.MakeUpPart;
import unnamed.PartState;

/**
 * Fine-tune panel of the makeup editor: pick a part in the part strip, then a style in the style
 * strip; the style replaces the makeup of that kind and the photo is rendered again through the
 * callback's engine. Save hands the rendered photo back, back leaves it.
 */
public class MakeUpAdjustDetailFragment extends Fragment {

    /** The kinds of MakeUpPartScrollView's tabs (tags 0..5) and the parts they paint. */
    private static final String[] KINDS = {"eyebrows", "eyelash", "eyeliner", "eyeshadow", "blush", "doubleeyelid"};
    /**
     * Indexed by the same tab number as KINDS, so both arrays must keep the same length and order;
     * for example, tab 1 (eyelash) paints MakeUpPart.Eyes.
     */
    private static final MakeUpPart[] PARTS = {MakeUpPart.Eyebrows, MakeUpPart.Eyes, MakeUpPart.Eyes,
            MakeUpPart.Eyes, MakeUpPart.Blusher, MakeUpPart.Eyes};
    /** Style icons and their colours, the same for every part. */
    private static final int[] STYLE_ICONS = {R.drawable.makeup_style_1, R.drawable.makeup_style_2,
            R.drawable.makeup_style_3, R.drawable.makeup_style_4, R.drawable.makeup_style_5};
    /**
     * Indexed by the same style number as STYLE_ICONS, so it needs at least as many entries, or
     * applyStyle fails for the last styles.
     */
    private static final int[] STYLE_COLORS = {R.color.makeup_style_1, R.color.makeup_style_2,
            R.color.makeup_style_3, R.color.makeup_style_4, R.color.makeup_style_5};

    /**
     * The fragment's own list, changed only on the UI thread by applyStyle; render hands the
     * worker a copy of it.
     */
    private final ArrayList<MakeUpItem> items = new ArrayList<MakeUpItem>();
    /**
     * Passed unchanged to every render; the panel never changes it.
     */
    private float strength;
    /** The editor's smoothing value, rendered with every style. */
    private float extraValue;
    private AdjustCallback callback;

    private ImageView imageView;
    private MakeUpPartDetailScrollView styleScroll;
    private Bitmap shownBitmap;
    /**
     * A single thread runs renders in the order they were queued, so the last style picked is the
     * last one the engine receives.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** partState: the parts the items were already filtered by. */
    public static MakeUpAdjustDetailFragment newInstance(ArrayList<MakeUpItem> items, float strength, PartState partState) {
        MakeUpAdjustDetailFragment fragment = new MakeUpAdjustDetailFragment();
        // Copies the references into this fragment's list, so the removals and additions in
        // applyStyle leave the caller's list unchanged.
        fragment.items.addAll(items);
        fragment.strength = strength;
        return fragment;
    }

    public void setCallback(AdjustCallback callback) {
        this.callback = callback;
    }

    public void setExtraValue(float extraValue) {
        this.extraValue = extraValue;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_makeup_adjust, container, false);
        // A clickable root takes the touches that would otherwise fall through to the views under
        // this panel.
        view.setClickable(true);
        imageView = (ImageView) view.findViewById(R.id.adjust_image);
        styleScroll = (MakeUpPartDetailScrollView) view.findViewById(R.id.adjust_styles);
        MakeUpPartScrollView partScroll = (MakeUpPartScrollView) view.findViewById(R.id.adjust_parts);

        // Without a callback the image stays empty, and render also returns early, so nothing is
        // ever drawn.
        if (callback != null) {
            shownBitmap = callback.getWorkingBitmap();
            imageView.setImageBitmap(shownBitmap);
        }
        partScroll.setListener(new MakeUpPartScrollView.ItemClickListener() {
            @Override
            public void onItemSelected(int tag) {
                showStyles(tag);
            }
        });
        styleScroll.setListener(new MakeUpPartDetailScrollView.DetailItemListener() {
            @Override
            public void onItemSelected(String tag) {
                // A tag such as "2/4" becomes tab 2 (eyeliner) and style 4.
                String[] kindAndStyle = tag.split("/");
                applyStyle(Integer.parseInt(kindAndStyle[0]), Integer.parseInt(kindAndStyle[1]));
            }
        });
        // The panel opens on the first tab's styles, eyebrows.
        showStyles(0);

        view.findViewById(R.id.adjust_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onBack();
                }
            }
        });
        view.findViewById(R.id.adjust_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Hands over the working bitmap until the first render has drawn, and after
                    // that the latest rendered copy; it does not wait for a render still on the
                    // worker.
                    callback.onSave(shownBitmap);
                }
            }
        });
        return view;
    }

    /** Fills the style strip for the part tab; each style is tagged "tab/style". */
    private void showStyles(int tab) {
        styleScroll.intialAdjustItems(tab);
        for (int i = 0; i < STYLE_ICONS.length; i++) {
            // The tag joins tab and style with a slash for the listener to split again; for tab 3
            // and style 1 it is "3/1".
            styleScroll.addItem(STYLE_ICONS[i], tab + "/" + i, i);
        }
    }

    private void applyStyle(int tab, int style) {
        MakeUpItem item = new MakeUpItem(PARTS[tab], KINDS[tab], getResources().getColor(STYLE_COLORS[style]));
        // Walks backwards so that removing an entry does not skip the one after it. Every item of
        // the kind goes, duplicates included, so exactly one item of that kind remains after the
        // add.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (KINDS[tab].equals(items.get(i).name)) {
                items.remove(i);
            }
        }
        items.add(item);
        render();
    }

    /** The engine runs on this panel's worker; the result is drawn onto a copy of the original. */
    private void render() {
        // With no engine nothing is rendered, but the item list has still been changed and a later
        // render uses it.
        if (callback == null || callback.getBeautyData() == null) {
            return;
        }
        // The worker reads this snapshot, so later style picks on the UI thread cannot change the
        // list while the engine is using it.
        final ArrayList<MakeUpItem> toRender = new ArrayList<MakeUpItem>(items);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.getBeautyData().updateMakeUp(toRender, strength, false, extraValue);
                // If the fragment was detached while the engine ran, the result is not drawn.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each render paints a fresh mutable copy of the original, so styles never
                        // stack on an earlier result.
                        Bitmap result = callback.getOriginalBitmap().copy(Bitmap.Config.ARGB_8888, true);
                        callback.getBeautyData().applyBitmap(result);
                        shownBitmap = result;
                        imageView.setImageBitmap(result);
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Queued renders still run, but the executor takes no new ones.
        executor.shutdown();
    }
}
