package com.garreza.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.evvemex.editor.you.makeup.beauty.camera.R;
import com.garreza.ad.StaticFlurryEvent;
import com.garreza.games.view.GameListFragment;

import unnamed.BatteryInfo;
import unnamed.BatterySettings;

/**
 * The charge lock screen. Page one: time, date, battery level, state and temperature, and the gift
 * ad; page two: the games list, which loads when it is swiped to.
 */
public class LockScreenActivity extends FragmentActivity implements AdView.OnAdViewTouchListener {
    private View batteryPanel;
    private TextView levelText;
    private TextView statusText;
    private TextView tempText;
    private AdView adView;

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BatteryInfo.getInstance(context).update(intent);
            showBattery();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_lock_screen);

        ViewPager pager = (ViewPager) findViewById(R.id.lock_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new ChargePage() : GameListFragment.newInstance();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });

        BatteryInfo.getInstance(this).update(
                registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }

    void onChargePageCreated(View page) {
        batteryPanel = page.findViewById(R.id.lock_battery_panel);
        levelText = (TextView) page.findViewById(R.id.txt_lock_level);
        statusText = (TextView) page.findViewById(R.id.txt_lock_status);
        tempText = (TextView) page.findViewById(R.id.txt_lock_temp);
        adView = (AdView) page.findViewById(R.id.lock_ad_view);
        adView.setAdViewTouchLisener(this);
        showGift(false);
        adView.requestAd();
        showBattery();
    }

    private void showBattery() {
        if (levelText == null) {
            return;
        }
        BatteryInfo info = BatteryInfo.getInstance(this);
        levelText.setText(getString(R.string.lock_level, Math.max(info.getLevel(), 0)));
        statusText.setText(!info.isCharging() ? R.string.lock_not_charging
                : info.getLevel() >= 100 ? R.string.lock_full : R.string.lock_charging);
        float celsius = info.getTemperature();
        tempText.setText(BatterySettings.getBatteryFlag(this, "tempUnit")
                ? getString(R.string.lock_temp_f, celsius * 9 / 5 + 32)
                : getString(R.string.lock_temp_c, celsius));
    }

    /**
     * Opened, the gift ad takes the battery panel's place and the back button the gift icon's.
     */
    private void showGift(boolean show) {
        adView.isAdSeeAble = show;
        adView.findViewById(R.id.ad_panel).setVisibility(show ? View.VISIBLE : View.GONE);
        batteryPanel.setVisibility(show ? View.GONE : View.VISIBLE);
        adView.showBtnBack(show);
        if (show) {
            adView.registImpression();
        }
    }

    @Override
    public void onIconTouched(View view) {
        StaticFlurryEvent.logFabricEvent("a_lock_gift", "action", "touch");
    }

    @Override
    public void onAdClicked() {
        showGift(!adView.isAdSeeAble);
    }

    /**
     * A loaded gift is announced by the red dot and a turn of the icon.
     */
    @Override
    public void onAdShown(boolean isFB) {
        adView.showSmallTip();
        adView.startRotateYAnimaAD();
    }

    public static class ChargePage extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_lock_charge, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            ((LockScreenActivity) getActivity()).onChargePageCreated(view);
        }
    }
}
