/*
 * A screen class with no content of its own, kept for the static rateApp. rateApp builds a market:
 * link from the caller's package name, and startActivity fails if no app on the device handles
 * that scheme.
 */
package com.dalvetec.brain_train_math_lab.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the basic home screen, which this project does not hold: a plain screen. It keeps
 * rateApp, which other screens call.
 */
public class MainActivity extends BaseActivity {

    /** Opens the app's page in the store. */
    public static void rateApp(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }
}
