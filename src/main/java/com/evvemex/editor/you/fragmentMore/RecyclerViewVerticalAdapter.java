/*
 * Lists, one row per app, each supplied app that has type 3 and is not installed; tapping a row
 * opens the market page for its package. The constructor filters once into mAppsFree, which drives
 * both the row count and binding. Each ViewHolder keeps its own views, so rows bind independently
 * of each other.
 */
package com.evvemex.editor.you.fragmentMore;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

class RecyclerViewVerticalAdapter extends RecyclerView.Adapter<RecyclerViewVerticalAdapter.ViewHolder> {
    private List<Apps> mAppsFree;
    Activity mActivity;
    private List<Apps> mApps;
    private ItemClickListener mClickListener;
    private LayoutInflater mInflater;


    RecyclerViewVerticalAdapter(Activity context, List<Apps> apps) {


        this.mInflater = LayoutInflater.from(context);
        this.mApps = apps;
        this.mActivity = context;
        mAppsFree = new ArrayList();
        for (int i = 0; i < mApps.size(); i++) {
            // Filtering happens only here, so for three type-3 apps of which one is installed,
            // getItemCount reports 2 until a new adapter is built.
            if (mApps.get(i).getType() == 3 && !ModUtils.checkInstalled(mApps.get(i).getPkgname(), mActivity)) {
                mAppsFree.add(mApps.get(i));
            }
        }


    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.mInflater.inflate(ModUtils.getIdLayout(mActivity,"item_list_vertical"), parent, false);
        return new ViewHolder(view);

    }


    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        // Since getItemCount returns mAppsFree.size(), binding is only requested when the list is
        // non-empty, so this check always passes.
        if (mAppsFree.size() != 0) {

            String appName = mAppsFree.get(position).getTitle();
            String rating = mAppsFree.get(position).getRating();
            String download = mAppsFree.get(position).getDownload();
            String urliCon = mAppsFree.get(position).getIcon();
            final String pkgName = mAppsFree.get(position).getPkgname();


            holder.txtAppName.setText(appName);
            holder.txtRating.setText(rating);
            holder.txtDownload.setText(download);
            Picasso.with(mActivity).load(urliCon).into(holder.imgiConApp);

            // The listener is set on every bind so that a recycled row opens the package of the
            // app it now shows, with the same encoded referrer suffix as the top adapter.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ModUtils.goToMarket(mActivity, pkgName+"&referrer=utm_source%3Dappmore");
                    FlurryAgent.logEvent("Click_RecyclerViewVerticalAdapter");
                }
            });

        }


    }


    @Override
    public int getItemCount() {
        return mAppsFree.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Held per holder, unlike the top adapter's fields, so recycled rows never overwrite each
         * other's views.
         */
        TextView txtAppName, txtRating, txtDownload, txtInstall;
        ImageView imgiConApp;

        ViewHolder(View itemView) {
            super(itemView);


            txtAppName = itemView.findViewById(ModUtils.findViewId(mActivity,"txt_app_title"));
            txtRating = itemView.findViewById(ModUtils.findViewId(mActivity,"txt_rating"));
            txtDownload = itemView.findViewById(ModUtils.findViewId(mActivity,"txt_download"));
            txtInstall = itemView.findViewById(ModUtils.findViewId(mActivity,"txt_install"));
            imgiConApp = itemView.findViewById(ModUtils.findViewId(mActivity,"img_icon_app"));

        }


        @Override
        public void onClick(View view) {
            if (mClickListener != null)
                mClickListener.onItemClick(view, getAdapterPosition());
        }
    }


    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
