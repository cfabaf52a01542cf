/*
 * Base class of the app's screens, holding helpers they call on themselves or pass another
 * activity to. loadBannerAd always hides whatever slot it is given. Each dialog method opens its
 * screen only when Start is tapped; Cancel just closes the dialog. getFormattedDateTime gives the
 * moment of the call as text.
 */
package com.dalvetec.brain_train_math_lab.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.dalvetec.chamela.mind_math.brain_math_challenges.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * What every screen shares: the banner slot, the two start dialogs of the main menu and the date
 * stamp of answers.
 */
public class BaseActivity extends AppCompatActivity {

    /** Ads stand-in: no ad network is linked, so the banner slot stays hidden. */
    public void loadBannerAd(RelativeLayout adView) {
        adView.setVisibility(View.GONE);
    }

    /** Tells what the multiplication tables offer; Start opens them. */
    public void showLearnTableDialog() {
        // Builds on this activity and starts the screen from it. showWorksheetDialog instead uses
        // the activity passed in, so one screen can show that dialog over another.
        new AlertDialog.Builder(this)
                .setTitle(R.string.learn_table)
                .setMessage(R.string.learn_table_message)
                .setPositiveButton(R.string.start, (dialog, which) ->
                        startActivity(new Intent(this, LearnTableActivity.class)))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** Tells what the worksheet maker does; Start opens its form. */
    public void showWorksheetDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.worksheet_generate)
                .setMessage(R.string.worksheet_message)
                .setPositiveButton(R.string.start, (dialog, which) ->
                        activity.startActivity(new Intent(activity, WorkSheetActivityAdvanced.class)))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public String getFormattedDateTime() {
        // A new formatter per call, so no formatter is shared across threads. hh is the 12-hour
        // clock, so the a marker is what tells morning from afternoon; month names follow the
        // device locale.
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(new Date());
    }
}
