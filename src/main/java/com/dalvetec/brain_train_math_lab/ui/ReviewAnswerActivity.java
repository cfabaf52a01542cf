/*
 * Shows the answers from a practice run as a table under a header with right, wrong and total
 * counts, and lets the user share the header plus the whole table as one PNG image. init wires the
 * toolbar and views, shows a one-time share tutorial or else a banner ad, copies counts from the
 * launching intent into the difficulty options, and starts LoadAnswersTask, which appends stored
 * answers after a column-title row and attaches the adapter. Sharing passes a storage permission
 * check (request code 123) to ShareScreenshotTask, which draws the views on the main thread, saves
 * the image in the background and passes the saved path through screenshotPath to shareScreenshot.
 */
package com.dalvetec.brain_train_math_lab.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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

import billing.PremiumManager;

import tutorial.TutorialView;
import tutorialconfig.DismissMode;
import tutorialconfig.PointerShape;
import tutorialconfig.TutorialGravity;
import tutoriallistener.TutorialListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import adapters.AnswerAdapter;

import models.ResultRecord;
import models.DifficultyOptions;

public class ReviewAnswerActivity extends BaseActivity  {

    RecyclerView answerRecycler;
    /**
     * Row 0 is the column-title row added in init and the loaded answers follow it; the adapter is
     * built on this same list.
     */
    List<ResultRecord> answerItems = new ArrayList<>();
    List<ResultRecord> reviewItems = new ArrayList<>();
    int baseCount;
    int fallbackCount;

    TextView totalSetText;
    TextView rightCountText;
    TextView wrongCountText;
    RelativeLayout header;
    Button viewAnswerButton;
    String date;
    int practiceSet;
    /**
     * Written in ShareScreenshotTask.doInBackground and read by shareScreenshot from
     * onPostExecute, which AsyncTask runs after doInBackground has finished.
     */
    String screenshotPath;


    private TutorialView tutorial;
    /**
     * Kept as a field so the dismiss listener can build and show the same tutorial again.
     */
    private TutorialView.Builder tutorialBuilder;

    /**
     * Points the tutorial at the share button, so viewAnswerButton must already be looked up when
     * this runs. The shown flag is stored right after the first show, not on dismiss, and init
     * checks it, so leaving the screen mid-tutorial still counts as seen.
     */
    private void showShareTutorial() {
        tutorialBuilder = new TutorialView.Builder(this)
                .setTitle("Capture & Share Result")
                .setContentText("Share a screenshot of the review answers table with your friends.")
                .setGravity(TutorialGravity.auto)
                .setDismissType(DismissMode.anywhere)
                .setPointerType(PointerShape.circle)
                .setTargetView(viewAnswerButton)
                .setListener(new TutorialListener() {
                    @Override
                    public void onDismiss(View view) {

                        // show the tutorial again unless the share button itself was tapped
                        if (view.getId() == R.id.btn_view_answer) {
                            return;
                        }
                        // A fresh TutorialView is built from the kept builder, so a dismiss
                        // anywhere except the share button brings the prompt straight back.
                        tutorial = tutorialBuilder.build();
                        tutorial.show();
                    }
                });
        tutorial = tutorialBuilder.build();
        tutorial.show();
        PremiumManager.getInstance(this).setTutorialShown(true);
    }


