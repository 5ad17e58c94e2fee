/*
 * Callbacks for a rewarded ad being shown, failing, closing and granting a reward, with the reward
 * type passed to the last.
 */
package unnamed;

public interface RewardAdListener {
    void onAdShown();
    void onAdFailed();
    void onAdClosed();
    void onRewarded(String rewardType);
}
