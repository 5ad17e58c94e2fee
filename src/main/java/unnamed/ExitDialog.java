/*
 * Builds an exit-confirmation dialog with cancel and confirm buttons, a tip line and an optional
 * native ad slot. create() inflates the layout and wires the buttons. When ads are allowed, it
 * shows any ad already cached in FotoAdFactory.exitAdView and requests a fresh one with the
 * builder as the callback, and onLoaded then puts the cached ad into the same container. The
 * builder keeps the container views from the last create() in fields, so the callbacks update that
 * dialog's views. Dismissing the dialog clears the shared cached ad.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garreza.ad.ApplicationState;
import com.garreza.ad.FotoAdFactory;
import com.garreza.ad.StaticFlurryEvent;
import com.garreza.fotovariant.nativeAds.FotoNativeBaseWall;

public class ExitDialog extends Dialog {
    /**
     * Called after the dialog has been dismissed, when the user taps confirm.
     */
    public static interface OnExitConfirmListener{
        void onConfirm();
    }
    /**
     * Holds the configuration and, after create(), the views of the built dialog; it is also the
     * ad load callback, so each create() repoints the fields that later callbacks use.
     */
    public static class Builder implements NativeAd2.NativeAdEventListener {
        protected Context context;
        private OnExitConfirmListener listener;
        private boolean showAd;
        private String tipText;
        private View dlgContainer;
        private FrameLayout adContainer;
        private View adContainerSecondary;
        private int textColor;
        private final String dialogName = "exit_dialog";

        public Builder(Context context) {
            textColor = 0;
            this.context = context;
        }

        public Builder setShowAd(boolean showAd){
            this.showAd = showAd;
            return this;
        }

        public Builder setListener(OnExitConfirmListener listener){
            this.listener = listener;
            return this;
        }
        public ExitDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ExitDialog dialog = new ExitDialog(context, R.style.UploadAppDialog);
            View layout = inflater.inflate(R.layout.dlg_exit, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            TextView cancel = (TextView) layout.findViewById(R.id.exit_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            TextView confirm = (TextView) layout.findViewById(R.id.exit_ok);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener, confirm does nothing and the dialog stays open; with
                    // one, the dialog is dismissed first, which also clears the cached exit ad,
                    // and then the listener runs.
                    if(listener != null){
                        dialog.dismiss();
                        listener.onConfirm();
                    }
                }
            });

            dlgContainer = layout.findViewById(R.id.dlgcontainer);
            adContainer = (FrameLayout)layout.findViewById(R.id.adcontainer);
            adContainerSecondary = layout.findViewById(R.id.adcontainer1);
            TextView tip = (TextView) layout.findViewById(R.id.dlg_exit_tip);
            // A non-empty tipText wins; otherwise the exit_tip string is used with every "XXX"
            // replaced by the app name.
            if(!TextUtils.isEmpty(tipText)){
                tip.setText(tipText);
            }else{
                tip.setText(context.getResources().getString(R.string.exit_tip)
                        .replace("XXX", context.getResources().getString(R.string.app_name)));
            }

            // Zero means no color was chosen, so the fixed opaque blue applies; fully transparent
            // black is also zero, so it cannot be chosen.
            if(textColor != 0){
                confirm.setTextColor(textColor);
            }else{
                confirm.setTextColor(0xff68c6f8);
            }

            // Ads are forced off whenever ApplicationState._isGoogleApk is false, whatever
            // setShowAd asked for.
            if(!ApplicationState._isGoogleApk){
                showAd = false;
            }

            if(showAd){
                loadExitAd(adContainer);
            }
            dialog.setContentView(layout);
            return dialog;
        }
        /**
         * Does nothing when either argument is null. A view can have only one parent, so the wall
         * is detached from any earlier container before it is added here; then both ad containers
         * are made visible and the dialog container is laid out again. Any failure is printed and
         * logged, not thrown.
         */
        private void showNativeAd(FotoNativeBaseWall wall,FrameLayout container){
            if (container == null || wall == null) {
                return;
            }
            try {
                if (wall.getParent() != null) {
                    ((ViewGroup) wall.getParent()).removeView(wall);
                }

                container.addView(wall);
                wall.registerImpression(null, null);
                adContainer.setVisibility(View.VISIBLE);
                adContainerSecondary.setVisibility(View.VISIBLE);
                dlgContainer.requestLayout();
            } catch (Throwable e) {
                e.printStackTrace();
                StaticFlurryEvent.logException(e);
            }
        }
        /**
         * A cached ad is shown at once, and a new load is requested in every case; when that load
         * arrives, onLoaded places the ad in the same container.
         */
        private void loadExitAd(FrameLayout container){
            try {
                if(FotoAdFactory.exitAdView != null){
                    showNativeAd(FotoAdFactory.exitAdView, container);
                }
                FotoAdFactory.createExitAd(this);
            } catch (Throwable e) {
                e.printStackTrace();
                StaticFlurryEvent.logException(e);
            }
        }

        @Override
        public void onLoaded(FotoNativeBaseWall adView) {
            try {
                showNativeAd(FotoAdFactory.exitAdView, adContainer);
            }catch (Throwable e){
                DebugLog.logThrowable(e);
            }
        }

        @Override
        public void onFailed() {
        }

        @Override
        public void onClicked() {
        }
    }

    protected ExitDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Clearing the shared cached ad on every dismissal means the next dialog shows no ad until a
     * new one loads.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        FotoAdFactory.exitAdView = null;
    }
}
