package com.dalvetec.brain_train_math_lab.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.chamela.mind_math.brain_math_challenges.R;

import helpers.AppUtils;

import java.util.List;

import adapters.LevelAdapter2;

import models.DifficultyOptions;
import model.Level;
import models.UserProfile;

import database.DatabaseHelper;

/**
 * Activity that displays all available levels
 * for the selected category and difficulty.
 *
 * <p>
 * This screen dynamically loads level items
 * from local database and displays them
 * in a grid format.
 * </p>
 */
public class LevelActivity extends BaseActivity implements LevelAdapter2.LevelClickListener {

    List<Level> levelItems;
    RecyclerView levelList;
    TextView headerText;
    TextView totalSetText;
    TextView totalQuestionText;
    ProgressDialog progressDialog;
    RelativeLayout cellLayout;
    View divider;
    UserProfile userProfile;
    DifficultyOptions levelSetting;
    DatabaseHelper database;

    /**
     * Initializes level screen UI components,
     * loads user configuration and
     * determines whether database generation
     * is required.
     */
    private void init() {

        levelSetting = AppUtils.getDifficultyOptions(this);
        userProfile = AppUtils.getUserProfile(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        getSupportActionBar().setTitle(null);

        progressDialog = new ProgressDialog(this);
        headerText = findViewById(R.id.text_header);
        cellLayout = findViewById(R.id.layout_cell);
        totalSetText = findViewById(R.id.tv_total_set);
        totalQuestionText = findViewById(R.id.tv_total_question);
        divider = findViewById(R.id.view);

        headerText.setText(userProfile.name);
        getSupportActionBar().setTitle(levelSetting.name);
        levelList = findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 3);
        levelList.setLayoutManager(layoutManager);

        // Counts stored levels for this user and difficulty, only to decide whether they must be
        // created.
        database = DatabaseHelper.getInstance(this, false);
        database.openDatabase(false);
        final int levelCount = database.findLevels(userProfile.id, levelSetting.id).size();
        database.close();

        loadBannerAd(findViewById(R.id.adView));

        Log.e("size==", "" + levelCount);
        // Existing levels load at once. Otherwise 30 are inserted on a worker thread and loaded
        // afterwards.
        if (levelCount > 0) {
            loadLevels();
        } else {
            new GenerateLevelsTask().execute();
        }
    }

    /**
     * Navigates back to MainActivity.
     */
    private void onNavigationClick(View view) {
        goHome();
    }

    /**
     * Handles selection of a specific level.
     *
     * <p>
     * Selected level number is saved and
     * the appropriate activity for the
     * selected category is launched.
     * </p>
     */
    @Override
    public void onLevelSelected(int position) {

        // The adapter position is saved as the chosen level before the target activity starts.
        levelSetting.level = position;
        AppUtils.saveDifficultyOptions(this, levelSetting);

        // The target activity class depends on the saved difficulty options.
        Intent intent = new Intent(LevelActivity.this, AppUtils.getActivityClass(levelSetting));

        if (ApplicationClass.getInstance().isAdEnabled() && ApplicationClass.getInstance().isInterstitialReady()) {
            ApplicationClass.getInstance().showInterstitial(LevelActivity.this, intent, false);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Loads all generated levels from database
     * and binds them into the RecyclerView grid.
     */
    public void loadLevels() {

        database = DatabaseHelper.getInstance(this, false);
        database.openDatabase(false);
        // Reads all level rows for this user and difficulty; the grid shows them in the order
        // returned.
        levelItems = database.findLevels(userProfile.id, levelSetting.id);
        database.close();

        LevelAdapter2 adapter = new LevelAdapter2(this, levelItems);
        levelList.setAdapter(adapter);
        adapter.setLevelClickListener(this);

        // These totals are fixed, not read from the database. 30 equals the number of rows
        // GenerateLevelsTask inserts.
        totalSetText.setText(AppUtils.localizeDigits(String.valueOf(30)));
        totalQuestionText.setText(AppUtils.localizeDigits(String.valueOf(600)));
    }

    /**
     * Initializes activity layout and UI.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        AppUtils.applyTheme(this);
        setContentView(R.layout.activity_level);

        init();
    }

    /**
     * Creates level screen overflow menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    /**
     * Handles menu actions such as
     * feedback, rating and sharing.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.menu_rate: {
                MainActivity.rateApp(this);
                return true;
            }

            case R.id.menu_feedback: {
                AppUtils.openFeedback(this, null);
                return true;
            }

            case R.id.menu_share: {
                AppUtils.shareApp(this);
                return true;
            }
            case R.id.menu_test:{
                startActivity(new Intent(LevelActivity.this, AllReviewTestActivity.class));
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Controls visibility of menu items.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The test entry is always shown on this screen.
        menu.findItem(R.id.menu_test).setVisible(true);
        return true;
    }

    /**
     * Background task that generates
     * level data and inserts them into database.
     */
    public class GenerateLevelsTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {

            // Inserts levels numbered 1 to 30 for the current user and difficulty. Each insert
            // opens and closes the database.
            for (int i = 0; i < 30; i++) {

                database = DatabaseHelper.getInstance(LevelActivity.this, false);
                database.openDatabase(false);
                Log.e("databaseAccess", "" + database.insertLevel(new Level(userProfile.id, levelSetting.id, i + 1, 0)));
                database.close();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
            progressDialog.setMessage(getString(R.string.please_wait));
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            progressDialog.dismiss();

            database = DatabaseHelper.getInstance(LevelActivity.this, false);
            database.openDatabase(false);
            // The count is only logged here; loadLevels reads the rows again.
            final int levelCount = database.findLevels(userProfile.id, levelSetting.id).size();
            database.close();
            Log.e("size==", "" + levelCount);
            // Runs on the UI thread after every insert has finished, so the grid sees all new
            // rows.
            loadLevels();
        }
    }

    /**
     * Returns user to MainActivity.
     */
    public void goHome() {
        startActivity(new Intent(LevelActivity.this, MainActivity.class));
    }

    /**
     * Handles device back button navigation.
     */
    @Override
    public void onBackPressed() {
        goHome();
    }
}
