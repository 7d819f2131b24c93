/*
 * Launches the Jewels activity under Robolectric and checks what it does at startup, in its error
 * dialog and on destroy, along with the static helpers that native code reaches. Most tests build
 * a new activity with launch, and the static calls act on that one. Shadows stand in for system
 * state here: locale qualifiers, build fields, connectivity, window insets, started activities and
 * scheduled alarms.
 */
package com.dravetia.corsairsjewels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Insets;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.ViewGroup;
import android.view.WindowInsets;

import com.dravetia.admob.AdMobHelper;

import java.lang.reflect.Method;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class JewelsTest {

    private static Jewels launch() {
        return Robolectric.buildActivity(Jewels.class).setup().get();
    }

    @Test
    public void launchShowsTheEngineViewAndMakesTheSharedAdHelper() {
        Jewels jewels = launch();

        ViewGroup content = jewels.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertEquals(3, jewels.getVolumeControlStream());
        // The activity's helper field is the instance the helper registered as shared when it was
        // constructed.
        assertSame(AdMobHelper.getInstance(), jewels.mAdMobHelperWrapper);
        // A normal launch raises no dialog; the not-enough-space dialog appears only on demand.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void notEnoughSpaceDialogSpeaksTheDeviceLanguageAndOkEndsTheTask() throws Exception {
        // Each entry pairs a locale with its expected title; for ja the test expects the English
        // title.
        String[][] titles = {{"de", "Geringer Speicherplatz"}, {"es", "Poco espacio en el disco"},
                {"fr", "Espace disque faible"}, {"pt", "Pouco espaço em disco"},
                {"it", "Poco spazio sul disco"}, {"ja", "Low disk space"}};
        Method display = Jewels.class.getDeclaredMethod("displayNotEnoughSpaceErrorDialog", String.class);
        display.setAccessible(true);
        for (String[] title : titles) {
            // The qualifiers must be set before launch so the new activity's resources resolve in
            // that language.
            RuntimeEnvironment.setQualifiers(title[0]);
            Jewels jewels = launch();
            display.invoke(jewels, "no space left");

            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ShadowAlertDialog shadow = shadowOf(dialog);
            assertEquals(title[1], shadow.getTitle().toString());
            // The message ends with a colon and the text passed in, whatever text precedes them.
            assertTrue(shadow.getMessage().toString().endsWith(": no space left"));
            // The dialog cannot be cancelled, so the positive button is the only way out.
            assertFalse(shadow.isCancelable());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The click's effect runs on the main looper, so it has to be drained before the
            // activity reports that it is finishing.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(jewels.isFinishing());
        }
    }

    @Test
    public void closingDestroysTheBannerAlsoWhenNoneWasLoaded() {
        // Destroying with no banner ever loaded must go through without error.
        Robolectric.buildActivity(Jewels.class).setup().destroy();

        ActivityController<Jewels> controller = Robolectric.buildActivity(Jewels.class).setup();
        AdMobHelper helper = controller.get().mAdMobHelperWrapper;
        helper.initBannerView();
        helper.loadNewBanner("banner-unit");
        controller.destroy();
        // After destroy the helper holds no banner view, so the height falls back to 0.
        assertEquals(0, helper.getHeightPixels());
    }

    @Test
    public void activityResultIsLogged() {
        launch().onActivityResult(7, 1, null);

        // The first log line under the Jewels tag carries the request code, the result code and
        // the null intent, in exactly this form.
        assertEquals("onActivityResult(7,1,null", ShadowLog.getLogsForTag("Jewels").get(0).msg);
    }

    @Test
    public void deviceNameIsManufacturerAndModel() {
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("Phone 9");

        // The name is the manufacturer and the model joined by " - ".
        assertEquals("Acme - Phone 9", Jewels.getDeviceName());
    }

    @Test
    public void languageAndCountryAreThreeLetterCodes() {
        RuntimeEnvironment.setQualifiers("de-rDE");
        launch();

        // Both values are three-letter ISO codes: lower case for the language and upper case for
        // the country.
        assertEquals("deu", Jewels.getLanguage());
        assertEquals("DEU", Jewels.getCountry());
    }

    @Test
    public void cutoutSizesComeFromTheWindowInsets() {
        Jewels jewels = launch();
        // The safe insets are 80 px at the top and 30 px at the bottom; dispatching them through
        // the decor view reaches the listener the ad helper installed.
        DisplayCutout cutout = new DisplayCutout(Insets.of(0, 80, 0, 30), null, null, null, null);
        jewels.getWindow().getDecorView().dispatchApplyWindowInsets(
                new WindowInsets.Builder().setDisplayCutout(cutout).build());

        // The sizes come back as top and bottom joined by a pipe.
        assertEquals("80|30", Jewels.getCutoutSizes());
    }

    @Test
    public void networkIsConnectedOnlyWithAnActiveNetwork() {
        Jewels jewels = launch();
        // Robolectric supplies an active network by default, so this reads as connected until the
        // test removes it.
        assertTrue(Jewels.isNetworkConnected());

        shadowOf((ConnectivityManager) jewels.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(Jewels.isNetworkConnected());
    }

    @Test
    public void urlsAndStorePagesOpenInAViewer() {
        Jewels jewels = launch();

        Jewels.openURL("https://example.com/help");
        assertViewed(jewels, "https://example.com/help");
        // Each call starts one activity, and assertViewed takes the next started one, so the
        // asserts have to follow the calls in the same order.
        Jewels.rateApp("amazon");
        assertViewed(jewels, "amzn://apps/android?p=com.dravetia.corsairsjewels");
        Jewels.rateApp("google");
        assertViewed(jewels, "market://details?id=com.dravetia.corsairsjewels");
    }

    private static void assertViewed(Jewels jewels, String uri) {
        Intent intent = shadowOf(jewels).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(uri), intent.getData());
    }

    @Test
    public void quitFinishesTheActivity() {
        Jewels jewels = launch();

        Jewels.quitApp();
        assertTrue(jewels.isFinishing());
    }

    @Test
    public void restartSchedulesJewelsThenFinishes() {
        Jewels jewels = launch();

        jewels.restartApp();
        AlarmManager alarms = (AlarmManager) jewels.getSystemService(Context.ALARM_SERVICE);
        // The restart is an alarm whose pending intent carries an intent aimed at the Jewels
        // activity class.
        Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(Jewels.class.getName(), restart.getComponent().getClassName());
        assertTrue(jewels.isFinishing());
    }
}
