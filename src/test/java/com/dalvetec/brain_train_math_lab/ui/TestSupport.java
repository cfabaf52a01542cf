/*
 * Every helper is static and works on Robolectric's one application and main looper, so anything
 * it changes lasts for the rest of the test.
 */
package com.dalvetec.brain_train_math_lab.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Shared steps of the screen tests: AsyncTasks run in the calling thread, the main looper is
 * idled, and the app's stored values are read.
 */
final class TestSupport {

    private TestSupport() {
    }

    /** AsyncTask bodies run at once; their results reach the UI at the next idle. */
    static void runTasksInline() {
        // The executor is replaced for all paused AsyncTasks, so this must run before any screen
        // starts a task.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void idle() {
        // Runs the tasks already posted to the main looper. Tasks posted with a delay still in the
        // future stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app's SharedPreferences, as helpers.AppUtils keeps them. */
    static android.content.SharedPreferences prefs() {
        return context().getSharedPreferences("brain_math_prefs", Context.MODE_PRIVATE);
    }

    static Intent nextStarted(Activity activity) {
        // This removes the intent it returns, so each call gives the next started activity, or
        // null once none are left.
        return shadowOf(activity).getNextStartedActivity();
    }
}
