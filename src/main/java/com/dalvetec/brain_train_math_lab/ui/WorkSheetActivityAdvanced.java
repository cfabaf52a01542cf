/*
 * Collects worksheet settings through a chain of dialogs, generates random math questions, and
 * writes them into an A4 PDF with iText. Number types, then sets, then question types, then
 * database-loaded categories fill shared selection lists, and each dialog's OK or Cancel handler
 * picks the next selector row and clears what no longer applies. Submit validates the form and
 * fills worksheetQuestions in a background task. GeneratePdfTask then writes the pages, and
 * SavePdfTask stamps a diagonal watermark into a copy that replaces the first file. Storage
 * permission gates both PDF output and logo picking, and pendingPdfGeneration records which one to
 * resume.
 */
package com.dalvetec.brain_train_math_lab.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.chamela.mind_math.brain_math_challenges.R;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfGState;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.LineSeparator;

import helpers.AppUtils;
import util.WatermarkPageEvent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

import adapter.CategoryAdapter;
import adapter.SelectionAdapter;

import billing.PremiumManager;

import database.DatabaseHelper;

import generator.GeneratorFactory;

import model.CategoryItem;
import model.GeneratorResult;
import model.QuestionSet;
import model.SearchRow;
import model.SelectedCategory;
import model.SetItem;
import model.WorksheetQuestion;

public class WorkSheetActivityAdvanced extends BaseActivity implements CategoryAdapter.OnItemClickListener {

