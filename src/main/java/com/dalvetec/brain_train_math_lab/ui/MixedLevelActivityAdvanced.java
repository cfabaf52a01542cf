/*
 * Shows a three-column grid of levels for one mixed category, keyed by the TITLE, ID and
 * Main_position extras, and opens the quiz for a tapped level. Levels are read from the database;
 * when none exist yet, GenerateLevelsTask inserts 100 of them in the background behind a wait
 * dialog, then reloads and displays them. Back and the toolbar arrow both return to
 * MainActivityAdvanced, going through an interstitial ad when ads are enabled and one is ready.
 */
package com.dalvetec.brain_train_math_lab.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.chamela.mind_math.brain_math_challenges.R;

import java.util.ArrayList;
import java.util.List;

import adapter.LevelAdapter;

import model.Level;
import database.DatabaseHelper;

public class MixedLevelActivityAdvanced extends BaseActivity implements LevelAdapter.OnLevelClickListener {


    /**
     * Used only by GenerateLevelsTask, which shows it before inserting and dismisses it
     * afterwards.
     */
    ProgressDialog progressDialog;

    DatabaseHelper database;

    TextView headerText,totalSetsText,totalQuestionsText;

    RecyclerView recyclerView;
    RelativeLayout cellLayout;

    /**
     * title, mainPosition and categoryId are set once in init from the launching intent and
     * together form the key for reading levels, inserting levels and the quiz extras.
     */
    String title;
    int mainPosition;

    int categoryId;

    View divider;

    List<Level> levels = new ArrayList<>();

    private void init() {
        progressDialog = new ProgressDialog(this);
        title = getIntent().getStringExtra("TITLE");
        mainPosition = getIntent().getIntExtra("Main_position", 0);
        categoryId =getIntent().getIntExtra("ID", 0);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));

        headerText = findViewById(R.id.text_header);
        cellLayout = findViewById(R.id.layout_cell);
        totalSetsText = findViewById(R.id.tv_total_set);
        totalQuestionsText = findViewById(R.id.tv_total_question);
        divider = findViewById(R.id.view);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);

        headerText.setVisibility(View.GONE);

        // The find-missing entry shows a different toolbar string from its TITLE extra; any other
        // title is shown unchanged.
        if (title.equals(getString(R.string.title_find_missing))) {
            getSupportActionBar().setTitle(getString(R.string.find_missing));
        }else {
            getSupportActionBar().setTitle(title);
        }

        recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);


        // loadLevels must run first, since the empty check below decides whether the levels still
        // have to be generated.
        loadLevels();
        // Levels are created on first visit
        if (levels.size() <= 0) {
          new GenerateLevelsTask().execute();
        }else {
            populateLevels();
        }

        loadBannerAd(findViewById(R.id.adView));
    }

    @Override
    public void openLevel(int index) {
        // The adapter index is 0-based and LEVEL is 1-based, so tapping the first cell sends level
        // 1.
        Intent intent = new Intent(MixedLevelActivityAdvanced.this, MixedQuizActivityAdvanced.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("LEVEL", index + 1);
        intent.putExtra("ID", categoryId);
        intent.putExtra("Main_position", mainPosition);
        if (ApplicationClass.getInstance().isAdEnabled() && ApplicationClass.getInstance().isInterstitialReady()) {
            ApplicationClass.getInstance().showInterstitial(MixedLevelActivityAdvanced.this, intent, false);
        }else {
            startActivity(intent);
        }
    }

    private void onNavigationClick(View view) {
        openMainActivity();
    }
    public void openMainActivity() {
        Intent intent = new Intent(getApplicationContext(), MainActivityAdvanced.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // ID 7 is the find-missing entry sent by MainActivityAdvanced.openFindMissingLevel; every
        // other category asks the main menu to scroll to position 3.
        if (categoryId != 7) {
            intent.putExtra("POSITION", 3);

        }
        if (ApplicationClass.getInstance().isAdEnabled() && ApplicationClass.getInstance().isInterstitialReady()) {
            ApplicationClass.getInstance().showInterstitial(this, intent, false);
        }else {
            startActivity(intent);
        }
    }


    @Override
    public void onBackPressed() {
        openMainActivity();
    }

    /**
     * Replaces the list with the rows stored for this title, category ID and main position; this
     * key must match what GenerateLevelsTask inserts, or the levels would be generated again on
     * every visit.
     */
    public void loadLevels() {
        database = DatabaseHelper.getInstance(MixedLevelActivityAdvanced.this, true);
        database.openDatabase(true);
        levels = database.getLevels(title, categoryId, mainPosition);
        database.close();
    }

    public void populateLevels() {

        // The grid size and both totals are fixed numbers, not read from the database: 100 sets
        // and 100 × 50 = 5000 questions.
        LevelAdapter adapter = new LevelAdapter(this, 100, levels);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        // LEVEL is 1-based, so level 5 scrolls to adapter position 4.
        recyclerView.scrollToPosition(getIntent().getIntExtra("LEVEL", 0) - 1);
        totalSetsText.setText(String.valueOf(100));
        int totalQuestions = 100 * 50;
        totalQuestionsText.setText(String.valueOf(totalQuestions));
    }

    public class GenerateLevelsTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Inserts levels 1 to 100 under the same key loadLevels reads, each with 0 as its last
            // value, opening and closing the database around every insert.
            for (int i = 0; i < 100; i++) {
                database = DatabaseHelper.getInstance(MixedLevelActivityAdvanced.this, true);
                database.openDatabase(true);
                database.insertLevel(new Level(title,categoryId,  mainPosition, i + 1, 0));
                database.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            loadLevels();
            populateLevels();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);
        init();
    }
}