    /**
     * Needs setContentView to have run, because every view here comes from the inflated layout.
     */
    private void init() {

        DifficultyOptions difficultyOptions = AppUtils.getDifficultyOptions(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(v -> onNavigationClicked(v));
        getSupportActionBar().setTitle(getString(R.string.view_answer));
        totalSetText = findViewById(R.id.tv_total_set);
        rightCountText = findViewById(R.id.tv_right_count);
        header = findViewById(R.id.header);
        viewAnswerButton = findViewById(R.id.btn_view_answer);

        wrongCountText = findViewById(R.id.tv_wrong_count);

        RelativeLayout bannerAdLayout = findViewById(R.id.adView);

        // The tutorial and the banner ad are exclusive: the ad loads only once the tutorial flag
        // is stored.
        if (!PremiumManager.getInstance(this).isTutorialShown()) {

            showShareTutorial();

        } else {
            loadBannerAd(bannerAdLayout);

        }

        // A missing or zero PRACTICE_SET extra skips this block, so the right and wrong counts
        // shown below stay as getDifficultyOptions returned them.
        if (getIntent().getIntExtra("PRACTICE_SET", 0) != 0) {

            try {
                date = getIntent().getStringExtra("date");
                practiceSet = getIntent().getIntExtra("PRACTICE_SET", 0);

                difficultyOptions.practiceSet = getIntent().getIntExtra("PRACTICE_SET", 0);
                difficultyOptions.rightAnswers = getIntent().getIntExtra("RIGHT_ANSWER", 0);
                difficultyOptions.wrongAnswers = getIntent().getIntExtra("WRONG_ANSWER", 0);

            } catch (Exception e) {
                e.printStackTrace();
            }


        }


        answerRecycler = findViewById(R.id.recyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
        answerRecycler.setLayoutManager(linearLayoutManager);
        // Added before the load task starts, so this title row stays at index 0 ahead of the
        // loaded answers; LoadAnswersTask subtracts one for it when counting.
        answerItems.add(new ResultRecord(0, getString(R.string.str_question), getString(R.string.answer), getString(R.string.your_answer), getFormattedDateTime()));

        Log.i("historyNotesList22", String.valueOf(getIntent().getStringExtra("date")));

        // The adapter is attached only in onPostExecute, so until then the list has no adapter and
        // the share task cancels itself.
        new LoadAnswersTask().execute();




            try {

                // Counts are passed through localizeDigits before display, the same as the total.
                rightCountText.setText(formatNumber(String.valueOf(difficultyOptions.rightAnswers)));
                wrongCountText.setText(formatNumber(String.valueOf(difficultyOptions.wrongAnswers)));

            } catch (Exception e) {
                e.printStackTrace();
            }


        viewAnswerButton.setOnClickListener(v -> onShareClicked(v));



    }

    /**
     * Draws the header at its current laid-out size, so it must already be measured;
     * Bitmap.createBitmap throws IllegalArgumentException for a zero width or height.
     */
    private Bitmap captureHeader() {

        Bitmap bitmap = Bitmap.createBitmap(header.getWidth(),
                header.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        header.draw(canvas);
        return bitmap;

    }

    /**
     * Renders every adapter row, not just the visible ones, by reusing one holder of view type 0,
     * binding each position and copying its drawing cache at a running offset. The bitmap height
     * is the first row's measured height times the item count: 11 rows of 60 px give 660 px, with
     * row 3 drawn at top 180.
     */
    public static Bitmap captureRecyclerList(RecyclerView recyclerView) {

        // Throws NullPointerException when no adapter is set; the share task checks for that
        // before calling here.
        int itemCount = Objects.requireNonNull(recyclerView.getAdapter()).getItemCount();
        RecyclerView.ViewHolder holder = recyclerView.getAdapter().createViewHolder(recyclerView, 0);
        recyclerView.getAdapter().onBindViewHolder(holder, 0);
        holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Only this first bind is measured and laid out; later binds reuse the same size and
        // layout.
        holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(recyclerView.getMeasuredWidth(),
                holder.itemView.getMeasuredHeight() * itemCount, Bitmap.Config.ARGB_8888);
        Canvas bigCanvas = new Canvas(bitmap);
        // A white fill keeps any area the rows leave unpainted from being transparent in the PNG.
        bigCanvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        int rowTop = 0;
        holder.itemView.setDrawingCacheEnabled(true);
        holder.itemView.buildDrawingCache();
        bigCanvas.drawBitmap(holder.itemView.getDrawingCache(), 0f, rowTop, paint);
        holder.itemView.setDrawingCacheEnabled(false);
        holder.itemView.destroyDrawingCache();
        rowTop += holder.itemView.getMeasuredHeight();

        // Starts at 1 because position 0 was drawn above at top 0.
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

        // Both read and write storage must be granted; otherwise the share starts from
        // onRequestPermissionsResult once the user grants them.
        if (!hasStoragePermission(getApplicationContext())) {
            requestStoragePermission();
        } else {
            new ShareScreenshotTask().execute();
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so any theme it sets is in place when the layout inflates;
        // init comes last because it looks up views from that layout.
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

            // Follows the same permission path as the share button.
            case R.id.menu_share:

                if (!hasStoragePermission(getApplicationContext())) {
                    requestStoragePermission();
                } else {
                    new ShareScreenshotTask().execute();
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

            // Matches the request code passed by requestStoragePermission.
            case 123:
                // Only the first result, the read permission, is checked; a denial leaves the
                // screen unchanged with nothing shared.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new ShareScreenshotTask().execute();
                }
                break;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }


    /**
     * RE check storage permission
     */

    public boolean hasStoragePermission(Context context) {

        // True only when both the read and the write storage permissions are granted.
        int readExternalStorage = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeExternalStorage = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (readExternalStorage != PackageManager.PERMISSION_GRANTED || writeExternalStorage != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }

    }


    /**
     * Turns the saved file into a content URI through the FileProvider authority formed from the
     * package name plus ".provider", attaches it with a store-listing link as text, and opens a
     * chooser. Needs screenshotPath to be set, since new File(null) throws NullPointerException.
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

        Intent intent = Intent.createChooser(shareIntent, "Share File");
        // Every activity that resolves the chooser intent is granted read and write access to the
        // image URI before the chooser opens.
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        startActivity(intent);

    }


    /**
     * close activity
     */

    private void onNavigationClicked(View v) {
        closeActivity();
    }



    @Override
    public void onBackPressed() {
        closeActivity();
    }



    public void closeActivity() {

        finish();

    }
    public String formatNumber(String input){
        return AppUtils.localizeDigits(input);
    }


    /**
     * call method to request storage permission
     */

    public void requestStoragePermission() {

        // Asks for both storage permissions under code 123, which onRequestPermissionsResult
        // matches to start the share.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);

    }



    /**
     * Appends the stored answers after the title row off the main thread, then attaches the
     * adapter and writes the total on the main thread.
     */
    public class LoadAnswersTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {

            answerItems.addAll(AppUtils.getAnswers(getApplicationContext()));

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            AnswerAdapter adapter = new AnswerAdapter(ReviewAnswerActivity.this, answerItems);
            answerRecycler.setAdapter(adapter);
            // The title row is excluded: a title plus 10 answers gives 10. When nothing loaded,
            // the total falls back to baseCount plus fallbackCount.
            int total = answerItems.size() - 1;
            if (total == 0) {
                total = baseCount + fallbackCount;
            }
            if (totalSetText != null) {
                totalSetText.setText(formatNumber(String.valueOf(total)));
            }


        }

    }



    /**
     * Drawing happens in onPreExecute on the main thread, the file write in doInBackground, and
     * the chooser opens in onPostExecute.
     */
    public class ShareScreenshotTask extends AsyncTask<String, Integer, Bitmap> {

        Bitmap bitmap;

        @Override
        protected void onPreExecute() {

            // Views are drawn on the main thread, and only once LoadAnswersTask has attached the
            // rows; before that a tap shares nothing.
            if (answerRecycler.getAdapter() == null) {
                cancel(true);
                return;
            }
            // Header and full list bitmaps are combined into one image by mergeBitmaps before the
            // background step saves it.
            bitmap = ExitDialogHelper.mergeBitmaps(ReviewAnswerActivity.this, captureHeader(),captureRecyclerList(answerRecycler));
        }

        @Override
        protected Bitmap doInBackground(String... arg0) {

            // The captured bitmap is saved here; the path is kept in a field because the task
            // returns null.
            screenshotPath = ExitDialogHelper.saveBitmap(ReviewAnswerActivity.this, bitmap);
            return null;

        }

        @Override
        protected void onPostExecute(Bitmap result) {

            shareScreenshot();

        }

    }
}
