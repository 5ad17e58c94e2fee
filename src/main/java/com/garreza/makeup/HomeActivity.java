package com.garreza.makeup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvemex.editor.you.MoreActivity;
import com.evvemex.editor.you.makeup.beauty.camera.R;
import com.garreza.ad.HomeWallFactory;
import com.garreza.appui.newui.FotoMakeUpActivity;
import com.garreza.appui.newui.MNewFotoBeautyActivity;
import com.garreza.appui.gpuimage.sample.activity.ActivityCameraNew;
import com.garreza.fotovariant.nativeAds.FotoNativeBaseWall;
import com.garreza.recommendapp.RecommendInfo;

import unnamed.ExitDialog;
import unnamed.HomeWallAdManager;

/**
 * The home screen (launcher): the recommend header with the home-wall ad above the hot-feature
 * banners. Back asks before leaving the app.
 */
public class HomeActivity extends FragmentActivity implements HomeWallFactory.NativeAdWallLoadListener {
    private RecommendHeadView headView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        headView = new RecommendHeadView(this);
        headView.mUserSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, MoreActivity.class));
            }
        });
        headView.findViewById(R.id.home_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, ActivityCameraNew.class));
            }
        });
        headView.findViewById(R.id.home_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, ActivityCameraNew.class).putExtra(ActivityCameraNew.EXTRA_VIDEO, true));
            }
        });

        ListView list = (ListView) findViewById(R.id.home_list);
        list.addHeaderView(headView, null, false);
        NewRootFuncAdapter adapter = new NewRootFuncAdapter(this);
        adapter.setDatalist(null);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view.getTag() instanceof RecommendInfo) {
                    openHotFeature((RecommendInfo) view.getTag());
                }
            }
        });

        HomeWallAdManager.showInContainer(this, headView.adContainerLayout, 1);
        HomeWallAdManager.setLoadListener(this);
        HomeWallAdManager.loadNativeAd(this);
    }

    /** Opens the editor or the camera of a hot feature. */
    void openHotFeature(RecommendInfo info) {
        for (NewRootFuncAdapter.RecommendFun fun : NewRootFuncAdapter.RecommendFun.values()) {
            if (fun.type != info.type) {
                continue;
            }
            switch (fun) {
                case Makeup: // the makeup editor, on a photo picked from the gallery
                case FaceLifting: // the beauty editor's tools
                case BigEyes:
                case Concealer:
                    startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), fun.type);
                    break;
                case Sticker: // the sticker camera
                    startActivity(new Intent(this, ActivityCameraNew.class).putExtra(ActivityCameraNew.EXTRA_STICKER, 0));
                    break;
            }
        }
    }

    /** A photo picked for a hot feature opens the editor of that feature. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Intent editor = new Intent(this, requestCode == NewRootFuncAdapter.RecommendFun.Makeup.type
                ? FotoMakeUpActivity.class : MNewFotoBeautyActivity.class)
                .putExtra(FotoMakeUpActivity.sourceFromWhereKey, 2)
                .putExtra(FotoMakeUpActivity.selectedImageUriKey, data.getData().toString());
        if (requestCode == NewRootFuncAdapter.RecommendFun.FaceLifting.type) {
            editor.putExtra(MNewFotoBeautyActivity.startToolKey, "FaceLift");
        } else if (requestCode == NewRootFuncAdapter.RecommendFun.BigEyes.type) {
            editor.putExtra(MNewFotoBeautyActivity.startToolKey, "BigEyes");
        } else if (requestCode == NewRootFuncAdapter.RecommendFun.Concealer.type) {
            editor.putExtra(MNewFotoBeautyActivity.startToolKey, "Concealer");
        }
        startActivity(editor);
    }

    @Override
    public void onNativeAdLoaded(FotoNativeBaseWall wall) {
        HomeWallAdManager.refreshAdView();
        headView.setMainWallVisible(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        HomeWallAdManager.startImpressions();
    }

    @Override
    protected void onPause() {
        HomeWallAdManager.stopImpressions();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        HomeWallAdManager.clearLoadListener();
        HomeWallAdManager.releaseAdView();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        new ExitDialog.Builder(this).setShowAd(true).setListener(new ExitDialog.OnExitConfirmListener() {
            @Override
            public void onConfirm() {
                finish();
            }
        }).create().show();
    }
}
