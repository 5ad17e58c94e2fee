/*
 * Builds a dialog that offers to unlock content by watching a rewarded video ad held in the shared
 * FotoAdFactory.rewardAd. create() starts loading the ad at once. Tapping ok hides the button,
 * shows a loading tip, and either starts a new load or shows an ad that is already loaded. The
 * builder is the ad's listener and forwards events to the caller's listener, using the loading
 * tip's visibility to tell whether the user has already tapped ok. Cancel and ad failure both
 * destroy and clear the shared ad, so the next load starts fresh.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garreza.ad.FotoAdFactory;
import com.garreza.ad.StaticFlurryEvent;

public class RewardAdDialog extends Dialog {
    private Context context;
    private final String tag = "RewardAdUnlockDialog";
    protected RewardAdDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Logs two events after showing: a fixed count, then the activity's simple class name; if the
     * context is not an Activity, the cast throws and the exception is swallowed.
     */
    @Override
    public void show() {
        super.show();
        try {
            StaticFlurryEvent.logFabricEvent(tag,"showDlg","1");
            StaticFlurryEvent.logFabricEvent(tag,"showDlg", ((Activity)context).getClass().getSimpleName());
        }catch (Throwable e){

        }

    }

    /**
     * Keeps the dialog, ok button and loading tip from the last create() so that the ad callbacks
     * can update them.
     */
    public static class Builder implements RewardAdListener {
        protected Context context;
        private RewardAdDialog dialog;
        private RewardAdListener listener;
        private TextView okText;
        private LinearLayout loadingTip;
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(RewardAdListener listener){
            this.listener = listener;
            return this;
        }

        public RewardAdDialog create() {
            LayoutInflater inflater = LayoutInflater.from(context);
            dialog = new RewardAdDialog(context, R.style.UploadAppDialog);
            View layout = inflater.inflate(R.layout.dlg_reward_ad_unlock, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            ImageView cacel = (ImageView) layout.findViewById(R.id.dlg_reward_ad_unlock_cancel_img);
            okText = (TextView) layout.findViewById(R.id.dlg_reward_ad_unlock_ok_txt);
            loadingTip = (LinearLayout)layout.findViewById(R.id.loading_tip);
            loadingTip.setVisibility(View.INVISIBLE);

            // Both buttons are wired only when a listener was set before create(); without one,
            // neither cancel nor ok reacts to taps.
            if(listener != null){

                cacel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Detaches this builder from the shared ad before destroying it, so the
                        // destroyed ad no longer calls back into this builder.
                        if (FotoAdFactory.rewardAd != null) {
                            FotoAdFactory.rewardAd.setRewardAdListener(null);
                            FotoAdFactory.rewardAd.destoryAd();
                            FotoAdFactory.rewardAd = null;
                        }
                        dialog.dismiss();
                    }
                });


                okText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        okText.setVisibility(View.INVISIBLE);
                        loadingTip.setVisibility(View.VISIBLE);
                        // With no shared ad, a new load starts; an ad that exists but has not
                        // loaded yet gets no action here.
                        if(FotoAdFactory.rewardAd == null){
                            loadRewardAd();
                        }else{
                            if(FotoAdFactory.rewardAd.isLoaded){
                                FotoAdFactory.rewardAd.show("");
                            }
                        }


                    }
                });
            }
            dialog.setContentView(layout);
            // Touching outside the dialog does not close it.
            dialog.setCanceledOnTouchOutside(false);

            // Loading begins as soon as the dialog is built, before the user taps ok, so the ad
            // may be ready by then.
            loadRewardAd();
            return dialog;
        }
        private void loadRewardAd(){
            FotoAdFactory.loadRewardAd("YOUR_FACEBOOK_PLACEMENT_ID","YOUR_ADMOB_AD_UNIT_ID",this);
        }

        @Override
        public void onAdClosed() {
            try {
                if(loadingTip.getVisibility() == View.VISIBLE){
                    if(FotoAdFactory.rewardAd != null){
                        FotoAdFactory.rewardAd.show("testreward");
                    }
                    listener.onAdClosed();
                }
            }catch (Throwable e){

            }

        }

        @Override
        public void onAdShown() {
            try {
                if(FotoAdFactory.rewardAd != null){
                    FotoAdFactory.rewardAd.setRewardAdListener(null);
                    FotoAdFactory.rewardAd.destoryAd();
                    FotoAdFactory.rewardAd = null;
                }
                if(loadingTip.getVisibility() == View.VISIBLE){
                    Toast.makeText(context,"Video AD faild. Retry!",Toast.LENGTH_SHORT).show();
                    okText.setVisibility(View.VISIBLE);
                    loadingTip.setVisibility(View.INVISIBLE);
                    listener.onAdShown();
                }
            }catch (Throwable e){

            }

        }

        /**
         * Shows a success toast, passes the reward to the caller's listener, then dismisses the
         * dialog.
         */
        @Override
        public void onRewarded(String s) {
            try {
                Toast.makeText(context,"Unlock successfully, enjoy it now!",Toast.LENGTH_SHORT).show();
                listener.onRewarded(s);
                dialog.dismiss();
            }catch (Throwable e){

            }
        }

        /**
         * Destroys and clears the shared ad, dismisses the dialog if it is showing, and tells the
         * caller; any exception, including one from a missing caller listener, is swallowed.
         */
        @Override
        public void onAdFailed() {
            try {
                if(FotoAdFactory.rewardAd != null){
                    FotoAdFactory.rewardAd.setRewardAdListener(null);
                    FotoAdFactory.rewardAd.destoryAd();
                    FotoAdFactory.rewardAd = null;
                }
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                listener.onAdFailed();
            }catch (Throwable e){

            }

        }
    }

}
