/*
 * Shows the answers of one stored test, picked by the POSITION extra among the current session's
 * tests at the current difficulty, with its right and wrong counts, date and total, and lets the
 * user share the header plus the whole table as one PNG. init sets up the toolbar and views,
 * starts LoadTestAnswersTask and loads a banner ad. The task fills reviewItems, prepends a
 * column-title row by reversing the list and attaches the adapter. Sharing checks storage
 * permissions (request code 123), then ShareTestScreenshotTask draws the views, saves the image
 * and hands the path through screenshotPath to shareScreenshot.
 */
package com.dalvetec.brain_train_math_lab.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.chamela.mind_math.brain_math_challenges.R;

import helpers.AppUtils;
import helpers.ExitDialogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adapters.AnswerAdapter;

import models.ResultRecord;
import models.PracticeRecord;
import models.TestSession;

public class ReviewTestActivity extends BaseActivity  {

    public static final File IMAGE_DIRECTORY = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            "MathMind/");

    RecyclerView answerRecycler;
    /**
     * Points to the selected test's own answers list after loading, so the title row and the
     * reversal in onPostExecute change that same list object.
     */
    List<ResultRecord> reviewItems = new ArrayList<>();
    /**
     * All tests stored for the session, before the difficulty filter.
     */
    List<PracticeRecord> sessionTests = new ArrayList<>();
    /**
     * Tests matching the current difficulty; POSITION indexes into this list.
     */
    List<PracticeRecord> filteredTests = new ArrayList<>();

    TextView totalSetText;
    TextView dateText;
    TextView rightCountText;
    TextView wrongCountText;
    RelativeLayout header;
    Button viewAnswerButton;


    /**
     * Supplies the sessionId the load task uses to fetch tests.
     */
    TestSession testSession;

    String screenshotPath;



    private void init() {

        testSession = AppUtils.getTestSession(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(v -> onNavigationClicked(v));
        getSupportActionBar().setTitle(getString(R.string.view_answer));
        totalSetText = findViewById(R.id.tv_total_set);
        dateText = findViewById(R.id.date_test_done);
        rightCountText = findViewById(R.id.tv_right_count);
        header = findViewById(R.id.header);
        viewAnswerButton = findViewById(R.id.btn_view_answer);
        wrongCountText = findViewById(R.id.tv_wrong_count);


        answerRecycler = findViewById(R.id.recyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
        answerRecycler.setLayoutManager(linearLayoutManager);
        // Once tests are loaded, reviewItems is replaced by the test's own list, and onPostExecute
        // adds the header row.

        new LoadTestAnswersTask().execute();
        viewAnswerButton.setOnClickListener(v -> onShareClicked(v));
        loadBannerAd(findViewById(R.id.adView));

    }

    private Bitmap captureHeader() {

        Bitmap bitmap = Bitmap.createBitmap(header.getWidth(),
                header.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        header.draw(canvas);
        return bitmap;

    }

    /**
     * Same row-by-row rendering as the answer screen: one holder of view type 0 is rebound for
     * each position, and the bitmap height is the first row's height times the item count. An
     * adapter must be set, or getAdapter() returns null and the first call throws; the share task
     * checks this first.
     */
    public static Bitmap captureRecyclerList(RecyclerView recyclerView) {

        int itemCount = recyclerView.getAdapter().getItemCount();
        RecyclerView.ViewHolder holder = recyclerView.getAdapter().createViewHolder(recyclerView, 0);
        recyclerView.getAdapter().onBindViewHolder(holder, 0);
        holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(recyclerView.getMeasuredWidth(),
                holder.itemView.getMeasuredHeight() * itemCount, Bitmap.Config.ARGB_8888);
        Canvas bigCanvas = new Canvas(bitmap);
        bigCanvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        int rowTop = 0;
        holder.itemView.setDrawingCacheEnabled(true);
        holder.itemView.buildDrawingCache();
        bigCanvas.drawBitmap(holder.itemView.getDrawingCache(), 0f, rowTop, paint);
        holder.itemView.setDrawingCacheEnabled(false);
        holder.itemView.destroyDrawingCache();
        rowTop += holder.itemView.getMeasuredHeight();

        // Position 0 was drawn above, so the loop starts at 1 and each row goes at the running
        // rowTop.
        for (int i = 1; i < itemCount; i++) {
            recyclerView.getAdapter().onBindViewHolder(holder, i);
            holder.itemView.setDrawingCacheEnabled(true);
            holder.itemView.buildDrawingCache();
            bigCanvas.drawBitmap(holder.itemView.getDrawingCache(), 0f, rowTop, paint);
            rowTop += holder.itemView.getMeasuredHeight();
            holder.itemView.setDrawingCacheEnabled(false);
            holder.itemView.destroyDrawingCache();
        }
        return bitmap;

    }




    /**
     * share screenshot
     */

    private void onShareClicked(View v) {

        // Without both storage permissions the share waits for onRequestPermissionsResult.
        if (!hasStoragePermission(getApplicationContext())) {
            requestStoragePermission();
        } else {
            new ShareTestScreenshotTask().execute();
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applyTheme(this);
        setContentView(R.layout.activity_review_answer);
        init();
    }


    /**
     * make menu
     */


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu, menu);
        return true;

    }


    /**
     * menu item click event
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.menu_feedback:
                AppUtils.openFeedback(this, null);
                return true;

            case R.id.menu_rate:
                MainActivity.rateApp(this);
                return true;

            case R.id.menu_share:

                if (!hasStoragePermission(getApplicationContext())) {
                    requestStoragePermission();
                } else {
                    new ShareTestScreenshotTask().execute();
                }

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }



    /**
     * storage permission accept event
     */

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {

            case 123:
                // Only the first result, the read permission, decides whether the share task
                // starts.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new ShareTestScreenshotTask().execute();
                }
                break;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }


    /**
     * RE check storage permission
     */

    public boolean hasStoragePermission(Context context) {

        // True only when both the read and the write permissions are granted.
        int readExternalStorage = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeExternalStorage = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (readExternalStorage != PackageManager.PERMISSION_GRANTED || writeExternalStorage != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }

    }



    /**
     * Wraps the saved file as a content URI through the package's ".provider" FileProvider
     * authority and opens a chooser titled from a string resource. Needs screenshotPath to be set
     * by the share task first.
     */
    public void shareScreenshot() {

        File fileShare = new File(screenshotPath);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/png");

        Uri photoURI = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", fileShare);

        shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        shareIntent.putExtra(Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id="
                        + getPackageName()
                        + System.getProperty("line.separator"));

        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_image)));

    }


    /**
     * close activity
     */

    private void onNavigationClicked(View v) {
        closeActivity();
    }

    public void closeActivity() {

        finish();

    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    public String formatNumber(String input){
        return AppUtils.localizeDigits(input);
    }


    /**
     * call method to request storage permission
     */

    public void requestStoragePermission() {

        // Uses code 123, the value onRequestPermissionsResult checks.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);

    }

    /**
     * Picks one test in the background, then sets the counts, the date and the table on the main
     * thread.
     */
    public class LoadTestAnswersTask extends AsyncTask<Void, Void, String> {
        PracticeRecord selectedTest;

        @Override
        protected String doInBackground(Void... voids) {
            // A null result means no tests for this session; reviewItems then stays empty and
            // shows the header row alone.
            if (AppUtils.getTests(ReviewTestActivity.this,testSession.sessionId)!=null){
                sessionTests = AppUtils.getTests(ReviewTestActivity.this,testSession.sessionId).tests;

                // keep only the tests taken at the current difficulty
                for (int i = 0; i < sessionTests.size(); i++) {

                    // The current difficulty is read again on each pass of the loop.
                    if (sessionTests.get(i).difficulty == AppUtils.getDifficultyOptions(ReviewTestActivity.this).difficulty) {
                        filteredTests.add(sessionTests.get(i));
                    }

                }

                // POSITION counts only tests at the current difficulty and defaults to 0; an index
                // past the filtered list throws IndexOutOfBoundsException.
                selectedTest = filteredTests.get(getIntent().getIntExtra("POSITION",0));
                reviewItems = selectedTest.answers;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The views are set here, on the main thread, before the header is added.
            if (selectedTest != null) {
                rightCountText.setText(formatNumber(String.valueOf(selectedTest.rightCount)));
                wrongCountText.setText(formatNumber(String.valueOf(selectedTest.wrongCount)));
                // Index 0 here is the first stored answer, read before the title row is added and
                // the list reversed.
                dateText.setText(selectedTest.answers.get(0).date);
            }
            reviewItems.add(new ResultRecord(0, getString(R.string.str_question), getString(R.string.answer), getString(R.string.your_answer), getFormattedDateTime()));

            // The title row was appended last, so reversing moves it to the top: answers a1, a2,
            // a3 then the title become title, a3, a2, a1.
            Collections.reverse(reviewItems);
            AnswerAdapter answerAdapter = new AnswerAdapter(ReviewTestActivity.this,reviewItems);
            answerRecycler.setAdapter(answerAdapter);
            // Subtracts the title row; with no tests found the list holds only that row and the
            // total is 0.
            totalSetText.setText(formatNumber(String.valueOf(reviewItems.size()-1)));

        }
    }



    /**
     * Draws in onPreExecute on the main thread, writes the file in doInBackground and opens the
     * chooser in onPostExecute.
     */
    public class ShareTestScreenshotTask extends AsyncTask<String, Integer, Bitmap> {

        Bitmap bitmap;

        @Override
        protected void onPreExecute() {

            // Views are drawn on the main thread, and only once LoadTestAnswersTask has attached
            // the rows; before that a tap shares nothing.
            if (answerRecycler.getAdapter() == null) {
                cancel(true);
                return;
            }
            bitmap = ExitDialogHelper.mergeBitmaps(ReviewTestActivity.this, captureHeader(),captureRecyclerList(answerRecycler));
        }

        @Override
        protected Bitmap doInBackground(String... arg0) {

            // The path goes into the field because this step returns null; shareScreenshot reads
            // it in onPostExecute.
            screenshotPath = ExitDialogHelper.saveBitmap(ReviewTestActivity.this, bitmap);
            return null;

        }

        @Override
        protected void onPostExecute(Bitmap result) {

            shareScreenshot();

        }

    }

}
