/*
 * Shows the advanced main menu as an expandable list and routes taps on its items to the level,
 * set or mixed-level screens, passing position, table name and title as intent extras. On first
 * run, PrepareDataTask shows a wait dialog, sums the stage 1 and stage 2 question counts of the
 * four operation sets from the database and stores both totals, and only then builds the menu;
 * otherwise the menu is built straight away in init. Each navigation hands its intent to an
 * interstitial ad when ads are enabled and one is ready, and starts the activity directly
 * otherwise.
 */
package com.dalvetec.brain_train_math_lab.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.chamela.mind_math.brain_math_challenges.R;

import helpers.AppUtils;

import java.util.ArrayList;
import java.util.List;

import adapter.MainMenuAdapter;

import model.MenuItem;
import model.QuestionSet;
import database.DatabaseHelper;

/**
 * Registered as the adapter's listener in setupAdapter, so expand taps and item picks from
 * MainMenuAdapter arrive in onItemToggled, openSelectedItem and openFindMissingLevel.
 */
public class MainActivityAdvanced extends BaseActivity implements MainMenuAdapter.OnItemClickListener {
    MainMenuAdapter adapter;

    RecyclerView recyclerView;

    /**
     * setupAdapter replaces this with the list from AppUtils; onItemToggled then edits those same
     * items in place and hands the list back to the adapter.
     */
    List<MenuItem> menuItems = new ArrayList<>();

    ImageView btnLearnTable;

    ImageView btnSettings;

    ImageView btnPaperCreate,btnDailyTests;

    ProgressDialog progressDialog;


