package com.dravetia.admob;

import android.app.Activity;
import android.location.Location;
import android.os.Handler;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Date;

/**
 * Shows the banner over the game view and the interstitials. Every ad request carries the current
 * gender, birthday and location. The helper constructed last is the shared instance.
 */
public class AdMobHelper {
    protected static Handler mHandler;
    private static AdMobHelper instance;
    
    protected Activity mActivity;
    protected AdInterface mAdInterface;
    protected int gender;
    protected Date birthday;
    protected Location mLocation;
    protected int cutoutHeightTop;
    protected int cutoutHeightBottom;
    
    private LinearLayout mBannerLayout;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    
    /**
     * Reads the safe insets of the display cutout, 0 without one, whenever insets reach the
     * activity's window.
     */
    public AdMobHelper(Activity activity, AdInterface adInterface) {
        mActivity = activity;
        mAdInterface = adInterface;
        instance = this;
        
        mActivity.getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                DisplayCutout cutout = insets.getDisplayCutout();
                cutoutHeightTop = cutout == null ? 0 : cutout.getSafeInsetTop();
                cutoutHeightBottom = cutout == null ? 0 : cutout.getSafeInsetBottom();
                return view.onApplyWindowInsets(insets);
            }
        });
    }
    
    public static AdMobHelper getInstance() {
        return instance;
    }
    
    public int getCutoutHeightTop() {
        return cutoutHeightTop;
    }
    
    public int getCutoutHeightBottom() {
        return cutoutHeightBottom;
    }
    
    /**
     * Adds the banner's place over the game view, at the bottom centre.
     */
    public void initBannerView() {
        mBannerLayout = new LinearLayout(mActivity);
        mBannerLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        mActivity.addContentView(mBannerLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
    
    /**
     * Replaces any banner with a new one for adUnitId. initBannerView must have run first.
     */
    public void loadNewBanner(String adUnitId) {
        destroyBannerView();
        mAdView = new AdView(mActivity);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(adUnitId);
        mAdView.setAdListener(newAdListener("banner"));
        mBannerLayout.addView(mAdView);
        mAdView.loadAd(newAdRequest());
    }
    
    public void setVisible(boolean visible) {
        mBannerLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    
    /**
     * horizontal and vertical are android.view.Gravity values.
     */
    public void setAlignment(int horizontal, int vertical) {
        mBannerLayout.setGravity(horizontal | vertical);
    }
    
    /**
     * Returns 0 while there is no banner.
     */
    public int getHeightPixels() {
        return mAdView == null ? 0 : AdSize.BANNER.getHeightInPixels(mActivity);
    }
    
    public void preloadInterstitial(String adUnitId) {
        mInterstitialAd = new InterstitialAd(mActivity);
        mInterstitialAd.setAdUnitId(adUnitId);
        mInterstitialAd.setAdListener(newAdListener("interstitial"));
        mInterstitialAd.loadAd(newAdRequest());
    }
    
    /**
     * True while an interstitial is loaded and not yet shown.
     */
    public boolean isInterstitialLoaded() {
        return mInterstitialAd != null && mInterstitialAd.isLoaded();
    }
    
    public void showInterstitial() {
        if (isInterstitialLoaded()) {
            mInterstitialAd.show();
        } else {
            mAdInterface.logError("Interstitial not loaded");
        }
    }
    
    /**
     * Safe to call when no banner was ever loaded.
     */
    public void destroyBannerView() {
        if (mAdView != null) {
            mAdView.destroy();
            mBannerLayout.removeView(mAdView);
            mAdView = null;
        }
    }
    
    private AdRequest newAdRequest() {
        return new AdRequest.Builder().setGender(gender).setBirthday(birthday).setLocation(mLocation).build();
    }
    
    private AdListener newAdListener(final String adType) {
        return new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdInterface.logAdStatsEvent(adType + " loaded");
            }
            
            @Override
            public void onAdFailedToLoad(int errorCode) {
                mAdInterface.logError(adType + " failed to load: " + errorCode);
            }
        };
    }
}
