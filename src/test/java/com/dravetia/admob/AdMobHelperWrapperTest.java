/*
 * Checks the wrapper's effects on the shared AdMobHelper and on the activity's views in three
 * areas: banner layout, ad targeting and interstitial readiness. Each test launches a fresh Jewels
 * activity, whose startup builds the helper that getInstance then returns. Every call goes through
 * fromCpp, which drains the main looper afterwards, so ad responses posted there arrive before the
 * asserts run.
 */
package com.dravetia.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.dravetia.corsairsjewels.Jewels;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Calls the wrapper as the game's native code does: through its private static FromCpp methods.
 */
@RunWith(RobolectricTestRunner.class)
public class AdMobHelperWrapperTest {
    private Jewels jewels;
    private AdMobHelper helper;

    @Before
    public void launch() {
        // setup takes the activity through create, start and resume, so its views and the ad
        // helper exist before any call.
        jewels = Robolectric.buildActivity(Jewels.class).setup().get();
        helper = AdMobHelper.getInstance();
    }

    private static Object fromCpp(String name, Object... args) throws Exception {
        // Matches by name only and takes the first method found, so overloaded names cannot be
        // told apart; the null receiver below requires the method to be static.
        for (Method method : AdMobHelperWrapper.class.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                Object result = method.invoke(null, args);
                // Ad requests answer through a main-looper post, so without this idle a freshly
                // preloaded interstitial would still report not ready.
                shadowOf(Looper.getMainLooper()).idle();
                return result;
            }
        }
        throw new NoSuchMethodException(name);
    }

    @Test
    public void bannerLoadsOverTheGameViewAndIsReplacedShownHiddenAndMoved() throws Exception {
        fromCpp("initFromCpp", 0, "banner-unit");
        fromCpp("loadBannerFromCpp", "banner-unit");
        ViewGroup content = jewels.findViewById(android.R.id.content);
        // Child 0 of the content view is the engine view, so the banner's full-screen layout is
        // the next child.
        ViewGroup place = (ViewGroup) content.getChildAt(1);
        View banner = place.getChildAt(0);
        assertTrue(banner instanceof AdView);
        // The banner is 50 dp tall, which is 50 px at the test's display density of 1.
        assertEquals(50, fromCpp("getHeightPixelsFromCpp"));
        // Bottom gravity places the 50 px banner flush with the bottom edge of the content area.
        assertEquals(content.getHeight() - 50, banner.getTop());

        fromCpp("loadBannerFromCpp", "banner-unit-2");
        // Loading again destroys and removes the old banner first, so the layout still holds a
        // single view, now a new one.
        assertEquals(1, place.getChildCount());
        assertNotSame(banner, place.getChildAt(0));
        banner = place.getChildAt(0);

        fromCpp("setVisibleFromCpp", 0);
        assertFalse(banner.isShown());
        fromCpp("setVisibleFromCpp", 1);
        assertTrue(banner.isShown());

        fromCpp("setAlignmentFromCpp", Gravity.LEFT, Gravity.TOP);
        assertEquals(0, banner.getTop());
        assertEquals(0, banner.getLeft());
    }

    @Test
    public void targetingFollowsTheRulesOfEachCall() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        fromCpp("setBirthdayFromCpp", "1990-05-17");
        assertEquals(format.parse("1990-05-17"), helper.birthday);
        fromCpp("setBirthdayFromCpp", "1990-13-01");
        // Parsing is lenient, so month 13 of 1990 rolls over to January 1991 rather than failing.
        assertEquals(format.parse("1991-01-01"), helper.birthday);
        fromCpp("setBirthdayFromCpp", "someday");
        assertNull(helper.birthday);
        fromCpp("setBirthdayFromCpp", "1990-05-17");
        // An empty string clears a birthday that was set before, just as unparseable text does.
        fromCpp("setBirthdayFromCpp", "");
        assertNull(helper.birthday);

        for (int gender = 0; gender <= 2; gender++) {
            fromCpp("setGenderFromCpp", gender);
            assertEquals(gender, helper.gender);
        }

        Location network = new Location(LocationManager.NETWORK_PROVIDER);
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        LocationManager locationManager = (LocationManager) jewels.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, network);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);
        // Both providers have a last fix; by the asserts, 1 picks the network fix, while 2 and 3
        // give the GPS fix and 0 clears the location.
        fromCpp("useLocationFromCpp", 1);
        assertSame(network, helper.mLocation);
        fromCpp("useLocationFromCpp", 2);
        assertSame(gps, helper.mLocation);
        fromCpp("useLocationFromCpp", 3);
        assertSame(gps, helper.mLocation);
        fromCpp("useLocationFromCpp", 0);
        assertNull(helper.mLocation);
    }

    @Test
    public void interstitialIsReadyOnceLoadedAndUsedUpWhenShown() throws Exception {
        // Showing before anything is loaded only takes the helper's logged-error path and leaves
        // nothing ready.
        fromCpp("showInterstitialFromCpp");
        assertEquals(false, fromCpp("isInterstitialReadyFromCpp"));

        fromCpp("preloadInterstitialFromCpp", "interstitial-unit");
        assertEquals(true, fromCpp("isInterstitialReadyFromCpp"));
        // Showing uses the interstitial up, so it has to be preloaded again before the next show.
        fromCpp("showInterstitialFromCpp");
        assertEquals(false, fromCpp("isInterstitialReadyFromCpp"));
    }
}