    /**
     * The menu adapter is created here only when no data setup is pending; otherwise
     * PrepareDataTask creates it after the totals are saved, so adapter stays null until then.
     */
    private void init() {
        progressDialog = new ProgressDialog(this);
        setSupportActionBar(findViewById(R.id.toolbar));
        btnLearnTable = findViewById(R.id.btn_learn_table);
        btnSettings = findViewById(R.id.settings_page);
        btnPaperCreate = findViewById(R.id.btn_paper_create);
        btnDailyTests = findViewById(R.id.btn_dailyTests);

        btnDailyTests.setVisibility(View.VISIBLE);

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        AppUtils.applyTheme(this);
        if (AppUtils.needsDataSetup(getApplicationContext())) {
            new PrepareDataTask().execute();
        }else {
            setupAdapter();
        }

        btnLearnTable.setOnClickListener(view -> onLearnTableClick(view));
        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivityAdvanced.this, ActivitySetting.class);
                // With ads enabled and an interstitial ready, the intent is handed to
                // showInterstitial instead of being started here; the same check and call appear
                // at every navigation point in these screens.
                if (ApplicationClass.getInstance().isAdEnabled() && ApplicationClass.getInstance().isInterstitialReady()) {
                    ApplicationClass.getInstance().showInterstitial(MainActivityAdvanced.this, intent, false);
                }else {
                    startActivity(intent);
                }
            }
        });
        btnPaperCreate.setOnClickListener(view -> onPaperCreateClick(view));
        btnDailyTests.setOnClickListener(view -> onDailyTestsClick(view));

        loadBannerAd(findViewById(R.id.adView));
    }

    private void onDailyTestsClick(View view) {
        Intent intent = new Intent(this, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing MainActivity in the task
        // rather than stacking another one on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (ApplicationClass.getInstance().isAdEnabled() && ApplicationClass.getInstance().isInterstitialReady()) {
            ApplicationClass.getInstance().showInterstitial(this, intent, false);
        }else {
            startActivity(intent);
        }
    }

    private void afterInit() {

    }
    /**
     * Accordion behaviour: the tapped item flips and every other item collapses, e.g. with item 2
     * open, tapping item 0 opens 0 and closes 2, and tapping 0 again leaves all closed.
     */
    @Override
    public void onItemToggled(int position) {
        menuItems.get(position).expanded = !menuItems.get(position).expanded;

        for (int i = 0; i < menuItems.size(); i++) {
            if (i != position) {
                menuItems.get(i).expanded = false;
            }
        }
        adapter.updateItems(menuItems);
        recyclerView.smoothScrollToPosition(position);
    }

    @Override
    public void openFindMissingLevel() {
        Intent intent = new Intent(this, MixedLevelActivityAdvanced.class);
        intent.putExtra("TITLE", getString(R.string.title_find_missing));
        intent.putExtra("ID", 7);
        intent.putExtra("Main_position", 5);
        if (ApplicationClass.getInstance().isAdEnabled() && ApplicationClass.getInstance().isInterstitialReady()) {
            ApplicationClass.getInstance().showInterstitial(this, intent, false);
        }else {
            startActivity(intent);
        }

    }

    @Override
    public void openSelectedItem(int mainposition, int itemposition, String itemTitle, int categoryId) {

        Log.i("itemposs", String.valueOf(mainposition));

        Intent intent;
        boolean isFraction = false;
        // The default table depends only on the item position; the fraction branch below replaces
        // it with the fraction table resource.
        String tableName =  AppUtils.getTableName(getApplicationContext(), itemposition);
        if (mainposition == 3) {
            intent = new Intent(this, LevelActivityAdvanced.class);
            isFraction = true;
            intent.putExtra("ID", itemposition + 1);
            tableName =  getString(R.string.fraction_data_table);
        } else if (mainposition == 4) {
            intent = new Intent(this, MixedLevelActivityAdvanced.class);
            intent.putExtra("TITLE", itemTitle);
            intent.putExtra("ID", itemposition + 1);
        } else {
            intent = new Intent(this, SetActivityAdvanced.class);
        }

        // When no table name is found nothing is launched, so a tap on such an item has no effect.
        if (!TextUtils.isEmpty(tableName)) {
            intent.putExtra("Main_position", mainposition);
            intent.putExtra("POSITION", itemposition);
            // Maps the main position to a label, e.g. 2 gives "Decimal"; any value other than 1, 2
            // or 3 gives "Mixed".
            intent.putExtra("TITLE", mainposition == 1 ? "Integer" : mainposition == 2 ? "Decimal" : mainposition == 3 ? "Fraction" : "Mixed");
            intent.putExtra("TABLE_NAME", tableName);
            intent.putExtra("IsFraction", isFraction);
            if (ApplicationClass.getInstance().isAdEnabled() && ApplicationClass.getInstance().isInterstitialReady()) {
                ApplicationClass.getInstance().showInterstitial(this, intent, false);
            }else {
                startActivity(intent);
            }
        }
    }

    private void onLearnTableClick(View view) {
        showLearnTableDialog();
    }

    private void onPaperCreateClick(View view) {
        showWorksheetDialog(this);
    }


    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // MainActivity is started first, then the default back handling finishes this screen.
        startActivity(intent);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applyTheme(this);
        setContentView(R.layout.activity_main_advanced);
        init();
        afterInit();
    }

    @Override
    protected void onDestroy() {
        // A task that outlives this screen then finds its wait dialog already closed.
        progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Builds the menu adapter sized to the visible area and scrolls to the position requested by
     * the launching intent.
     */
    public void setupAdapter() {
        menuItems.clear();
        menuItems = AppUtils.getMenuItems(this, true);
        // Get screen size
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;

        // Get actionbar size
        int actionBarHeight = 0;
        TypedValue typedValue = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
        }
        // Reserves 80 extra pixels on top of the action bar height when working out the height
        // left for the menu.
        actionBarHeight += 80;

        // Example: a 1920 px tall screen with a 168 px action bar reserves 168 + 80 = 248, so the
        // adapter is given 1672.
        adapter = new MainMenuAdapter(this, menuItems, screenWidth, screenHeight - actionBarHeight);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);

        // MixedLevelActivityAdvanced sends POSITION 3 when returning from any category other than
        // ID 7; with no extra the list starts at the top.
        recyclerView.scrollToPosition(getIntent().getIntExtra("POSITION", 0));

    }

    /**
     * onPreExecute shows the dialog on the main thread, doInBackground reads and stores the totals
     * off it, and onPostExecute closes the dialog and builds the menu back on the main thread.
     */
    public class PrepareDataTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            // Sums the question counts of stages 1 and 2 over the four operation sets
            List<Integer> totalQuestionListOne = new ArrayList<>();
            List<Integer> totalQuestionListTwo = new ArrayList<>();
            // mainPosition 0 to 3 picks the addition, subtraction, multiplication and division set
            // names in that order.
            for (int mainPosition = 0; mainPosition < 4; mainPosition++) {
                String categoryName;
                if (mainPosition == 0) {
                    categoryName = getString(R.string.addition_set);
                } else if (mainPosition == 1) {
                    categoryName = getString(R.string.subtraction_set);
                } else if (mainPosition == 2) {
                    categoryName = getString(R.string.multiplication_set);
                } else {
                    categoryName = getString(R.string.division_set);
                }

                // Each query opens the database, reads the sets of one category for a single stage
                // number (1 here, 2 below) and closes it again before the counts are collected.
                DatabaseHelper dh = DatabaseHelper.getInstance(MainActivityAdvanced.this, true);
                dh.openDatabase(true);
                List<QuestionSet> qsList = dh.getQuestionSets(categoryName, 1, false);
                dh.close();
                for (int j=0; j<qsList.size(); j++) {
                    totalQuestionListOne.add(qsList.get(j).questionCount);
                }
                DatabaseHelper dh2 = DatabaseHelper.getInstance(MainActivityAdvanced.this, true);
                dh2.openDatabase(true);
                List<QuestionSet> qsList2 = dh2.getQuestionSets(categoryName, 2, false);
                dh2.close();
                for (int j=0; j<qsList2.size(); j++) {
                    totalQuestionListTwo.add(qsList2.get(j).questionCount);
                }
            }

            // Example: stage 1 counts of 20 and 30 for addition plus 25 for subtraction give a
            // total of 75.
            int totalQuestionStageOne = 0;
            for (int i=0; i<totalQuestionListOne.size(); i++) {
                totalQuestionStageOne += totalQuestionListOne.get(i);
            }
            int totalQuestionStageTwo = 0;
            for (int i=0; i<totalQuestionListTwo.size(); i++) {
                totalQuestionStageTwo += totalQuestionListTwo.get(i);
            }
            AppUtils.setTotalQuestionsStageOne(getApplicationContext(), totalQuestionStageOne);
            AppUtils.setTotalQuestionsStageTwo(getApplicationContext(), totalQuestionStageTwo);
            // Marked only once both totals are stored, so a start that is cut short runs again.
            AppUtils.markDataSetupDone(getApplicationContext());
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Building the adapter only here guarantees the menu is created after both totals and
            // the setup mark are stored.
            progressDialog.dismiss();
            setupAdapter();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.show();
            progressDialog.setCancelable(false);

        }
    }

}
