/*
 * Keeps the running application in a static field that onCreate fills, so getInstance returns null
 * before that. Both ad checks always return false. showInterstitial always starts the given intent
 * at once and finishes the calling activity only when finish is true, so screens can call it in
 * place of a plain startActivity.
 */
package com.dalvetec.brain_train_math_lab.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

/**
 * The application. Its interstitial calls are an ads stand-in: no ad network is linked, so no
 * interstitial is ever ready and every screen starts its next screen directly.
 */
public class ApplicationClass extends Application {

    private static ApplicationClass instance;

    public static ApplicationClass getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set as soon as the application is created, which is before any of its activities, so
        // screens can reach it through getInstance.
        instance = this;
    }

    public boolean isAdEnabled() {
        return false;
    }

    public boolean isInterstitialReady() {
        return false;
    }

    /** Would show an interstitial first; the stand-in starts the intent at once. */
    public void showInterstitial(Activity activity, Intent intent, boolean finish) {
        activity.startActivity(intent);
        if (finish) {
            activity.finish();
        }
    }
}
