package com.dravetia.admob;

/**
 * Callbacks from the ad helper to the activity that shows the ads.
 */
public interface AdInterface {
    void logAdStatsEvent(String event);

    void logError(String errorString);

    void onRewardedAdClosed();

    void onRewardedByAds();

    void onRewardedAdFailedToLoad(int errorcode);

    void saveDataLocal();

    void syncSettingsWithServer();
}
