/*
 * Turns calls made through private static entry points into Android Messages, each carrying a
 * small holder object, and posts them to a Handler that unpacks the holder and calls the matching
 * helper method. The handler sits in the static mHandler, so the static entry points can reach it
 * without an instance. A wrapper must therefore be constructed before any of them runs. The work
 * then happens on the thread whose Looper the handler was built on, not on the caller's thread.
 * setBirthday, setGender and useLocation turn raw arguments into the birthday, gender and
 * mLocation fields held by the superclass.
 */
package com.dravetia.admob;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class AdMobHelperWrapper extends AdMobHelper {
    
    /*
     * Message passing
     */
    protected static final int ADMOB_HELPER_INIT = 1;
    /**
     * Each message code pairs with one case of the handler switch below and one static posting
     * method.
     */
    protected static final int ADMOB_HELPER_SET_VISIBLE = 4;
    protected static final int ADMOB_HELPER_SET_ALIGNMENT = 5;
    protected static final int ADMOB_HELPER_LOAD_AD = 6;
    protected static final int ADMOB_HELPER_USE_LOCATION = 7;
    protected static final int ADMOB_HELPER_PRELOAD_INTERSTITIAL = 8;
    protected static final int ADMOB_HELPER_SHOW_INTERSTITIAL = 9;
    protected static final int ADMOB_HELPER_SET_GENDER = 10;
    protected static final int ADMOB_HELPER_SET_BIRTHDAY = 11;
    /**
     * Modes read by useLocation: none clears the location, coarse reads the network provider and
     * fine reads GPS.
     */
    protected static final int USE_LOCATION_NONE = 0;
    protected static final int USE_LOCATION_COARSE = 1;
    protected static final int USE_LOCATION_FINE = 2;
    
    /**
     * Holds an ad unit id and an optional size. The one-argument constructor stores -1 as adSize
     * and is used where only the id is read, for the banner load and interstitial preload.
     */
    public static class InitMessage {
        public int adSize;
        public String adUnitId;
        public InitMessage(int adSize, String adUnitId) {
            this.adSize = adSize;
            this.adUnitId = adUnitId;
        }
        
        public InitMessage(String adUnitId) {
            this.adSize = -1;
            this.adUnitId = adUnitId;
        }
    }
    
    public static class SetVisibleMessage {
        public boolean visible;
        public SetVisibleMessage(boolean visible) {
            this.visible = visible;
        }
    }
    public static class SetAlignmentMessage {
        public int horizontal;
        public int vertical;
        public SetAlignmentMessage(int horizontal, int vertical) {
            this.horizontal = horizontal;
            this.vertical = vertical;
        }
    }
    public static class UseLocationMessage {
        public int location;
        public UseLocationMessage(int location) {
            this.location = location;
        }
    }
    public static class SetGenderMessage {
        public int gender;
        public SetGenderMessage(int gender) {
            this.gender = gender;
        }
    }
    public static class SetBirthdayMessage {
        public String birthday;
        public SetBirthdayMessage(String birthday) {
            this.birthday = birthday;
        }
    }
    
    public AdMobHelperWrapper(Activity activity, AdInterface mainActivity) {
        super(activity, mainActivity);
        
        // The no-argument Handler constructor binds to the Looper of the thread running this
        // constructor, so a wrapper made in an activity's onCreate runs every posted message on
        // the UI thread. Assigning the static field replaces the handler of any earlier wrapper.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch(msg.what) {
                    case ADMOB_HELPER_INIT:
                        InitMessage im = (InitMessage)msg.obj;
                        initBannerView();
                        break;
                    case ADMOB_HELPER_SET_VISIBLE:
                        SetVisibleMessage setv = (SetVisibleMessage)msg.obj;
                        setVisible(setv.visible);
                        break;
                    case ADMOB_HELPER_SET_ALIGNMENT:
                        SetAlignmentMessage seta = (SetAlignmentMessage)msg.obj;
                        setAlignment(seta.horizontal, seta.vertical);
                        break;
                    case ADMOB_HELPER_LOAD_AD:
                        InitMessage lamsg = (InitMessage)msg.obj;
                        loadNewBanner(lamsg.adUnitId);
                        break;
                    case ADMOB_HELPER_USE_LOCATION:
                        UseLocationMessage ulmsg = (UseLocationMessage)msg.obj;
                        useLocation(ulmsg.location);
                        break;
                    case ADMOB_HELPER_PRELOAD_INTERSTITIAL:
                        InitMessage plmsg = (InitMessage)msg.obj;
                        preloadInterstitial(plmsg.adUnitId);
                        break;
                    // Carries no payload, so msg.obj is null for this code.
                    case ADMOB_HELPER_SHOW_INTERSTITIAL:
                        showInterstitial();
                        break;
                    case ADMOB_HELPER_SET_GENDER:
                        SetGenderMessage sgmsg = (SetGenderMessage)msg.obj;
                        setGender(sgmsg.gender);
                        break;
                    case ADMOB_HELPER_SET_BIRTHDAY:
                        SetBirthdayMessage sbmsg = (SetBirthdayMessage)msg.obj;
                        setBirthday(sbmsg.birthday);
                        break;
                }
                // Codes with no matching case skip the switch and reach only the base Handler.
                super.handleMessage(msg);
            }
        };
    }
    
    /**
     * Resets the birthday first, so an empty string or a date that fails to parse leaves it null.
     * Input must be yyyy-MM-dd; for example, 1990-04-15 parses to midnight of that day in the
     * default time zone.
     */
    public void setBirthday(String birthday) {
        this.birthday = null;
        if (!birthday.equals("")) {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                this.birthday = dateFormat.parse(birthday);
            } catch (ParseException e) {
                Log.i("Ads", "Unparsable birthday: "+birthday);
            }
        }
    }
    
    /**
     * Maps 0, 1 and 2 through a lookup table onto the same values. Any other number throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setGender(int gender) {
        int[] genders = {0, 1, 2};
        this.gender = genders[gender];
    }
    
    /**
     * getLastKnownLocation returns a cached fix without requesting a new one, so mLocation can end
     * up null for coarse or fine when that provider has no fix yet. NONE sets it to null on
     * purpose.
     */
    public void useLocation(int type) {
        LocationManager locationManager = (LocationManager)mActivity.getSystemService(Context.LOCATION_SERVICE); 
        Location location = null;
        switch (type) {
            case USE_LOCATION_NONE:
                location = null;
                break;
            case USE_LOCATION_COARSE:
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                break;
            case USE_LOCATION_FINE:
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                break;
            default:
                // unknown type leaves the current location untouched
                return;
        }
        mLocation = location;
    }
    
    @Override
    public int getCutoutHeightTop() {
        return cutoutHeightTop;
    }
    
    @Override
    public int getCutoutHeightBottom() {
        return cutoutHeightBottom;   
    }    
    
    /**
     * Reads the height twice, once for the log line and once for the result, on the caller's
     * thread rather than through the handler.
     */
    public static int getHeightPixelsFromCpp() {
        Log.i("Ads", "AdMob: AdMobHelper.getHeightPixels="+AdMobHelper.getInstance().getHeightPixels());
        return AdMobHelper.getInstance().getHeightPixels();
    }
    
    /**
     * Each posting method builds a Message with its code and holder and returns at once. The
     * effect happens later on the handler's thread, in the order posted.
     */
    private static void initFromCpp(int adSize, String adUnitId) {
        Message msg = new Message();
        msg.what = ADMOB_HELPER_INIT;
        msg.obj = new InitMessage(adSize, adUnitId);
        mHandler.sendMessage(msg);
    }
    
    /**
     * Any value other than 1 means hidden; for example, 0 and 2 both yield false.
     */
    private static void setVisibleFromCpp(int visible) {
        Message msg = new Message();
        msg.what = ADMOB_HELPER_SET_VISIBLE;
        msg.obj = new SetVisibleMessage(visible==1);
        mHandler.sendMessage(msg);
    }
    
    private static void setAlignmentFromCpp(int horizontal, int vertical) {
        Message msg = new Message();
        msg.what = ADMOB_HELPER_SET_ALIGNMENT;
        msg.obj = new SetAlignmentMessage(horizontal, vertical);
        mHandler.sendMessage(msg);
    }
    
    /**
     * Uses the one-argument InitMessage, so adSize is -1.
     */
    private static void loadBannerFromCpp(String adUnitId) {
        Message msg = new Message();
        msg.what = ADMOB_HELPER_LOAD_AD;
        msg.obj = new InitMessage(adUnitId);
        mHandler.sendMessage(msg);
    }
    
    private static void useLocationFromCpp(int type) {
        Message msg = new Message();
        msg.what = ADMOB_HELPER_USE_LOCATION;
        msg.obj = new UseLocationMessage(type);
        mHandler.sendMessage(msg);
    }
    
    private static void preloadInterstitialFromCpp(String adUnitId) {
        Message msg = new Message();
        msg.what = ADMOB_HELPER_PRELOAD_INTERSTITIAL;
        msg.obj = new InitMessage(adUnitId);
        mHandler.sendMessage(msg);
    }
    
    private static void showInterstitialFromCpp() {
        Message msg = new Message();
        msg.what = ADMOB_HELPER_SHOW_INTERSTITIAL;
        mHandler.sendMessage(msg);
    }
    
    private static void setGenderFromCpp(int gender) {
        Message msg = new Message();
        msg.what = ADMOB_HELPER_SET_GENDER;
        msg.obj = new SetGenderMessage(gender);
        mHandler.sendMessage(msg);
    }
    
    private static void setBirthdayFromCpp(String birthday) {
        Message msg = new Message();
        msg.what = ADMOB_HELPER_SET_BIRTHDAY;
        msg.obj = new SetBirthdayMessage(birthday);
        mHandler.sendMessage(msg);
    }
    
    /**
     * Answers at once from the singleton instead of posting. The result therefore reflects only
     * messages already handled, and a preload still queued has not run yet.
     */
    private static boolean isInterstitialReadyFromCpp() {
        return AdMobHelper.getInstance().isInterstitialLoaded();
    }
}
