/*
 * Runs the game's Cocos2d-x activity: it loads the native cocos2djs library, builds the GL view,
 * creates the ad helper wrapper and tears the banner down on destroy. Static methods reach the
 * live activity through the instance field set in onCreate, so they work only after an activity
 * has been created. When the library cannot be loaded, a localized dialog appears whose OK button
 * ends the task. Other statics report the device name, locale codes, cutout sizes and network
 * state as plain values, and open store or web links.
 */
package com.dravetia.corsairsjewels;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.dravetia.admob.AdInterface;
import com.dravetia.admob.AdMobHelperWrapper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.MissingResourceException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class Jewels extends Cocos2dxActivity implements AdInterface {
    static Jewels instance;
        
    /**
     * Created after super.onCreate; onDestroy and getCutoutSizes use it.
     */
    protected AdMobHelperWrapper mAdMobHelperWrapper;
    
    /**
     * Probes by calling a native method. An UnsatisfiedLinkError means no loaded library provides
     * it, so the result is false; any call that returns gives true, whatever value comes back.
     */
    protected boolean isNativeLibraryLoaded() {
        boolean loaded = false;
        try {
            nativeCheckLib();
            loaded = true;
        }
        catch(UnsatisfiedLinkError e) {
        }
        System.out.println(loaded ? "Native library already loaded" : "Native library not loaded");
        
        return loaded;
    }
    
    /**
     * Tries the armeabi-v7a, arm64-v8a and x86 assets in that order and keeps the first that
     * opens. It copies that asset in 4 KB chunks to libcocos2djs.so in the cache directory, loads
     * the file, then deletes the copy; the loaded library stays mapped after deletion. An
     * IOException during the copy shows the low-space dialog and returns false, and the elapsed
     * time is logged either way.
     */
    private boolean loadLibraryFromAssets() {
        long start = System.currentTimeMillis();
        String errorMessage = "";
        AssetManager assetManager = getAssets();
        String lib_name = null;
        boolean done = false;
        
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open("libcocos2djs-armeabi-v7a.so");
        } catch (IOException e) {}
        if (inputStream == null) {
            try {
                inputStream = assetManager.open("libcocos2djs-arm64-v8a.so");
            } catch (IOException e) {}
        }
        if (inputStream == null) {
            try {
                inputStream = assetManager.open("libcocos2djs-x86.so");
            } catch (IOException e) {}
        }
        
        // Marked successful up front; only the catch below resets it.
        done = true;
        try (BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream)) {
            lib_name = getCacheDir() + "/libcocos2djs.so";
            
            // create file if it doesn't exist
            File lib_file = new File(lib_name);
            if (!lib_file.exists()) {
                lib_file.createNewFile();
            }
            try (FileOutputStream fileOutputStream = new FileOutputStream(lib_name)) {
                byte[] buffer = new byte[4096];
                int bytesRead = 0;
                while ((bytesRead = bufferedInputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, bytesRead);
                }
            }
        } catch (IOException e) {
            done = false;
            errorMessage = e.getMessage();
            e.printStackTrace();
            Log.e("LoadSO", "copy so From Assets error: " + errorMessage);
            displayNotEnoughSpaceErrorDialog(e.getMessage());
        }
        long end = System.currentTimeMillis();
        Log.d("LoadSO", "Time [ms]: " + (end - start));
        if (done) {
            // System.load takes an absolute file path, unlike loadLibrary, which takes a bare
            // library name.
            System.load(lib_name);
            new File(lib_name).delete();
            return true;
        } else {
            return false;
        }
    }

    private static native int nativeCheckLib();
    
    /**
     * Any failure, including a link error, shows the low-space dialog and returns false to the
     * caller.
     */
    @Override
    protected boolean onLoadNativeLibraries() {
        System.out.println("Restarter: onLoadNativeLibraries");
        try {
            System.loadLibrary("cocos2djs");
        } catch (UnsatisfiedLinkError e) {
            displayNotEnoughSpaceErrorDialog(e.getMessage());
            return false;
        } catch (Exception e) {
            displayNotEnoughSpaceErrorDialog(e.getMessage());
            return false;
        }
        
        return true;
    }
    
    /*
     * Displays an error message when not enough free space is available
     * for the app data.
     */
    private void displayNotEnoughSpaceErrorDialog(String errorMsg) {
        // getLanguage gives a three-letter ISO 639-2 code; for example, a German locale yields
        // deu. Any code other than the five listed, including the fallback ---, keeps the English
        // text.
        String lang = getLanguage();
        String lang3letters = lang.toLowerCase();
        String title = "Low disk space";
        String message = "Not enough space in the storage!\nPlease, free some space and run this app again.\nError: ";
        if (lang3letters.equals("deu")) {
            title = "Geringer Speicherplatz";
            message = "Nicht genug Platz im Speicher!\nBitte, stellen Sie mehr Platz zur Verfügung und starten Sie diese App neu.\nError: ";
        }
        if (lang3letters.equals("spa")) {
            title = "Poco espacio en el disco";
            message = "¡No hay suficiente espacio en el almacenamiento!\nPor favor, libere espacio y vuelva a abrir esta aplicación.\nError: ";
        }
        if (lang3letters.equals("fra")) {
            title = "Espace disque faible";
            message = "Pas assez d'espace dans le stockage!\nS'il vous plaît, libérez de l'espace et ouvrez à nouveau cette application.\nErreur: ";
        }
        if (lang3letters.equals("por")) {
            title = "Pouco espaço em disco";
            message = "Não há espaço suficiente no armazenamento!\nPor favor, libere espaço e abra este aplicativo novamente.\nErro: ";
        }
        if (lang3letters.equals("ita")) {
            title = "Poco spazio sul disco";
            message = "Spazio insufficiente nel magazzino!\nPer favore, libera dello spazio e apri di nuovo questa app.\nErrore: ";
        }
        
        DialogInterface.OnClickListener oklistener = new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialogInterface, int i){
                // finishAndRemoveTask also removes the app's task from the recents list.
                finishAndRemoveTask();
            }
        };
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message + errorMsg);
        builder.setTitle(title);
        builder.setPositiveButton("OK", oklistener);
        // The dialog cannot be cancelled, so back presses and outside taps leave it open; OK is
        // the only way out.
        builder.setCancelable(false);
        
        AlertDialog errorDialog = builder.create();
        errorDialog.show();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState){
        System.out.println("Restarter: onCreate");
        // Set before super.onCreate so code reached during the superclass setup can already use
        // getInstance().
        instance = this;
        super.onCreate(savedInstanceState);
        
        mAdMobHelperWrapper = new AdMobHelperWrapper(this, this);
    }
    
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // The arguments are red, green, blue, alpha, depth and stencil bits: RGB565 with no alpha,
        // a 16-bit depth buffer and an 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        // The volume keys adjust game audio.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        return glSurfaceView;
    }
    
    /**
     * Schedules a fresh launch of this activity 100 ms ahead through AlarmManager, then finishes
     * and kills the process, so the new start begins in a new process. FLAG_CANCEL_CURRENT with
     * the fixed request code replaces any restart still pending.
     */
    protected void restartApp() {
        Intent launchIntent = new Intent(this, Jewels.class);
        PendingIntent pendingRestartIntent = PendingIntent.getActivity(this, 123456,launchIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingRestartIntent);
        
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    
    public static Jewels getInstance(){
        return instance;
    }
    
    ////////////////////////////////////////////////////////////////////////
    //AdMob stuff
    ////////////////////////////////////////////////////////////////////////
    
    @Override
    public void logAdStatsEvent(String event) {
    }
    
    /**
     * This and the following AdInterface callbacks do nothing.
     */
    @Override
    public void logError(String errorString) {
    }
    
    @Override
    public void onRewardedAdClosed() {
    }
    
    @Override
    public void onRewardedByAds() {
    }
    
    @Override
    public void onRewardedAdFailedToLoad(int errorcode) {
    }
    
    @Override
    public void saveDataLocal() {
    }
    
    @Override
    public void syncSettingsWithServer() {
    }
    
    /**
     * Joins the two build fields with " - "; for example, values M and X1 give "M - X1".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        return manufacturer + " - " + model;
    }
    
    public static void quitApp() {
        instance.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    
    /**
     * When no installed app handles the URI, the ActivityNotFoundException is logged and nothing
     * else happens.
     */
    public static void openURL(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            instance.startActivity(intent);
        }
        catch (ActivityNotFoundException e) {
            System.err.println("Couldn't launch the market: " + e.getMessage());
        }
    }
    
    /**
     * Only the exact string amazon selects the Amazon store URI. Any other value, including Amazon
     * with a capital letter, opens the Play store URI.
     */
    public static void rateApp(String storeType) {
        final String play_url = "market://details?id=com.dravetia.corsairsjewels";
        final String amazon_url = "amzn://apps/android?p=com.dravetia.corsairsjewels";
        
        Uri uri = Uri.parse(play_url);
        if (storeType.equals("amazon")) {
            uri = Uri.parse(amazon_url);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            instance.startActivity(intent);
        }
        catch (ActivityNotFoundException e) {
            System.err.println("Couldn't launch the market: " + e.getMessage());
        }
    }
    
    @Override
    protected void onDestroy() {
        // Banner teardown runs before the superclass destroys the activity.
        mAdMobHelperWrapper.destroyBannerView();
        
        super.onDestroy();
        
    }
    
    /**
     * Formats the result as top|bottom; for example, 80 and 0 give 80|0.
     */
    public static String getCutoutSizes() {
        return ""+getInstance().mAdMobHelperWrapper.getCutoutHeightTop()+"|"+getInstance().mAdMobHelperWrapper.getCutoutHeightBottom();
    }
    
    /**
     * getISO3Language throws MissingResourceException when the locale has no three-letter code,
     * and the method then returns ---.
     */
    public static String getLanguage() {
        String language = "---";
        try {
            language = getInstance().getResources().getConfiguration().locale.getISO3Language();
        } catch(MissingResourceException e) {
            language = "---";
        }
        
        return language;
    }
    
    /**
     * Follows the same pattern for the three-letter country code; for example, a United States
     * locale gives USA.
     */
    public static String getCountry() {
        String country = "---";
        try {
            country = getInstance().getResources().getConfiguration().locale.getISO3Country();
        } catch(MissingResourceException e) {
            country = "---";
        }
        
        return country;
    }
    
    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        
        boolean isConnected = false;
        // getActiveNetworkInfo returns null when no network is active, so the null check comes
        // first and the next two calls are never made on null. The method reports connected only
        // when the network is both available and connected.
        if ((cm.getActiveNetworkInfo() != null) && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
            isConnected = true;
            System.out.println("Java: Network IS available");
        }
        else {
            System.out.println("Java: Network is NOT available");
        }
        return isConnected;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Only logs the request code, result code and intent.
        Log.d("Jewels","onActivityResult("+requestCode+","+resultCode+","+data);
    }
    
    /**
     * Implemented in native code, so it can be called only once the native library is loaded.
     */
    public static native int evalJS(String js);
}
