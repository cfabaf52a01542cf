package com.dalvetec.brain_train_math_lab.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.dalvetec.chamela.mind_math.brain_math_challenges.R;
import com.google.android.material.tabs.TabLayout;

import helpers.AppUtils;

import adapters.TablePagerAdapter;
import adapters.TableTitleAdapter;

import models.LearnProgress;

/**
 * Table Learning Activity.
 *
 * <p>
 * This screen allows users to:
 * </p>
 * <ul>
 *     <li>Select a table from the top selector</li>
 *     <li>View the selected table in the bottom pager</li>
 *     <li>Start quiz based on selected table</li>
 * </ul>
 *
 * <p>
 * The number of items of the top selector depends
 * on the device screen width.
 * </p>
 */
public class LearnTableActivity extends BaseActivity {

    /**
     * Device screen width in pixels.
     */
    public static int screenWidth;
    /**
     * Device screen height in pixels.
     */
    public static int screenHeight;


    /**
     * Top horizontal table selector
     */
    ViewPager topPager;

    /**
     * Bottom table display panels
     */
    ViewPager bottomPager;

    /**
     * Internal UI components
     */
    CardView playCard;
    TabLayout tabLayout;
    TablePagerAdapter pagerAdapter;

    /**
     * Currently selected table
     */
    private int topSelection = 1;
    /**
     * Selected page of the bottom pager
     */
    private int bottomSelection = 0;

    /**
     * Initializes learning table UI, pagers and banner ad.
     */
    private void init() {


        // Without saved progress the defaults stay at table 1 and page 0. A saved table of 0 is
        // also shown as 1.
        if (AppUtils.getLearnProgress(this) != null) {
            topSelection = AppUtils.getLearnProgress(this).table;
            bottomSelection = AppUtils.getLearnProgress(this).page;
            if (topSelection == 0) {
                topSelection = 1;
            }
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.learn_table));

        toolbar.setNavigationOnClickListener(this::goHome);

        tabLayout = findViewById(R.id.tabLayout);
        playCard = findViewById(R.id.btn_play);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        // updateBottomPager passes the static screenWidth to every new adapter, so it is measured
        // before the first call.
        screenWidth = metrics.widthPixels;

        // Only exact widths match: 1080 px gives 7, 720 px gives 8, and every other width gives 6.
        int pagerCount = 6;

        if (screenWidth == 1080) {
            pagerCount = 7;
        } else if (screenWidth == 720) {
            pagerCount = 8;
        }

        bottomPager = findViewById(R.id.bottomViewPager);
        topPager = findViewById(R.id.topViewPager);
        topPager.setAdapter(new TableTitleAdapter(this, pagerCount, this::onTopTableSelected));
        topPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Top page 0 selects table 1 and any other page selects table 11. bottomSelection
                // is kept.
                if (position == 0) {
                    topSelection = 1;
                } else {
                    topSelection = 11;
                }
                updateBottomPager();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The first build uses the saved table and page.
        updateBottomPager();

        playCard.setOnClickListener(this::startQuiz);
        loadBannerAd(findViewById(R.id.adView));
    }

    /**
     * Navigates back to MainActivity.
     */
    private void goHome(View view) {
        startActivity(new Intent(LearnTableActivity.this, MainActivity.class));
    }

    /**
     * Updates bottom panels when user selects
     * a new table from top selector.
     */
    private void onTopTableSelected(int number) {
        topSelection = number;
        updateBottomPager();
    }

    /**
     * Starts quiz using currently selected table and page.
     */
    private void startQuiz(View view) {

        // Without stored progress getLearnProgress gives a new one. LearnQuizActivity reads table
        // and page from this saved object, so it is saved before launching.
        LearnProgress progress = AppUtils.getLearnProgress(this);
        Log.e("learnModel==", "" + progress);

        if (progress != null) {

            progress.table = topSelection;
            progress.page = bottomSelection;
            AppUtils.saveLearnProgress(this, progress);
            Intent intent = new Intent(LearnTableActivity.this, LearnQuizActivity.class);

            if (ApplicationClass.getInstance().isAdEnabled() && ApplicationClass.getInstance().isInterstitialReady()) {
                ApplicationClass.getInstance().showInterstitial(LearnTableActivity.this, intent, false);
            } else {
                startActivity(intent);
            }
        }
    }

    /**
     * Returns user to MainActivity when back button pressed.
     */
    @Override
    public void onBackPressed() {
        this.startActivity(new Intent(LearnTableActivity.this, MainActivity.class));
    }

    /**
     * Initializes learning table UI and loads saved progress.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        AppUtils.applyTheme(this);
        setContentView(R.layout.activity_learn_table);
        init();

    }

    /**
     * Updates table panels based on
     * selected top table number.
     */
    public void updateBottomPager() {

        // A new adapter is built for each table change, and the page listener added below
        // replaces the one from the previous table.
        bottomPager.clearOnPageChangeListeners();
        pagerAdapter = new TablePagerAdapter(this, screenWidth);
        pagerAdapter.setTable(topSelection);
        bottomPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(bottomPager);
        // Must follow setAdapter. The page index carries over when the table changes.
        bottomPager.setCurrentItem(bottomSelection);

        // Keeps bottomSelection in step with swipes, so startQuiz sends the page on screen.
        bottomPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                bottomSelection = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
