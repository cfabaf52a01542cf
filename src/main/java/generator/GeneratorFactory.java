/*
 * Each getLevel method draws one base and turns it into a question string and its answer string.
 * Power levels show the base with a superscript, and root levels ask for the power and expect the
 * base. The decimal levels scale the base down to tenths, so their answers have two or three
 * decimal places at most. All values stay small enough for int: the largest is a cube of 20, which
 * is 8000.
 */
package generator;

import android.content.Context;

import com.dalvetec.chamela.mind_math.brain_math_challenges.R;

import java.math.BigDecimal;
import java.util.Random;

import model.GeneratorResult;

/**
 * Questions of the worksheet's root sets: 5 square, 6 cube, 7 decimal square, 8 square root,
 * 9 decimal cube, 10 cube root. A root question is the number under the sign; the worksheet draws
 * the sign itself. Easy questions use bases up to 10, others up to 20.
 */
public class GeneratorFactory {

    private final Random random = new Random();
    private final int maxBase;

    /** forPrint: the questions go to a printed worksheet, so powers are written with ² and ³. */
    public GeneratorFactory(Context context, String difficulty, boolean forPrint) {
        // Only an exact match with the easy string gives 10; any other difficulty, null included,
        // gives 20.
        maxBase = context.getString(R.string.easy).equals(difficulty) ? 10 : 20;
    }

    private int base() {
        // nextInt(maxBase - 1) gives 0 to maxBase - 2, so the base runs from 2 to maxBase: 2 to 10
        // on easy and 2 to 20 otherwise.
        return 2 + random.nextInt(maxBase - 1);
    }

    public GeneratorResult getLevel5() {
        int n = base();
        return new GeneratorResult(n + "²", String.valueOf(n * n));
    }

    public GeneratorResult getLevel6() {
        int n = base();
        return new GeneratorResult(n + "³", String.valueOf(n * n * n));
    }

    public GeneratorResult getLevel7() {
        // valueOf(n, 1) is n at scale 1, so n tenths: a base of 13 gives 1.3, which squares to
        // 1.69.
        BigDecimal n = BigDecimal.valueOf(base(), 1);
        // stripTrailingZeros drops the zeros that scale adds: base 10 asks 1.0², and 1.00 becomes
        // the answer 1.
        return new GeneratorResult(n.toPlainString() + "²", n.pow(2).stripTrailingZeros().toPlainString());
    }

    public GeneratorResult getLevel8() {
        int n = base();
        // The square is the question and the base is the answer, so every root comes out whole:
        // base 7 asks 49 and expects 7.
        return new GeneratorResult(String.valueOf(n * n), String.valueOf(n));
    }

    public GeneratorResult getLevel9() {
        BigDecimal n = BigDecimal.valueOf(base(), 1);
        // A base of 13 asks 1.3³ and expects 2.197; a base of 20 asks 2.0³ and expects 8.
        return new GeneratorResult(n.toPlainString() + "³", n.pow(3).stripTrailingZeros().toPlainString());
    }

    public GeneratorResult getLevel10() {
        int n = base();
        return new GeneratorResult(String.valueOf(n * n * n), String.valueOf(n));
    }
}
