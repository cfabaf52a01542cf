/*
 * generate builds one multiple-choice question from the LearnProgress held by this generator. The
 * progress object is read on each call, so changes to its fields show in later questions. The
 * multiplier comes from the page and the index, and the wrong options are drawn near the answer
 * before all four are shuffled.
 */
package generator;

import android.content.Context;

import com.dalvetec.chamela.mind_math.brain_math_challenges.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import adapters.TablePagerAdapter;
import models.LearnProgress;
import models.QuizQuestion2;

/**
 * Questions of the saved table page: index i asks table × (10 × page + i % 10 + 1), so every
 * index of a quiz falls on a row of that page. Four options, one of them the answer.
 */
public class QuizGenerator {

    private final Context context;
    private final LearnProgress progress;
    private final Random random = new Random();

    public QuizGenerator(Context context, LearnProgress progress) {
        this.context = context;
        this.progress = progress;
    }

    public QuizQuestion2 generate(int index) {
        // A table of 0, as before anything is saved, is asked as table 1.
        int table = Math.max(progress.table, 1);
        // With 10 rows per page, page 2 and index 13 give 2 × 10 + 3 + 1 = 24; for table 7 the
        // answer is 168.
        int multiplier = progress.page * TablePagerAdapter.ROWS_PER_PAGE
                + index % TablePagerAdapter.ROWS_PER_PAGE + 1;
        int answer = table * multiplier;
        List<String> options = new ArrayList<>();
        options.add(String.valueOf(answer));
        while (options.size() < 4) {
            // Near misses: a row or two of the table away, or a few units off.
            int wrong = random.nextBoolean()
                    ? answer + table * (random.nextInt(5) - 2)
                    : answer + random.nextInt(9) - 4;
            // Drops non-positive values and repeats, including a zero offset. The answer is at
            // least 1, so answer + 1 to answer + 4 are always positive and new, and the loop
            // always fills four options.
            if (wrong > 0 && !options.contains(String.valueOf(wrong))) {
                options.add(String.valueOf(wrong));
            }
        }
        Collections.shuffle(options, random);
        return new QuizQuestion2(context.getString(R.string.table_question, table, multiplier),
                options, String.valueOf(answer));
    }
}
