/*
 * Builds the More-apps screen in code. loadApps parses the bundled JSON array into Apps once, and
 * that one list feeds both a top RecyclerView and a vertical one, stacked in a LinearLayout. The
 * ad helpers run later, in onActivityCreated.
 */
package com.evvemex.editor.you.fragmentMore;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evvemex.editor.you.adcontrol.BannerAdmob;
import com.evvemex.editor.you.adcontrol.ControlNativeAds;
import com.evvemex.editor.you.adcontrol.ControlNativeBanerAds;

import org.json.JSONArray;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The body of the More-apps screen: the featured app on top and the list of other apps below,
 * read from the app list shipped in assets/more_apps.json, plus the screen's ad slots.
 */
public class MoreAppsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        List<Apps> apps = loadApps();
        // The top list wraps its content. The lower one has height 0 with weight 1, so it takes
        // whatever height is left and scrolls within it.
        root.addView(list(new RecyclerViewTopAdapter(getActivity(), apps)),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(list(new RecyclerViewVerticalAdapter(getActivity(), apps)),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs in onActivityCreated, so the activity is attached and the fragment's view already
        // exists when the ad helpers receive the activity.
        BannerAdmob.showBannerAdmob(getActivity());
        ControlNativeAds.showNativeAd(getActivity());
        ControlNativeBanerAds.showNativeBannerAd(getActivity());
    }

    private RecyclerView list(RecyclerView.Adapter<?> adapter) {
        RecyclerView view = new RecyclerView(getActivity());
        // A RecyclerView shows nothing without a layout manager; both lists use a vertical
        // LinearLayoutManager.
        view.setLayoutManager(new LinearLayoutManager(getActivity()));
        view.setAdapter(adapter);
        return view;
    }

    private List<Apps> loadApps() {
        List<Apps> apps = new ArrayList<>();
        try (InputStream in = getActivity().getAssets().open("more_apps.json")) {
            // The \A delimiter makes the whole stream one token, so next() returns the entire
            // file. An empty file throws instead, and the catch turns that into an empty list.
            JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < array.length(); i++) {
                apps.add(new Apps(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            Log.e("MoreAppsFragment", "app list", e);
        }
        return apps;
    }
}
