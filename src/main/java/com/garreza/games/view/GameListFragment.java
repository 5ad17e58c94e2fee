/*
 * Game list with an ad banner mixed in. onCreate makes the loader and an optional banner sized
 * like a game row, and loadGames runs once the view exists and the page becomes visible. It first
 * fills the adapter from cached games, then requests fresh ones, and the loading and hasData flags
 * keep that request from repeating. onDestroyView clears the adapter and both flags so a new view
 * starts over. Tapping a row opens a type 2 game in the app market and a type 1 game in
 * GameDetailActivity.
 */
package com.garreza.games.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.garreza.ad.StaticFlurryEvent;
import com.garreza.fotovariant.fotoads.FotoAdBanner;
import com.garreza.games.base.GameConfig;
import com.garreza.games.base.GameModel;

import java.util.List;

import unnamed.AdManager;
import unnamed.AppPackages;
import unnamed.DensityUtils;
import unnamed.GameLoader;
import com.evvemex.editor.you.makeup.beauty.camera.R;

public class GameListFragment extends Fragment {
    public static GameListFragment newInstance() {
        return new GameListFragment();
    }


    GameListAdapter adapter;
    private GameLoader gameLoader;
    /**
     * True while a request is in flight; together with hasData, which turns true after a non-empty
     * result, it blocks new requests.
     */
    private boolean loading = false;
    private boolean hasData = false;
    /**
     * setUserVisibleHint ignores visibility changes until this is set, since loadGames needs
     * listView.
     */
    private boolean viewCreated = false;
    private FotoAdBanner adBanner;

    ListView listView;
    View progressView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameLoader = new GameLoader(getContext());

        adBanner = AdManager.createSecondaryBanner(getContext());
        if (adBanner != null) {
            int displayWidth = DensityUtils.getScreenWidth(getContext()) - DensityUtils.dpToPx(getContext(), 32f);
            adBanner.setSize(displayWidth, (int) (displayWidth / 2.97));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_game_list, container, false);
        progressView = contentView.findViewById(R.id.progress);
        listView = (ListView) contentView.findViewById(R.id.listview);
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    openGame((GameConfig) adapter.getItem(position));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
    }

    @Override
    public void onDestroyView() {
        // Dropping the adapter makes the next loadGames build a new one on the new listView, and
        // clearing the flags lets it request again.
        if (adapter != null) {
            adapter.clearGames();
            adapter = null;
        }

        loading = false;
        hasData = false;
        super.onDestroyView();
    }

    void openGame(GameConfig config) {
        if (config == null) {
            return;
        }

        // Only types 1 and 2 open anything; type 3 is the ad placeholder and other types are
        // ignored.
        if (config.getType() == 2) {
            StaticFlurryEvent.logFabricEvent("充电保护玩游戏", "type", "market");
            AppPackages.openMarketPage(getContext(), config.getPackageName(), false);
        } else if (config.getType() == 1) {
            StaticFlurryEvent.logFabricEvent("充电保护玩游戏", "type", "game");
            GameDetailActivity.launch(getActivity(), config);
        }
    }

    public void loadGames() {
        // Built once per view from cached games, so the list shows something before the request
        // returns.
        if (adapter == null) {
            adapter = new GameListAdapter(getContext(), gameLoader.getCachedGames(getContext()));
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

        // At most one request runs at a time, and none runs after a non-empty result until
        // onDestroyView resets hasData.
        if (loading || hasData) return;
        loading = true;
        gameLoader.requestGames(getContext(), new GameLoader.Callback() {
            @Override
            public void onGamesLoaded(List<GameConfig> data) {
                loading = false;
                try {
                    if (data == null || data.isEmpty()) {
                        // A null or empty result leaves hasData false, so the next visible call
                        // asks again.
                        hasData = false;
                    } else {
                        // The catch also covers the adapter having been cleared by onDestroyView
                        // before the result arrives; hasData then stays false, so the recreated
                        // view requests again.
                        adapter.updateGames(data);
                        hasData = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Each time the page becomes visible after its view exists, games are loaded and the
        // banner is refreshed. loadGames itself skips the request when one is already running or
        // data has arrived.
        if (isVisibleToUser && viewCreated) {
            loadGames();
            if (adBanner != null) {
                adBanner.refreshBanner();
            }
        }
    }


    /**
     * Backs the list with GameConfig items, where a type 3 item stands for the shared ad banner
     * view.
     */
    class GameListAdapter extends BaseAdapter {
        private List<GameConfig> games;

        // placeholder item of type 3, shown as the ad banner
        private GameConfig createAdItem()
        {
            GameModel model = new GameModel();
            model.setType(3);
            return model;
        }

        private GameListAdapter(Context context, List<GameConfig> list) {
            // Lists of three or more get the ad item inserted at index 2, the third row, in the
            // passed list itself, when there is a banner to show. Shorter lists are shown as they
            // are.
            games = list;
            if (list != null && list.size() > 2 && adBanner != null)
            {
                games.add(2, createAdItem());
            }

            notifyDataSetChanged();
        }

        /**
         * Replaces the list and, like the constructor, inserts the ad item at index 2 when there
         * are more than two games and a banner exists. For five games the rows become game, game,
         * ad, game, game, game.
         */
        public void updateGames(List<GameConfig> list) {
            games = list;
            if (list != null && list.size() > 2 && adBanner != null)
            {
                games.add(2, createAdItem());
            }

            notifyDataSetChanged();
        }

        public void clearGames(){
            try {
                if (games != null) {
                    games.clear();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            if (games != null && !games.isEmpty()) {
                return games.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (games != null && position < games.size())
                return games.get(position);
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                // The ad row returns the banner view itself and ignores convertView, so the same
                // view object serves wherever the ad item appears.
                if(games.get(position).getType() == 3){
                        return adBanner;
                }

                // A recycled view is reused only if it is a GameItemView, since the banner can be
                // handed back as convertView.
                if (convertView == null || !(convertView instanceof GameItemView)) {
                    convertView = new GameItemView(getContext());
                }

                ((GameItemView) convertView).setConfig(games.get(position));
                return convertView;
            }catch (Throwable e){
                e.printStackTrace();
            }
            return null;
        }
    }
}