    TextView operationText, numberTypeText, questionTypeText, categoryText;
    EditText schoolNameEdit, teacherNameEdit, paperTitleEdit, questionCountEdit, linkEdit, watermarkEdit;
    Button submitButton;
    /**
     * Strings reused while building the PDF: spaceText joins question parts, outputPath is the
     * unstamped file createPdf writes and addWatermark reads, and paperName is the timestamped
     * base name that SavePdfTask also uses to find both files.
     */
    String spaceText, outputPath, pdfExtension, pdfLabel, paperName, trueText, falseText;
    TextView logoButton, imageText;
    Uri logoUri;
    CheckBox autoFillCheck;
    CheckBox withoutAnswerCheck, withAnswerCheck;
    /**
     * Set only by onActivityResult; onSubmitClicked refuses to go on while it is null, and
     * createPdf hands it to the page event.
     */
    Bitmap logoBitmap;
    /**
     * Parsed from the count field on submit; GenerateQuestionsTask loops this many times and its
     * onPostExecute compares the list size against it.
     */
    int questionCount;
    ProgressDialog progressDialog;
    GeneratorFactory generatorFactory;
    LinearLayout typeLayout, setLayout, operationLayout;
    /**
     * Questions for the current paper, cleared before each generation run and read in the same
     * order by both PDF sections, so question i is numbered i + 1 on the student pages and in the
     * answer key.
     */
    List<WorksheetQuestion> worksheetQuestions = new ArrayList<>();
    /**
     * rootType holds the root code of the answer-key row being drawn and is read by
     * loadCurrentRootSignBitmap in place of a parameter.
     */
    int scrollPosition = 0, rootType = 1;
    /**
     * Mirror the three visible checkboxes of the number-type dialog; every checkbox handler reads
     * all three to choose which set list to offer.
     */
    boolean decimalChecked = false, integerChecked = false, mixedChecked = false;
    DatabaseHelper database;
    CategoryAdapter categoryAdapter;
    SelectionAdapter selectionAdapter;
    AlertDialog categoryDialog;
    /**
     * Public and static, so it outlives any one instance of the screen; init clears it so a new
     * screen starts with no category picked.
     */
    public static List<String> selectedCategoryIds = new ArrayList<>();
    List<SearchRow> searchResults = new ArrayList<>();
    /**
     * Number-type codes as written by the checkbox handlers: 1 for integer, 2 for decimal, 3 for
     * mixed. Generation draws one entry at random for each question, so a code listed twice would
     * be drawn twice as often.
     */
    List<Integer> selectedOperationTypes = new ArrayList<>();
    /**
     * Names of the sets picked in the set dialog; refreshSelections drops names no longer offered,
     * and the question-type dialog and loadAllQuestions are both driven by this list.
     */
    List<String> selectedOperations = new ArrayList<>();
    List<SelectedCategory> selectedCategories = new ArrayList<>();
    List<Integer> selectedSetIds = new ArrayList<>();
    /**
     * The subset of selectedSetIds that are 5 or more; addRandomRootQuestion draws its root code
     * from here.
     */
    List<Integer> rootCodes = new ArrayList<>();
    List<String> selectedQuestionTypes = new ArrayList<>();
    /**
     * Tells onPdfActionRequested and onRequestPermissionsResult whether the permission flow ends
     * in building the PDF (true, set once questions are ready) or in picking a logo (false, set by
     * the logo button and after a save).
     */
    boolean pendingPdfGeneration = false;
    List<CategoryItem> categoryItems = new ArrayList<>();
    /**
     * Set list shown by the set dialog; the AppUtils apply methods rewrite it whenever the number
     * types change.
     */
    List<SetItem> setItems = new ArrayList<>();
    List<String> allSetNames = new ArrayList<>();
    List<Integer> allSetIds = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated layout picks it up.
        AppUtils.applyTheme(this);
        setContentView(R.layout.activity_worksheet_advanced);
        init();
        // Papers are written into this folder later, so it is created up front; mkdirs also
        // creates any missing parent folders.
        File file = AppUtils.paperFolder;
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    private void init() {
        generatorFactory = new GeneratorFactory(this, getString(R.string.easy), true);
        progressDialog = new ProgressDialog(this);
        pdfExtension = getString(R.string.pdf_format);
        trueText = getString(R.string.str_true);
        falseText = getString(R.string.str_false);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> navigateToMainClicked(view));
        getSupportActionBar().setTitle(getString(R.string.worksheet_generate));
        schoolNameEdit = findViewById(R.id.edt_school_name);
        teacherNameEdit = findViewById(R.id.edt_teacher_name);
        paperTitleEdit = findViewById(R.id.edt_paper_title);
        questionCountEdit = findViewById(R.id.edt_number_question);
        numberTypeText = findViewById(R.id.edt_number_type);
        submitButton = findViewById(R.id.btn_submit);
        questionTypeText = findViewById(R.id.edt_question_type);
        imageText = findViewById(R.id.text_image);
        operationLayout = findViewById(R.id.layout_select_operation);
        typeLayout = findViewById(R.id.layout_select_type);
        setLayout = findViewById(R.id.layout_select_set);
        withAnswerCheck = findViewById(R.id.check_with_answer);
        withoutAnswerCheck = findViewById(R.id.check_without_answer);
        linkEdit = findViewById(R.id.edt_link);
        logoButton = findViewById(R.id.btn_logo);
        autoFillCheck = findViewById(R.id.check_auto_fill);
        watermarkEdit = findViewById(R.id.edt_watermark);
        categoryText = findViewById(R.id.btn_question_category);
        operationText = findViewById(R.id.text_operation);
        // All three selector rows start hidden and are revealed one at a time as earlier dialogs
        // are confirmed.
        operationLayout.setVisibility(View.GONE);
        typeLayout.setVisibility(View.GONE);
        setLayout.setVisibility(View.GONE);
        imageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLogoPreview();
            }
        });
        loadBannerAd(findViewById(R.id.adView));
        // Restores the link from the last successful submit when the remember box was checked at
        // that time.
        autoFillCheck.setChecked(AppUtils.isLinkRemembered(getApplicationContext()));
        if (AppUtils.isLinkRemembered(getApplicationContext())) {
            linkEdit.setText(AppUtils.getRememberedLink(getApplicationContext()));
        }
        spaceText = getString(R.string.space);
        // Clears the static category selection that an earlier instance of this screen may have
        // left behind.
        selectedCategoryIds.clear();
        // Shows zero counts on every selector label before any dialog is opened.
        updateCountLabels();
        setClickListeners();
    }

    private void setClickListeners() {
        numberTypeText.setOnClickListener(v -> onNumberTypeClicked(v));
        operationText.setOnClickListener(v -> onOperationClicked(v));
        questionTypeText.setOnClickListener(v -> onQuestionTypeClicked(v));
        // Loading categories queries the database, so it runs in PrepareDataTask, which opens the
        // category dialog once loading ends.
        categoryText.setOnClickListener(v -> startPrepareTask(v));
        logoButton.setOnClickListener(v -> onLogoClicked(v));
        submitButton.setOnClickListener(v -> onSubmitClicked(v));
    }

    private void startPrepareTask(View view) {
        hideKeyboard();
        new PrepareDataTask().execute();
    }

    private void onLogoClicked(View v) {
        // Marks the permission flow as a logo pick rather than PDF generation.
        pendingPdfGeneration = false;
        onPdfActionRequested();
    }

    private void onSubmitClicked(View v) {
        hideKeyboard();
        // Fields are checked in a fixed order and only the first problem is reported; an empty
        // teacher name, for example, stops the check before the logo or the count is looked at.
        if (!isFilled(schoolNameEdit)) {
            showEmptyError(schoolNameEdit);
        } else if (!isFilled(teacherNameEdit)) {
            showEmptyError(teacherNameEdit);
        } else if (!isFilled(linkEdit)) {
            showEmptyError(linkEdit);
        } else if (logoBitmap == null) {
            Toast.makeText(this, getString(R.string.please_select_logo), Toast.LENGTH_SHORT).show();
        } else if (!isFilled(questionCountEdit)) {
            showEmptyError(questionCountEdit);
        } else if (Integer.parseInt(questionCountEdit.getText().toString()) > getMaxQuestions()) {
            questionCountEdit.setError("Maximum " + getMaxQuestions() + " questions.");
            if (!PremiumManager.getInstance(this).isPremium()) {
                Toast.makeText(this, "Please upgrade to premium version to add more than 25 questions."
                        , Toast.LENGTH_LONG).show();
            }
        } else if (!isFilled(watermarkEdit)) {
            showEmptyError(watermarkEdit);
        } else {
            // The link preference is saved only once every field has passed.
            AppUtils.saveLinkSettings(getApplicationContext(), autoFillCheck.isChecked(), linkEdit.getText().toString());
            // Both a number type and at least one set must be chosen, since generation draws from
            // these lists.
            if (selectedOperationTypes.size() > 0 && selectedOperations.size() > 0) {
                questionCount = Integer.parseInt(questionCountEdit.getText().toString());
                worksheetQuestions.clear();
                new GenerateQuestionsTask().execute();
            } else {
                Toast.makeText(this, getString(R.string.select_operation), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Checkbox handlers change the selection lists the moment a box toggles, before OK or Cancel
     * is pressed, and then re-sync the chosen sets with the rewritten list.
     */
    private void onIntegerChecked(CompoundButton view, boolean isChecked) {
        integerChecked = isChecked;
        if (isChecked) {
            selectedOperationTypes.add(1);
        } else {
            selectedOperationTypes.remove(Integer.valueOf(1));
        }
        // The available sets depend on whether mixed is chosen alone or together with other types
        if (mixedChecked) {
            if (integerChecked || decimalChecked) {
                AppUtils.applySetsForMixedAndOthers(this, setItems);
            } else {
                AppUtils.applySetsForMixedOnly(this, setItems);
            }
        } else {
            AppUtils.applySetsForNonMixed(this, setItems);
        }
        // Drops any chosen set that the rewritten set list no longer offers.
        refreshSelections();
    }

    private void onDecimalChecked(CompoundButton view, boolean isChecked) {
        decimalChecked = isChecked;
        if (isChecked) {
            selectedOperationTypes.add(2);
        } else {
            selectedOperationTypes.remove(Integer.valueOf(2));
        }
        if (mixedChecked) {
            if (integerChecked || decimalChecked) {
                AppUtils.applySetsForMixedAndOthers(this, setItems);
            } else {
                AppUtils.applySetsForMixedOnly(this, setItems);
            }
        } else {
            AppUtils.applySetsForNonMixed(this, setItems);
        }
        refreshSelections();
    }

    private void onFractionChecked(CompoundButton view, boolean isChecked) {
        if (isChecked) {
            selectedOperationTypes.add(3);
        } else {
            selectedOperationTypes.remove(Integer.valueOf(3));
        }
    }

    /**
     * Mixed adds code 3 and switches the set list: with mixed alone the list comes from
     * applySetsForMixedOnly, and with integer or decimal also checked it comes from
     * applySetsForMixedAndOthers.
     */
    private void onMixedChecked(CompoundButton view, boolean isChecked) {
        mixedChecked = isChecked;
        if (isChecked) {
            selectedOperationTypes.add(3);
        } else {
            selectedOperationTypes.remove(Integer.valueOf(3));
        }
        if (mixedChecked) {
            if (integerChecked || decimalChecked) {
                AppUtils.applySetsForMixedAndOthers(this, setItems);
            } else {
                AppUtils.applySetsForMixedOnly(this, setItems);
            }
        } else {
            AppUtils.applySetsForNonMixed(this, setItems);
        }
        refreshSelections();
    }

    /**
     * The lists already reflect the checkboxes, so this only adjusts the rows below and refreshes
     * the counts.
     */
    private void onOperationDialogOk(AlertDialog alertDialog, View view) {
        hideKeyboard();
        if (selectedOperationTypes.size() > 0) {
            operationLayout.setVisibility(View.VISIBLE);
            // With mixed alone, question types and categories do not apply, so they are cleared
            // and their rows hidden.
            if (mixedChecked && !integerChecked && !decimalChecked) {
                selectedCategoryIds.clear();
                selectedCategories.clear();
                selectedQuestionTypes.clear();
                setLayout.setVisibility(View.GONE);
                typeLayout.setVisibility(View.GONE);
            }
        } else {
            // No number type left: every later selection is cleared and all rows hidden.
            selectedCategoryIds.clear();
            selectedCategories.clear();
            selectedQuestionTypes.clear();
            selectedOperations.clear();
            operationLayout.setVisibility(View.GONE);
            setLayout.setVisibility(View.GONE);
            typeLayout.setVisibility(View.GONE);
        }
        updateCountLabels();
        alertDialog.dismiss();
    }

    /**
     * Runs the same follow-up as onOperationDialogOk, because the checkbox changes were already
     * applied to the lists while the dialog was open.
     */
    private void onOperationDialogCancel(AlertDialog alertDialog, View view) {
        hideKeyboard();
        if (selectedOperationTypes.size() > 0) {
            operationLayout.setVisibility(View.VISIBLE);
            if (mixedChecked && !integerChecked && !decimalChecked) {
                selectedCategoryIds.clear();
                selectedCategories.clear();
                selectedQuestionTypes.clear();
                setLayout.setVisibility(View.GONE);
                typeLayout.setVisibility(View.GONE);
            }
        } else {
            selectedCategoryIds.clear();
            selectedCategories.clear();
            selectedQuestionTypes.clear();
            selectedOperations.clear();
            operationLayout.setVisibility(View.GONE);
            setLayout.setVisibility(View.GONE);
            typeLayout.setVisibility(View.GONE);
        }
        updateCountLabels();
        alertDialog.dismiss();
    }

    /**
     * Toggles one set in the set dialog and keeps selectedOperations, selectedSetIds and rootCodes
     * in step; names and ids are removed by value, not by position.
     */
    private void toggleSet(List<SetItem> setItems, int index) {
        if (setItems.get(index).selected) {
            setItems.get(index).setSelected(false);
            selectedOperations.remove(String.valueOf(setItems.get(index).name));
            selectedSetIds.remove(Integer.valueOf(setItems.get(index).id));
            // Only ids of 5 or more were ever added to rootCodes, so only those are removed from
            // it.
            if (setItems.get(index).id >= 5) {
                rootCodes.remove(Integer.valueOf(setItems.get(index).id));
            }
            selectionAdapter.updateItems(setItems);
            return;
        }
        setItems.get(index).setSelected(true);
        selectedOperations.add(setItems.get(index).name);
        selectedSetIds.add(setItems.get(index).id);
        // Set ids from 5 upwards are root questions
        if (setItems.get(index).id >= 5) {
            rootCodes.add(this.setItems.get(index).id);
        }
        selectionAdapter.updateItems(setItems);
    }

    /**
     * Decides the next row after the set dialog. Addition, subtraction or division leads to the
     * question-type row, while multiplication alone goes straight to the category row, because its
     * categories load without any question type.
     */
    private void onSetsConfirmed(AlertDialog alertDialog, View view) {
        hideKeyboard();
        // Sets only lead to categories when integer or decimal is chosen; otherwise category and
        // question-type choices are dropped.
        if (!integerChecked && !decimalChecked) {
            typeLayout.setVisibility(View.GONE);
            selectedCategoryIds.clear();
            selectedCategories.clear();
            selectedQuestionTypes.clear();
            setLayout.setVisibility(View.GONE);
            typeLayout.setVisibility(View.GONE);
        } else if (hasAddSubOrDivision()) {
            typeLayout.setVisibility(View.VISIBLE);
        } else {
            typeLayout.setVisibility(View.GONE);
            if (hasMultiplication()) {
                setLayout.setVisibility(View.VISIBLE);
            }
        }
        // With no set left, category and question-type picks are dropped as well.
        if (selectedOperations.size() <= 0) {
            typeLayout.setVisibility(View.GONE);
            selectedCategories.clear();
            selectedQuestionTypes.clear();
            setLayout.setVisibility(View.GONE);
            typeLayout.setVisibility(View.GONE);
            if (hasMultiplication()) {
                setLayout.setVisibility(View.VISIBLE);
            } else {
                selectedCategoryIds.clear();
            }
        }
        updateCountLabels();
        alertDialog.dismiss();
    }

    /**
     * Same decisions as onSetsConfirmed, since the set toggles were already applied while the
     * dialog was open.
     */
    private void onSetsCancelled(AlertDialog alertDialog, View view) {
        hideKeyboard();
        if (!integerChecked && !decimalChecked) {
            typeLayout.setVisibility(View.GONE);
            selectedCategoryIds.clear();
            selectedCategories.clear();
            selectedQuestionTypes.clear();
            setLayout.setVisibility(View.GONE);
            typeLayout.setVisibility(View.GONE);
        } else if (hasAddSubOrDivision()) {
            typeLayout.setVisibility(View.VISIBLE);
        } else {
            typeLayout.setVisibility(View.GONE);
            if (hasMultiplication()) {
                setLayout.setVisibility(View.VISIBLE);
            }
        }
        if (selectedOperations.size() <= 0) {
            typeLayout.setVisibility(View.GONE);
            selectedCategories.clear();
            selectedQuestionTypes.clear();
            setLayout.setVisibility(View.GONE);
            typeLayout.setVisibility(View.GONE);
            if (hasMultiplication()) {
                setLayout.setVisibility(View.VISIBLE);
            } else {
                selectedCategoryIds.clear();
            }
        }
        updateCountLabels();
        alertDialog.dismiss();
    }

    /**
     * Toggles a question-type name in selectedQuestionTypes, removing it by value; loadQuestions
     * later checks this list to decide which database groups to load.
     */
    private void toggleQuestionType(List<SetItem> setItems, SelectionAdapter adapter, int index) {
        if (setItems.get(index).selected) {
            setItems.get(index).setSelected(false);
            selectedQuestionTypes.remove(String.valueOf(setItems.get(index).name));
        } else {
            setItems.get(index).setSelected(true);
            selectedQuestionTypes.add(setItems.get(index).name);
        }
        adapter.updateItems(setItems);
    }

    /**
     * The same check runs for every integer or decimal code in the list, so the outcome does not
     * depend on how many there are: any chosen question type reveals the category row, and none
     * clears the categories and hides it.
     */
    private void onQuestionTypesConfirmed(AlertDialog alertDialog, View view) {
        hideKeyboard();
        for (int i = 0; i < selectedOperationTypes.size(); i++) {
            if (selectedOperationTypes.get(i) == 1 || selectedOperationTypes.get(i) == 2) {
                if (selectedQuestionTypes.size() > 0) {
                    setLayout.setVisibility(View.VISIBLE);
                } else {
                    selectedCategoryIds.clear();
                    selectedCategories.clear();
                    setLayout.setVisibility(View.GONE);
                }
            }
        }
        updateCountLabels();
        alertDialog.dismiss();
    }

    /**
     * Mirrors onQuestionTypesConfirmed, because the toggles were applied while the dialog was
     * open.
     */
    private void onQuestionTypesCancelled(AlertDialog alertDialog, View view) {
        hideKeyboard();
        for (int i = 0; i < selectedOperationTypes.size(); i++) {
            if (selectedOperationTypes.get(i) == 1 || selectedOperationTypes.get(i) == 2) {
                if (selectedQuestionTypes.size() > 0) {
                    setLayout.setVisibility(View.VISIBLE);
                } else {
                    selectedCategoryIds.clear();
                    selectedCategories.clear();
                    setLayout.setVisibility(View.GONE);
                }
            }
        }
        updateCountLabels();
        alertDialog.dismiss();
    }

    private void onCategoryDialogCancel(View view) {
        categoryDialog.dismiss();
    }

    private void onCategoryDialogOk(View view) {
        hideKeyboard();
        categoryDialog.dismiss();
    }

    /**
     * Fills worksheetQuestions off the main thread, then starts the PDF flow only when exactly
     * questionCount questions were made.
     */
    public class GenerateQuestionsTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // A pass that makes no question leaves the list short and sends the user the
            // fill-details toast instead of a PDF. This happens on an empty database result or
            // with no root set to draw from.
            if (worksheetQuestions.size() == questionCount) {
                pendingPdfGeneration = true;
                onPdfActionRequested();
                return;
            }
            Toast.makeText(WorkSheetActivityAdvanced.this, getString(R.string.fill_details), Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared here as well as in onSubmitClicked, so the count check in onPostExecute sees
            // only this run.
            worksheetQuestions.clear();
            // A new dialog is built for each run, and GeneratePdfTask later reuses this same
            // object.
            progressDialog = new ProgressDialog(WorkSheetActivityAdvanced.this);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            int idCounter = 0;
            for (int i = 0; i < questionCount; i++) {
                // Each pass draws a number type uniformly; with codes [1, 3], about half the
                // questions come from the database and half from the root generator.
                int randomTypeIndex = new Random().nextInt(selectedOperationTypes.size());
                int randomType = selectedOperationTypes.get(randomTypeIndex);
                // Without any chosen category, every pass makes a root question, whatever type was
                // drawn.
                if (selectedCategories.size() > 0) {
                    if (randomType == 1 || randomType == 2) {
                        // Picks one chosen category at random and maps its set key to a data
                        // table; any key other than addition, multiplication or division falls
                        // through to the subtraction table.
                        int randomIndex = new Random().nextInt(selectedCategories.size());
                        String key = selectedCategories.get(randomIndex).key;
                        String setKey = AppUtils.getSetKey(WorkSheetActivityAdvanced.this, key);
                        String tableToQuery = "";
                        if (setKey.equals(getString(R.string.addition_set))) {
                            tableToQuery = getString(R.string.addition_data_table);
                        } else if (setKey.equals(getString(R.string.multiplication_set))) {
                            tableToQuery = getString(R.string.multiplication_data_table);
                        } else if (setKey.equals(getString(R.string.division_set))) {
                            tableToQuery = getString(R.string.division_data_table);
                        } else {
                            tableToQuery = getString(R.string.subtraction_data_table);
                        }
                        // The database is opened and closed around each single query, so once per
                        // question.
                        database = DatabaseHelper.getInstance(WorkSheetActivityAdvanced.this, true);
                        database.openDatabase(true);
                        searchResults = database.searchRows(tableToQuery, selectedCategories.get(randomIndex).level, 1);
                        database.close();
                        if (searchResults.size() > 0) {
                            // Only the first row returned is used: its operands and operator
                            // joined by spaces form the question text, and root 0 marks it as not
                            // a root question.
                            SearchRow result = searchResults.get(0);
                            if (result != null) {
                                worksheetQuestions.add(new WorksheetQuestion(idCounter, result.operand1 + spaceText + result.operator + spaceText + result.operand2, result.answer, randomType, 0));
                                idCounter++;
                            }
                        }
                    } else if (randomType == 3) {
                        // Code 3 draws a root question even when categories are chosen.
                        addRandomRootQuestion(idCounter);
                    }
                } else addRandomRootQuestion(idCounter);
            }
            return null;
        }
    }

    /**
     * Shared entry point for both permission-gated actions: with permission it acts at once, and
     * otherwise it asks, after which onRequestPermissionsResult resumes the same choice.
     */
    public void onPdfActionRequested() {
        if (hasStoragePermissions()) {
            if (pendingPdfGeneration) {
                new GeneratePdfTask().execute();
                return;
            }
            pickImage();
            return;
        }
        requestStoragePermissions();
    }

    /**
     * Builds the PDF in the background, then hands off to SavePdfTask, which needs the finished
     * file at outputPath.
     */
    public class GeneratePdfTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Starts only after doInBackground returns, so createPdf has already closed the
            // document.
            new SavePdfTask().execute();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the dialog stays up through both PDF tasks until SavePdfTask
            // dismisses it.
            progressDialog.setMessage("Generating Worksheet... \nThe time taken to generate the paper depends on the number of questions.");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voidArr) {
            createPdf();
            return null;
        }
    }

    /**
     * Stamps the watermark into a second file, then moves that file into the first file's name.
     */
    public class SavePdfTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            try {
                String absolutePath = AppUtils.paperFolder.getAbsolutePath();
                Log.e("path===", "" + absolutePath);
                // The stamped copy gets a 1 after the base name, so reading and writing never
                // share a path.
                addWatermark(outputPath, absolutePath + "/" + paperName + "1" + pdfExtension);
                return null;
            } catch (IOException | DocumentException e) {
                // A failure is returned, so onPostExecute tells it instead of the saved message.
                e.printStackTrace();
                return e.toString();
            }
        }

        @Override
        protected void onPostExecute(String error) {
            super.onPostExecute(error);
            // On failure the unstamped PDF is left as it is, and the flag is reset so the logo
            // button acts as a picker again.
            if (error != null) {
                pendingPdfGeneration = false;
                Toast.makeText(WorkSheetActivityAdvanced.this, getString(R.string.save_pdf_failed), Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                return;
            }
            // The list screen is opened and this screen finished only when the folder exists; the
            // stamped file takes the unstamped file's name through renameTo.
            File file = new File(AppUtils.paperFolder.getAbsolutePath());
            if (file.exists()) {
                File tempPdf = new File(file, paperName + "1" + pdfExtension);
                File finalPdf = new File(file, paperName + pdfExtension);
                if (tempPdf.exists()) {
                    tempPdf.renameTo(finalPdf);
                }
                if (!TextUtils.isEmpty(finalPdf.getAbsolutePath())) {
                    Intent intent = new Intent(WorkSheetActivityAdvanced.this, AllPdfActivityAdvanced.class);
                    startActivity(intent);
                }
                pendingPdfGeneration = false;
                // finish only schedules the close, so the saved toast and the dialog dismissal
                // below still run.
                finish();
            }
            Toast.makeText(WorkSheetActivityAdvanced.this, getString(R.string.save_pdf), Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        navigateToMain();
    }

    /**
     * True only when both read and write storage are granted; if either is missing, the caller
     * asks for both.
     */
    public boolean hasStoragePermissions() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean isFilled(EditText editText) {
        return !TextUtils.isEmpty(editText.getText().toString());
    }

    /**
     * The question cap: 5000 for premium and 25 otherwise; onSubmitClicked compares the typed
     * count against it.
     */
    private int getMaxQuestions() {
        return PremiumManager.getInstance(this).isPremium() ? 5000 : 25;
    }

    public void navigateToMain() {
        // NEW_TASK with CLEAR_TASK removes every activity in the task so Main becomes the only
        // one, and the zero transitions turn off the animation.
        startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        overridePendingTransition(0, 0);
    }

    private void navigateToMainClicked(View v) {
        navigateToMain();
    }

    public void requestStoragePermissions() {
        // Request code 111 is the one onRequestPermissionsResult checks for.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 111);
    }

    public void showEmptyError(EditText editText) {
        editText.setError(getString(R.string.empty_error));
    }

    private void onNumberTypeClicked(View v) {
        showSetDialog();
    }

    private void onOperationClicked(View v) {
        showOperationTypeDialog();
    }

    private void onQuestionTypeClicked(View v) {
        showQuestionTypeDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both the read and write results must be granted; the pending action then runs as in
        // onPdfActionRequested.
        if (requestCode == 111 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            if (pendingPdfGeneration) {
                new GeneratePdfTask().execute();
                return;
            }
            pickImage();
        }
    }

    /**
     * Returns the label unchanged; updateCountLabels passes every label through it.
     */
    public String formatLabel(String label) {
        return label;
    }

    /**
     * Appends one category row per database question to categoryItems. key is the question-type
     * name of the group, type picks the operation name, and correctKey with setType narrows the
     * query; loadAllQuestions passes setType 1 for integer and 2 for decimal.
     */
    public void loadQuestions(String key, int type, boolean isTrueFalse, String correctKey, int setType) {
        if (isTrueFalse) {
            // Only load this group when its question type was selected
            if (selectedQuestionTypes.contains(key)) {
                database = DatabaseHelper.getInstance(this, true);
                database.openDatabase(true);
                List<QuestionSet> fetchedQuestions = database.queryQuestions(AppUtils.getOperationName(getApplicationContext(), type), isTrueFalse, correctKey, setType);
                database.close();
                for (int i = 0; i < fetchedQuestions.size(); i++) {
                    QuestionSet questionSet = fetchedQuestions.get(i);
                    categoryItems.add(new CategoryItem(questionSet.question, questionSet.label, AppUtils.getOperationName(getApplicationContext(), type), questionSet.answer, questionSet.key, questionSet.id));
                }
                return;
            }
            return;
        }
        // Groups without a true/false split (multiplication in loadAllQuestions) load whatever
        // question types were chosen.
        database = DatabaseHelper.getInstance(this, true);
        database.openDatabase(true);
        List<QuestionSet> fetchedQuestions = database.queryQuestions(AppUtils.getOperationName(getApplicationContext(), type), isTrueFalse, correctKey, setType);
        database.close();
        for (int i = 0; i < fetchedQuestions.size(); i++) {
            QuestionSet questionSet = fetchedQuestions.get(i);
            categoryItems.add(new CategoryItem(questionSet.question, questionSet.label, AppUtils.getOperationName(getApplicationContext(), type), questionSet.answer, questionSet.key, questionSet.id));
        }
    }

    /**
     * Reopens the finished PDF and writes every page, with the watermark text drawn on top, into a
     * new file. The stamper is closed before the reader so the output is complete.
     */
    public void addWatermark(String inputPdfPath, String outputPdfPath) throws DocumentException, IOException {
        PdfReader pdfReader = new PdfReader(inputPdfPath);
        int pageCount = pdfReader.getNumberOfPages();
        PdfStamper stamper = new PdfStamper(pdfReader, new FileOutputStream(outputPdfPath));
        // Adjusts the overlay for page rotation, so the centre taken from getPageSizeWithRotation
        // matches what a viewer sees.
        stamper.setRotateContents(true);
        Font font = new Font(Font.FontFamily.HELVETICA, 30);
        Phrase phrase = new Phrase(watermarkEdit.getText().toString(), font);
        PdfContentByte over;
        Rectangle pageSize;
        float x, y;
        PdfGState gstate = new PdfGState();
        // The watermark is filled at 20% opacity.
        gstate.setFillOpacity(0.2f);
        // iText page numbers start at 1, so the loop runs from 1 to pageCount inclusive.
        for (int i = 1; i <= pageCount; i++) {
            pageSize = pdfReader.getPageSizeWithRotation(i);
            Log.e("n======", pageSize + "");
            // Centre of the page: for A4, 595 by 842 points, that is (297.5, 421).
            x = (pageSize.getLeft() + pageSize.getRight()) / 2;
            y = (pageSize.getTop() + pageSize.getBottom()) / 2;
            // Over content draws above the existing page content; saving and restoring the state
            // keeps the opacity from carrying into later drawing.
            over = stamper.getOverContent(i);
            over.saveState();
            over.setGState(gstate);
            // The phrase is centred on that point and turned 45 degrees.
            ColumnText.showTextAligned(over, Element.ALIGN_CENTER, phrase, x, y, 45);
            over.restoreState();
        }
        stamper.close();
        pdfReader.close();
    }

    /**
     * Writes the header block in order: the teacher line, a row with the paper type and total
     * count, a date and marks row, the student name line, and a black rule.
     */
    public void addHeader(Document document) throws DocumentException {
        PdfPTable titleTable = new PdfPTable(1);
        titleTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        titleTable.addCell(widenCell(createFillLineCell(getString(R.string.teacher_name_pdf) + spaceText, teacherNameEdit.getText().toString(), false)));
        document.add(titleTable);

        PdfPTable typePdfTable = new PdfPTable(2);
        typePdfTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        typePdfTable.addCell(widenCell(createFillLineCell(getString(R.string.type_of_question_pdf) + spaceText, getQuestionTypeLabel(), false)));

        PdfPTable questionPdfTable = new PdfPTable(2);
        questionPdfTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        // Relative widths 100:25 give the label four fifths of the nested table and the count one
        // fifth.
        questionPdfTable.setWidths(new int[]{100, 25});
        questionPdfTable.addCell(widenCell(createCell(getString(R.string.total_question_pdf) + spaceText, true, true)));
        PdfPCell questionCountCellPdf = createCell(questionCountEdit.getText().toString(), false, true);
        // Negative right padding pushes the count 26 points past the cell edge.
        questionCountCellPdf.setPaddingRight(-26);
        questionPdfTable.addCell(questionCountCellPdf);

        // The nested table becomes the second cell of the two-column row, next to the type label.
        typePdfTable.addCell(questionPdfTable);
        document.add(typePdfTable);

        PdfPTable datePdfTable = new PdfPTable(2);
        datePdfTable.getDefaultCell().setNoWrap(false);
        datePdfTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        // Date and marks get only the space string as content; createFillLineCell then adds the
        // underline only to the marks cell, where sign is true.
        datePdfTable.addCell(widenCell(createFillLineCell(getString(R.string.date_pdf), spaceText, false)));
        datePdfTable.addCell(widenCell(createFillLineCell(getString(R.string.marks_pdf), spaceText, true)));
        document.add(datePdfTable);

        PdfPTable studentPdfTable = new PdfPTable(1);
        studentPdfTable.getDefaultCell().setNoWrap(false);
        studentPdfTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        studentPdfTable.addCell(widenCell(createFillLineCell(getString(R.string.studentName_pdf), spaceText + getString(R.string.answer_dash), false)));
        document.add(studentPdfTable);

        LineSeparator lineSeparator = new LineSeparator();
        lineSeparator.setLineColor(BaseColor.BLACK);
        // A negative offset draws the rule 15 points below the line position.
        lineSeparator.setOffset(-15f);
        document.add(new Chunk(lineSeparator));
    }

    /**
     * Names the paper from the current time to the second and writes an A4 document with the
     * header and the chosen sections into paperFolder. It leaves outputPath and paperName for
     * SavePdfTask.
     */
    public void createPdf() {
        String timestamp = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault()).format(new Date());
        pdfLabel = getString(R.string.pdf);
        paperName = "Paper_" + timestamp;
        Document document = new Document(PageSize.A4);
        File file = AppUtils.paperFolder;
        String pdfStorage = file.getAbsolutePath();
        if (!file.exists()) {
            file.mkdirs();
        }
        File pdfFolder = new File(pdfStorage);
        if (!pdfFolder.exists()) {
            pdfFolder.mkdir();
        }
        outputPath = pdfStorage + "/" + paperName + pdfExtension;
        try {
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(outputPath));
            // The page event is set before open so it applies to the first page too; it gets the
            // page top and right edge along with the school, link, logo and watermark text.
            writer.setPageEvent(new WatermarkPageEvent(WorkSheetActivityAdvanced.this, document.getPageSize().getTop(), document.getPageSize().getRight(), schoolNameEdit.getText().toString(), linkEdit.getText().toString(), logoBitmap, watermarkEdit.getText().toString()));
            Log.e("getPageNumber", writer.getPageNumber() + "===" + WatermarkPageEvent.lastPage);
            // Margins are left, right, top and bottom in points, and they are set before open so
            // the first page uses them.
            document.setMargins(18, 18, 65, 101);
            document.open();
            addHeader(document);
            // The without-answer box produces the pages built by addQuestionsWithAnswerLines: each
            // question ends in "?" and is followed by an answer line to fill in. The with-answer
            // box produces the pages that print each answer after "=". Both can be checked; each
            // section ends with newPage. If neither is checked, only the header is written.
            if (withoutAnswerCheck.isChecked()) {
                // The page width in points is 595 for A4, so root rows get widths 40, 40
                // and 515, and answer rows 120 and 495.
                addQuestionsWithAnswerLines(document, (int) document.getPageSize().getRight());
            }
            if (withAnswerCheck.isChecked()) {
                addAnswerKey(document, (int) document.getPageSize().getRight());
            }
        } catch (FileNotFoundException | DocumentException e) {
            e.printStackTrace();
        }
        // Closing outside the try flushes whatever was written, even when an exception cut the
        // body short.
        document.close();
    }

    /**
     * Opens the system chooser for any image type; the result comes back under request code 123.
     */
    public void pickImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 123);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a cancelled pick or a failed decode, the previous logo stays.
        if (requestCode == 123 && resultCode == RESULT_OK && data != null) {
            try {
                logoBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                // The preview link appears only after a logo has loaded, because showLogoPreview
                // reads logoUri.
                imageText.setVisibility(View.VISIBLE);
                logoUri = data.getData();
                imageText.setText("Preview");
                logoButton.setText("Replace Logo");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the chosen logo full size in a dialog with no title and a transparent background.
     */
    public void showLogoPreview() {
        Log.i("filenn", logoUri.getPath());
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
        ImageView imageView = new ImageView(this);
        imageView.setImageURI(logoUri);
        dialog.addContentView(imageView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        dialog.show();
    }

    /**
     * Writes the student pages: each question line ends in the question-mark string and is
     * followed by an answer label with a black fill-in line.
     */
    private void addQuestionsWithAnswerLines(Document document, int pageWidth) throws DocumentException {
        String equalSign = getString(R.string.equal);
        String questionMark = getString(R.string.sign_question);
        for (int i = 0; i < worksheetQuestions.size(); i++) {
            WorksheetQuestion question = worksheetQuestions.get(i);
            // Square (8) and cube (10) root questions show the root sign image next to the number
            if ((question.type == 3 && question.root == 8) || question.root == 10) {
                PdfPTable table = new PdfPTable(3);
                table.setTotalWidth(pageWidth);
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                // Widths are relative, so the number and sign columns stay narrow and the question
                // column takes the rest of the page.
                table.setWidths(new int[]{40, 40, pageWidth - 80});
                PdfPCell questionCell = new PdfPCell();
                questionCell.addElement(createTitleParagraph("\n" + (i + 1) + "."));
                questionCell.setBorder(Rectangle.NO_BORDER);
                table.addCell(questionCell);
                // The sign image is chosen from the question's own root code passed as an
                // argument, so no shared field is involved here, unlike in addAnswerKey.
                table.addCell(createRootSignCell(false, question.root));

                PdfPCell cell = new PdfPCell();
                cell.setVerticalAlignment(Element.ALIGN_CENTER);
                String line = spaceText + question.question + spaceText + equalSign + questionMark;
                // Negative left padding pulls the question text toward the sign image.
                cell.setPaddingLeft(-13f);
                cell.addElement(createTitleParagraph("\n" + line));
                cell.addElement(createParagraph("\n"));
                cell.setBorder(Rectangle.NO_BORDER);
                table.addCell(cell);
                document.add(table);
                PdfPTable answerTable = new PdfPTable(2);
                answerTable.setWidths(new int[]{120, pageWidth - 100});
                PdfPCell answerLabel = new PdfPCell();
                // Negative top padding lifts the answer label toward the question above it.
                answerLabel.setPaddingTop(-8);
                answerLabel.addElement(createTitleParagraph(getString(R.string.str_answer_pdf)));
                answerLabel.setBorder(Rectangle.NO_BORDER);
                answerTable.addCell(answerLabel);
                PdfPCell lineWrapper = new PdfPCell();
                lineWrapper.addElement(createBlackSeparator());
                lineWrapper.addElement(createParagraph("\n"));
                lineWrapper.setBorder(Rectangle.NO_BORDER);
                answerTable.addCell(lineWrapper);
                document.add(answerTable);
            } else {
                PdfPTable table = new PdfPTable(1);
                PdfPCell cell = new PdfPCell();
                String line = (i + 1) + "." + spaceText + spaceText + question.question + spaceText + equalSign + spaceText + questionMark;
                // The first question gets no leading newline and 20 points of top padding instead,
                // so it sits just below the header rule.
                cell.addElement(createTitleParagraph((i == 0 ? "" : "\n") + line));
                cell.addElement(createParagraph("\n"));
                if ((i + 1) == 1) {
                    cell.setPaddingTop(20f);
                }
                cell.setBorder(Rectangle.NO_BORDER);
                table.addCell(cell);
                document.add(table);
                PdfPTable answerTable = new PdfPTable(2);
                answerTable.setWidths(new int[]{120, pageWidth - 100});
                PdfPCell answerLabel = new PdfPCell();
                answerLabel.setPaddingTop(-8);
                answerLabel.addElement(createTitleParagraph(getString(R.string.str_answer_pdf)));
                answerLabel.setBorder(Rectangle.NO_BORDER);
                answerTable.addCell(answerLabel);
                PdfPCell lineWrapper = new PdfPCell();
                lineWrapper.addElement(createBlackSeparator());
                lineWrapper.addElement(createParagraph("\n"));
                lineWrapper.setBorder(Rectangle.NO_BORDER);
                answerTable.addCell(lineWrapper);
                document.add(answerTable);
            }
        }
        // Ends the section so the answer key, if chosen, starts on a fresh page.
        document.newPage();
    }

    /**
     * Writes the answer key with the same numbering and root layout, printing the answer after the
     * equals string and a light gray rule under each row.
     */
    private void addAnswerKey(Document document, int pageWidth) throws DocumentException {
        String equalSign = getString(R.string.equal);
        for (int i = 0; i < worksheetQuestions.size(); i++) {
            WorksheetQuestion question = worksheetQuestions.get(i);
            PdfPTable table;
            if ((question.type == 3 && question.root == 8) || question.root == 10) {
                // createRootSignImageCell takes no argument and reads the sign choice from this
                // field, so the field must be set before that call.
                rootType = question.root;
                table = new PdfPTable(3);
                table.setTotalWidth(pageWidth);
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                table.setWidths(new int[]{40, 40, pageWidth - 80});
                PdfPCell questionCell = new PdfPCell();
                questionCell.addElement(createTitleParagraph("\n" + (i + 1) + "."));
                questionCell.setBorder(Rectangle.NO_BORDER);
                questionCell.addElement(createSeparatorLine());
                table.addCell(questionCell);
                table.addCell(createRootSignImageCell());

                PdfPCell cell = new PdfPCell();
                cell.setVerticalAlignment(Element.ALIGN_CENTER);
                String line = spaceText + question.question + spaceText + equalSign + spaceText + question.answer;
                cell.setPaddingLeft(-13f);
                cell.addElement(createTitleParagraph("\n" + line));
                cell.setBorder(Rectangle.NO_BORDER);
                cell.addElement(createSeparatorLine());
                table.addCell(cell);
            } else {
                table = new PdfPTable(1);
                String line = (i + 1) + "." + spaceText + spaceText + question.question + spaceText + equalSign + spaceText + question.answer;
                PdfPCell cell = new PdfPCell();
                cell.addElement(createTitleParagraph((i == 0 ? "" : "\n") + line));
                cell.addElement(createLightGraySeparator());
                cell.setBorder(Rectangle.NO_BORDER);
                table.addCell(cell);
            }
            document.add(table);
        }
        document.newPage();
    }

    /**
     * One-column table holding the root sign image for type, where 8 gives the square sign and any
     * other value the cube sign. If loading the image throws, the cell is still added without it,
     * and lineBelow adds a light gray rule.
     */
    public PdfPTable createRootSignCell(boolean lineBelow, int type) {
        PdfPTable table = new PdfPTable(1);
        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        PdfPCell iconCell = new PdfPCell();
        iconCell.setColspan(2);
        iconCell.setVerticalAlignment(Element.ALIGN_JUSTIFIED);
        // The height is fixed at 15 points whatever the cell holds.
        iconCell.setFixedHeight(15);
        iconCell.addElement(new Paragraph("\n\n"));
        try {
            Bitmap iconBitmap = loadRootSignBitmap(type);
            // The bitmap is turned into an iText image through the PNG round trip in toImage.
            Image iconImage = toImage(iconBitmap);
            iconCell.addElement(iconImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        iconCell.setBorder(Rectangle.NO_BORDER);
        iconCell.setPaddingLeft(-6f);
        if (lineBelow) {
            LineSeparator separator = new LineSeparator();
            separator.setLineColor(BaseColor.LIGHT_GRAY);
            separator.setOffset(-9f);
            iconCell.addElement(separator);
        }
        table.addCell(iconCell);
        return table;
    }

    /**
     * Negative padding of 40 points on each side lets the text run past the cell edges; the same
     * cell is returned so calls can be nested.
     */
    public PdfPCell widenCell(PdfPCell cell) {
        cell.setPaddingLeft(-40f);
        cell.setPaddingRight(-40f);
        return cell;
    }

    /**
     * Opens the sign image from assets and decodes it, choosing the square root sign for 8 and the
     * cube root sign for any other type.
     */
    private Bitmap loadRootSignBitmap(int type) {
        AssetManager assetManager = getAssets();
        String fileName = null;
        InputStream istr = null;
        try {
            if (type == 8) {
                fileName = getString(R.string.square_root_sign);
            } else {
                fileName = getString(R.string.cube_root_sign);
            }
            istr = assetManager.open(fileName);
            Log.d("iconName", fileName);
            Bitmap sign = BitmapFactory.decodeStream(istr);
            istr.close();
            return sign;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return BitmapFactory.decodeStream(istr);
    }

    /**
     * Cell with one 14 point Times paragraph, bold or normal and aligned right or left, with 10
     * points of top padding and no border.
     */
    public PdfPCell createCell(String text, boolean bold, boolean alignRight) {
        Font normalFont = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.NORMAL);
        Font boldFont = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD, BaseColor.BLACK);
        PdfPCell cell = new PdfPCell();
        Paragraph paragraph = new Paragraph();
        if (bold) {
            paragraph.add(new Chunk(text, boldFont));
        } else {
            paragraph.add(new Chunk(text, normalFont));
        }
        if (alignRight) {
            paragraph.setAlignment(Element.ALIGN_RIGHT);
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        } else {
            paragraph.setAlignment(Element.ALIGN_LEFT);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        }

        cell.setPaddingTop(10);
        cell.addElement(paragraph);
        cell.setBorder(Rectangle.NO_BORDER);
        return cell;
    }

    /**
     * Builds a bold label followed by normal text. With sign true and answer equal to the space
     * string, six underscores are added as a blank to write on, and sign true also aligns the cell
     * right.
     */
    public PdfPCell createFillLineCell(String label, String answer, boolean sign) {
        Font normalFont = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.NORMAL);
        Font boldFont = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD, BaseColor.BLACK);
        Font signFont = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.NORMAL, BaseColor.BLACK);
        PdfPCell cell = new PdfPCell();
        Paragraph paragraph = new Paragraph();
        paragraph.add(new Chunk(label, boldFont));
        paragraph.add(new Chunk(answer, normalFont));
        StringBuilder underline = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            underline.append("_");
        }
        if (sign) {
            if (answer.equals(getString(R.string.space))) {
                paragraph.add(new Chunk(underline.toString(), signFont));
            }
            paragraph.setAlignment(Element.ALIGN_RIGHT);
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        } else {
            paragraph.setAlignment(Element.ALIGN_LEFT);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        }

        cell.setPaddingTop(10);
        cell.addElement(paragraph);
        cell.setBorder(Rectangle.NO_BORDER);
        return cell;
    }

    /**
     * Like createRootSignCell with a rule below, but without a fixed height and with the sign
     * taken from rootType.
     */
    public PdfPTable createRootSignImageCell() {
        PdfPTable table = new PdfPTable(1);
        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        PdfPCell iconCell = new PdfPCell();
        iconCell.setColspan(2);
        iconCell.setVerticalAlignment(Element.ALIGN_JUSTIFIED);
        iconCell.addElement(new Paragraph("\n\n"));
        Image icon = createRootSignImage();
        iconCell.addElement(icon);
        iconCell.setBorder(Rectangle.NO_BORDER);
        iconCell.setPaddingLeft(-6f);
        LineSeparator separator = new LineSeparator();
        separator.setLineColor(BaseColor.LIGHT_GRAY);
        separator.setOffset(-9f);
        iconCell.addElement(separator);
        table.addCell(iconCell);
        return table;
    }

    /**
     * Converts an Android bitmap to an iText image by encoding it to PNG in memory; PNG is
     * lossless, so the quality value 80 has no effect. Returns null if iText rejects the bytes.
     */
    public Image toImage(Bitmap bitmap) {
        Image resultImage = null;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
        try {
            resultImage = Image.getInstance(stream.toByteArray());
            resultImage.setAlignment(6);
            // Shrinks the image when it is wider than the line it sits on.
            resultImage.setScaleToFitLineWhenOverflow(true);
        } catch (IOException | BadElementException e) {
            e.printStackTrace();
        }
        return resultImage;
    }

    /**
     * Same conversion as toImage, applied to the sign chosen by rootType.
     */
    public Image createRootSignImage() {
        Bitmap iconBitmap = loadCurrentRootSignBitmap();
        Image resultImage = null;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        iconBitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
        try {
            resultImage = Image.getInstance(stream.toByteArray());
            resultImage.setAlignment(6);
            resultImage.setScaleToFitLineWhenOverflow(true);
        } catch (IOException | BadElementException e) {
            e.printStackTrace();
        }
        return resultImage;
    }

    private Bitmap loadCurrentRootSignBitmap() {
        AssetManager assetManager = getAssets();
        String fileName = null;
        InputStream istr = null;
        try {
            // Same choice as loadRootSignBitmap, but driven by rootType, which addAnswerKey
            // sets just before the call.
            if (rootType == 8) {
                fileName = getString(R.string.square_root_sign);
            } else {
                fileName = getString(R.string.cube_root_sign);
            }
            istr = assetManager.open(fileName);
            Bitmap sign = BitmapFactory.decodeStream(istr);
            istr.close();
            return sign;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return BitmapFactory.decodeStream(istr);
    }

    /**
     * Light gray rule 20 points below the line, placed under the answer-key root rows.
     */
    public LineSeparator createSeparatorLine() {
        LineSeparator lineSeparator = new LineSeparator();
        lineSeparator.setLineColor(BaseColor.LIGHT_GRAY);
        lineSeparator.setOffset(-20f);
        return lineSeparator;
    }

    /**
     * Light gray rule 20 points below the line, placed under the plain answer-key rows.
     */
    public LineSeparator createLightGraySeparator() {
        LineSeparator lineSeparator = new LineSeparator();
        lineSeparator.setLineColor(BaseColor.LIGHT_GRAY);
        lineSeparator.setOffset(-20f);
        return lineSeparator;
    }

    /**
     * Black rule 25 points below the line, used as the answer fill-in line on the student pages.
     */
    public LineSeparator createBlackSeparator() {
        LineSeparator lineSeparator = new LineSeparator();
        lineSeparator.setLineColor(BaseColor.BLACK);
        lineSeparator.setOffset(-25f);
        return lineSeparator;
    }

    /**
     * Paragraph with a 10 point font, used for blank spacer lines.
     */
    public Paragraph createParagraph(String text) {
        Font font10 = new Font(Font.FontFamily.UNDEFINED, 10, Font.NORMAL);
        Paragraph paragraph = new Paragraph(text);
        paragraph.setFont(font10);
        return paragraph;
    }

    /**
     * 20 point Times paragraph, used for question numbers, question text and the answer label.
     */
    public Paragraph createTitleParagraph(String text) {
        Font font20 = new Font(Font.FontFamily.TIMES_ROMAN, 20, Font.NORMAL);
        Paragraph paragraph = new Paragraph(text);
        paragraph.setFont(font20);
        return paragraph;
    }

    /**
     * Each label shows a count followed by its suffix; two chosen number types, for example, give
     * "2", the space string and the operation_selected text.
     */
    public void updateCountLabels() {
        operationText.setText(formatLabel(selectedOperationTypes.size() + spaceText + getString(R.string.operation_selected)));
        numberTypeText.setText(formatLabel(selectedOperations.size() + spaceText + getString(R.string.number_type_selected)));
        questionTypeText.setText(formatLabel(selectedQuestionTypes.size() + spaceText + getString(R.string.question_type_selected)));
        categoryText.setText(formatLabel(selectedCategories.size() + spaceText + getString(R.string.question_category_selected)));
    }

    @Override
    public void onCategoryItemSelected(int position, int level, String key) {
        if (selectedCategoryIds.size() > 0) {
            if (selectedCategoryIds.contains(categoryItems.get(position).key)) {
                selectedCategoryIds.remove(categoryItems.get(position).key);
                for (int i = 0; i < selectedCategories.size(); i++) {
                    if (selectedCategories.get(i).key.equalsIgnoreCase(key) && selectedCategories.get(i).level == level) {
                        selectedCategories.remove(i);
                    }
                }
            } else {
                selectedCategories.add(new SelectedCategory(level, categoryItems.get(position).key, key));
                selectedCategoryIds.add(categoryItems.get(position).key);
            }
        } else {
            // With nothing selected yet, the item is simply added to both lists.
            selectedCategories.add(new SelectedCategory(level, categoryItems.get(position).key, key));
            selectedCategoryIds.add(categoryItems.get(position).key);
        }
        updateCountLabels();
        // The adapter is redrawn so the tapped row shows the new state.
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the category list over categoryItems with a new adapter. Taps arrive in
     * onCategoryItemSelected and take effect at once, so OK and Cancel only close the dialog.
     */
    public void showCategoryDialog() {
        AppUtils.applyTheme(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View root = inflater.inflate(R.layout.dialog_set_type_advanced, null);
        builder.setView(root);
        TextView okButton = root.findViewById(R.id.btn_ok);
        TextView cancelButton = root.findViewById(R.id.btn_cancel);
        RecyclerView recyclerView = root.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        categoryAdapter = new CategoryAdapter(this, categoryItems);
        recyclerView.setAdapter(categoryAdapter);
        categoryAdapter.setOnItemClickListener(this);
        recyclerView.scrollToPosition(scrollPosition);
        categoryDialog = builder.create();
        categoryDialog.show();
        // The window exists only once the dialog is shown, so the transparent background is set
        // afterwards.
        Objects.requireNonNull(categoryDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        cancelButton.setOnClickListener(view -> onCategoryDialogCancel(view));
        okButton.setOnClickListener(view -> onCategoryDialogOk(view));
    }

    /**
     * Opens the set dialog over the shared setItems list, first marking each item whose name is
     * already in selectedOperations so earlier picks show as checked.
     */
    public void showSetDialog() {
        AppUtils.applyTheme(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View root = inflater.inflate(R.layout.dialog_operation_advanced, null);
        builder.setView(root);
        TextView okButton = root.findViewById(R.id.btn_ok);
        TextView cancelButton = root.findViewById(R.id.btn_cancel);
        RecyclerView recyclerView = root.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // This is the field's own list, so marks made in the dialog remain after it closes and are
        // seen by refreshSelections.
        final List<SetItem> setItems = this.setItems;
        for (int i = 0; i < selectedOperations.size(); i++) {
            for (int j = 0; j < setItems.size(); j++) {
                if (selectedOperations.get(i).equals(setItems.get(j).name)) {
                    setItems.get(j).setSelected(true);
                }
            }
        }
        // Kept in a field because toggleSet refreshes it.
        selectionAdapter = new SelectionAdapter(this, setItems);
        recyclerView.setAdapter(selectionAdapter);
        selectionAdapter.setOnItemClickListener(new SelectionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                toggleSet(setItems, position);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        okButton.setOnClickListener(view -> onSetsConfirmed(dialog, view));
        cancelButton.setOnClickListener(view -> onSetsCancelled(dialog, view));
    }

    /**
     * Opens the number-type dialog with four checkboxes, the fraction one hidden.
     */
    public void showOperationTypeDialog() {
        AppUtils.applyTheme(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AppUtils.applyTheme(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View root = inflater.inflate(R.layout.dialog_operation_type_advanced, null);
        builder.setView(root);
        final CheckBox integerCheckBox = root.findViewById(R.id.btn_integer);
        final CheckBox decimalCheckBox = root.findViewById(R.id.btn_decimal);
        final CheckBox mixedCheckBox = root.findViewById(R.id.btn_mixed);
        final CheckBox fractionCheckBox = root.findViewById(R.id.btn_fraction);
        TextView okButton = root.findViewById(R.id.btn_ok);
        TextView cancelButton = root.findViewById(R.id.btn_cancel);
        fractionCheckBox.setVisibility(View.GONE);
        // Boxes are pre-checked before the listeners are attached, so restoring earlier choices
        // does not run the handlers again and add codes twice.
        for (int i = 0; i < selectedOperationTypes.size(); i++) {
            if (selectedOperationTypes.get(i) == 1) {
                integerCheckBox.setChecked(true);
            }
            if (selectedOperationTypes.get(i) == 2) {
                decimalCheckBox.setChecked(true);
            }
            if (selectedOperationTypes.get(i) == 4) {
                fractionCheckBox.setChecked(true);
            }
            if (selectedOperationTypes.get(i) == 3) {
                mixedCheckBox.setChecked(true);
            }
        }
        // From here on, every toggle immediately edits selectedOperationTypes and the set list.
        integerCheckBox.setOnCheckedChangeListener((view, isChecked) -> onIntegerChecked(view, isChecked));
        decimalCheckBox.setOnCheckedChangeListener((view, isChecked) -> onDecimalChecked(view, isChecked));
        fractionCheckBox.setOnCheckedChangeListener((view, isChecked) -> onFractionChecked(view, isChecked));
        mixedCheckBox.setOnCheckedChangeListener((view, isChecked) -> onMixedChecked(view, isChecked));
        AlertDialog dialog = builder.create();
        dialog.show();
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        okButton.setOnClickListener(view -> onOperationDialogOk(dialog, view));
        cancelButton.setOnClickListener(view -> onOperationDialogCancel(dialog, view));
    }

    /**
     * Builds the question-type list from the chosen set names each time it opens and marks names
     * already in selectedQuestionTypes.
     */
    public void showQuestionTypeDialog() {
        AppUtils.applyTheme(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View root = inflater.inflate(R.layout.dialog_operation_advanced, null);
        builder.setView(root);
        TextView okButton = root.findViewById(R.id.btn_ok);
        TextView cancelButton = root.findViewById(R.id.btn_cancel);
        TextView title = root.findViewById(R.id.textView);
        title.setText(getString(R.string.select_question_type));
        RecyclerView recyclerView = root.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        final List<SetItem> setItems = AppUtils.buildQuestionTypeItems(this, selectedOperations);
        for (int i = 0; i < selectedQuestionTypes.size(); i++) {
            for (int j = 0; j < setItems.size(); j++) {
                if (selectedQuestionTypes.get(i).equals(setItems.get(j).name)) {
                    setItems.get(j).setSelected(true);
                }
            }
        }
        final SelectionAdapter adapter = new SelectionAdapter(this, setItems);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new SelectionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                toggleQuestionType(setItems, adapter, position);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        okButton.setOnClickListener(view -> onQuestionTypesConfirmed(dialog, view));
        cancelButton.setOnClickListener(view -> onQuestionTypesCancelled(dialog, view));
    }

    /**
     * Loads category rows in the background behind a new wait dialog, then shows the category
     * dialog on the main thread.
     */
    public class PrepareDataTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            showCategoryDialog();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(WorkSheetActivityAdvanced.this);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voidArr) {
            loadAllQuestions();
            return null;
        }
    }

    /**
     * The typed paper title if there is one, otherwise the multi_operation_pdf string.
     */
    private String getQuestionTypeLabel() {
        if (isFilled(paperTitleEdit)) {
            return paperTitleEdit.getText().toString();
        }
        return getString(R.string.multi_operation_pdf);
    }

    /**
     * Rebuilds categoryItems from scratch for every chosen set name. The operation codes passed on
     * are 0 for addition, 1 for subtraction, 3 for division and 2 for multiplication, and each is
     * loaded once per chosen number type.
     */
    public void loadAllQuestions() {
        categoryItems.clear();
        for (int i = 0; i < selectedOperations.size(); i++) {
            boolean isIntegerSelected = selectedOperationTypes.contains(1);
            boolean isDecimalSelected = selectedOperationTypes.contains(2);
            // With addition, both number types, and only with_carry among the question types, four
            // loads are made. The two without_carry loads return early, leaving with-carry rows
            // for integer and decimal.
            if (selectedOperations.get(i).equals(getString(R.string.addition))) {
                if (isIntegerSelected) {
                    loadQuestions(getString(R.string.with_carry), 0, true, getString(R.string.str_true), 1);
                    loadQuestions(getString(R.string.without_carry), 0, true, getString(R.string.str_false), 1);
                }
                if (isDecimalSelected) {
                    loadQuestions(getString(R.string.with_carry), 0, true, getString(R.string.str_true), 2);
                    loadQuestions(getString(R.string.without_carry), 0, true, getString(R.string.str_false), 2);
                }
            }
            if (selectedOperations.get(i).equals(getString(R.string.subtraction))) {
                if (isIntegerSelected) {
                    loadQuestions(getString(R.string.with_borrow), 1, true, getString(R.string.str_true), 1);
                    loadQuestions(getString(R.string.without_borrow), 1, true, getString(R.string.str_false), 1);
                }
                if (isDecimalSelected) {
                    loadQuestions(getString(R.string.with_borrow), 1, true, getString(R.string.str_true), 2);
                    loadQuestions(getString(R.string.without_borrow), 1, true, getString(R.string.str_false), 2);
                }
            }
            if (selectedOperations.get(i).equals(getString(R.string.division))) {
                if (isIntegerSelected) {
                    loadQuestions(getString(R.string.with_remainder), 3, true, getString(R.string.str_true), 1);
                    loadQuestions(getString(R.string.without_remainder), 3, true, getString(R.string.str_false), 1);
                }
                if (isDecimalSelected) {
                    loadQuestions(getString(R.string.with_remainder), 3, true, getString(R.string.str_true), 2);
                    loadQuestions(getString(R.string.without_remainder), 3, true, getString(R.string.str_false), 2);
                }
            }
            if (selectedOperations.get(i).equals(getString(R.string.multiplication))) {
                if (isIntegerSelected) {
                    // Multiplication has no true/false split, so all its rows load with no correct
                    // key.
                    loadQuestions(getString(R.string.with_remainder), 2, false, null, 1);
                }
                if (isDecimalSelected) {
                    loadQuestions(getString(R.string.with_remainder), 2, false, null, 2);
                }
            }
        }
    }

    /**
     * Adds one root question built from a random entry of rootCodes; when rootCodes is empty,
     * nothing is added and the total falls short.
     */
    public void addRandomRootQuestion(int idCounter) {
        Random random = new Random();
        if (!rootCodes.isEmpty()) {
            int index = 0;
            try {
                index = random.nextInt(rootCodes.size());
            } catch (Exception e) {
                e.printStackTrace();
            }
            int type = 0;
            try {
                type = rootCodes.get(index);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Stored with type 3 and the root code, which both PDF sections use to decide whether
            // to draw the sign image.
            GeneratorResult result = generateRootQuestion(type);
            if (result != null) {
                worksheetQuestions.add(new WorksheetQuestion(idCounter, result.question, result.answer, 3, type));
            }
        }
    }

    /**
     * Maps root codes 5 to 10 onto the generator's matching level methods; any other code returns
     * null, and addRandomRootQuestion then adds nothing.
     */
    public GeneratorResult generateRootQuestion(int type) {
        if (type == 5) {
            return generatorFactory.getLevel5();
        }
        if (type == 6) {
            return generatorFactory.getLevel6();
        }
        if (type == 7) {
            return generatorFactory.getLevel7();
        }
        if (type == 8) {
            return generatorFactory.getLevel8();
        }
        if (type == 9) {
            return generatorFactory.getLevel9();
        }
        if (type == 10) {
            return generatorFactory.getLevel10();
        }
        return null;
    }

    /**
     * Hides the soft keyboard using the school name field's window token; any failure is ignored.
     */
    public void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(schoolNameEdit.getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    /**
     * True when the multiplication string contains any chosen set name, which includes an exact
     * match.
     */
    public boolean hasMultiplication() {
        for (int i = 0; i < selectedOperations.size(); i++) {
            if (getString(R.string.multiplication).contains(selectedOperations.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the addition, subtraction or division string contains any chosen set name.
     */
    public boolean hasAddSubOrDivision() {
        for (int i = 0; i < selectedOperations.size(); i++) {
            if (getString(R.string.addition).contains(selectedOperations.get(i)) || getString(R.string.subtraction).contains(selectedOperations.get(i)) || getString(R.string.division).contains(selectedOperations.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Re-syncs the selections with setItems after an apply method has rewritten it. With
     * selectedSetIds [2, 8] and a new list offering ids 1 to 4, only 2 is kept and rootCodes ends
     * empty; names are filtered the same way.
     */
    public void refreshSelections() {
        allSetNames.clear();
        allSetIds.clear();
        for (int i = 0; i < setItems.size(); i++) {
            allSetNames.add(setItems.get(i).name);
            allSetIds.add(setItems.get(i).id);
        }
        // Keep only the selections that are still offered by the current set list
        List<Integer> existingIds = new ArrayList<>(selectedSetIds);
        selectedSetIds.clear();
        List<String> existingOps = new ArrayList<>(selectedOperations);
        selectedOperations.clear();
        // rootCodes is rebuilt from the kept ids rather than filtered, so it keeps holding exactly
        // the kept ids of 5 or more.
        rootCodes.clear();
        for (int i = 0; i < existingOps.size(); i++) {
            if (allSetNames.contains(existingOps.get(i))) {
                selectedOperations.add(existingOps.get(i));
            }
        }
        for (int i = 0; i < existingIds.size(); i++) {
            if (allSetIds.contains(existingIds.get(i))) {
                selectedSetIds.add(existingIds.get(i));
                if (existingIds.get(i) >= 5) {
                    rootCodes.add(existingIds.get(i));
                }
            }
        }
        updateCountLabels();
    }
}
