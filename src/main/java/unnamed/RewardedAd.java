/*
 * Abstract rewarded ad. The constructor ignores both arguments, so subclasses must keep adUnitId
 * and rewardType themselves.
 */
package unnamed;

import android.content.Context;

/**
 * Rewarded ad.
 */
public abstract class RewardedAd {
    public boolean isLoaded;

    public RewardedAd(String adUnitId, String rewardType) {
    }

    public abstract void setRewardAdListener(RewardAdListener listener);

    public abstract void requestAd(Context context);

    public abstract boolean show(String caller);

    public abstract void destoryAd();
}
