/*
 * create picks one of four builders by kind, and any kind other than 1, 2 or 3 gives a power
 * question. Each builder fills a QuizQuestion with its operands, its question text and its answer.
 * It then draws three distinct wrong options near the answer and shuffles them in with it.
 * Arithmetic runs on BigDecimal so decimal results carry no binary rounding, and plain gives every
 * number a single written form.
 */
package generator;

import android.content.Context;

import com.dalvetec.chamela.mind_math.brain_math_challenges.R;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import model.QuizQuestion;

/**
 * Daily-quiz questions of four kinds: 1 integer and 2 decimal arithmetic, 3 fractions, 4 a square
 * or a cube. Options are written exactly like the answer, so a tap compares as text.
 */
public class QuestionFactory {

    private static final Random RANDOM = new Random();

    public static QuizQuestion create(Context context, int kind) {
        switch (kind) {
            case 1:
                return arithmetic(context, 1);
            case 2:
                return arithmetic(context, 10);
            case 3:
                return fraction(context);
            default:
                return power();
        }
    }

    /** divisor 1 gives whole numbers, 10 numbers with one decimal place. */
    private static QuizQuestion arithmetic(Context context, int divisor) {
        QuizQuestion question = new QuizQuestion();
        question.numberType = divisor == 1 ? 1 : 2;
        question.divisor = divisor;
        // 0 is addition, 1 subtraction, 2 multiplication and 3 division, each with equal odds.
        int operation = RANDOM.nextInt(4);
        BigDecimal scale = BigDecimal.valueOf(divisor);
        BigDecimal first;
        BigDecimal second;
        BigDecimal answer;
        if (operation == 3) {
            question.sign = context.getString(R.string.division_sign);
            // A whole divisor from 2 to 9 and a whole quotient from 2 to 20.
            second = BigDecimal.valueOf(2 + RANDOM.nextInt(8));
            BigDecimal quotient = BigDecimal.valueOf(2 + RANDOM.nextInt(19));
            if (RANDOM.nextBoolean()) {
                // A whole quotient and a remainder below the divisor.
                question.operationSet = context.getString(R.string.str_division_set);
                // 1 + nextInt(second × divisor − 1) counts 1/divisor units, so the remainder is
                // above 0 and below the divisor. With divisor 4 it is 1 to 3 for whole numbers and
                // 0.1 to 3.9 for decimals. Since second is at least 2, nextInt never gets 0.
                BigDecimal remainder = BigDecimal.valueOf(1 + RANDOM.nextInt(second.intValue() * divisor - 1))
                        .divide(scale);
                // Dividend = quotient × divisor + remainder: 7 × 4 + 3 = 31 asks 31 ÷ 4, with
                // answer 7 and remainder 3.
                first = quotient.multiply(second).add(remainder);
                answer = quotient;
                // doubleValue writes a whole decimal remainder with .0, so 20 tenths is written
                // 2.0.
                question.remainder = divisor == 1 ? remainder.toPlainString()
                        : String.valueOf(remainder.doubleValue());
            } else {
                question.operationSet = context.getString(R.string.division_set);
                // Dividing by 1 or 10 is always exact, so it never throws. A quotient of 13 with
                // decimals gives the answer 1.3, and with divisor 6 the dividend is 7.8.
                answer = quotient.divide(scale);
                first = answer.multiply(second);
            }
        } else {
            // From 10 to 99 for whole numbers, or 1 to 9.9 in tenths for decimals.
            first = BigDecimal.valueOf(10 + RANDOM.nextInt(90)).divide(scale);
            // Multiplication keeps a whole second factor from 2 to 9, so a decimal product has one
            // place: 4.7 × 3 = 14.1.
            second = BigDecimal.valueOf(operation == 2 ? 2 + RANDOM.nextInt(8) : 10 + RANDOM.nextInt(90));
            if (operation != 2) {
                second = second.divide(scale);
            }
            if (operation == 0) {
                question.sign = "+";
                question.operationSet = context.getString(R.string.addition_set);
                answer = first.add(second);
            } else if (operation == 1) {
                question.sign = "-";
                question.operationSet = context.getString(R.string.subtraction_set);
                // The larger value goes first, so the difference is never negative; equal operands
                // give 0.
                if (first.compareTo(second) < 0) {
                    BigDecimal larger = second;
                    second = first;
                    first = larger;
                }
                answer = first.subtract(second);
            } else {
                question.sign = "×";
                question.operationSet = context.getString(R.string.multiplication_set);
                answer = first.multiply(second);
            }
        }
        question.firstOperand = plain(first);
        question.secondOperand = plain(second);
        question.question = question.firstOperand + " " + question.sign + " " + question.secondOperand;
        question.answer = plain(answer);
        // One unit at the answer's precision: 1 for whole numbers and 0.1 for decimals.
        BigDecimal step = BigDecimal.ONE.divide(scale);
        List<String> wrong = new ArrayList<>();
        while (wrong.size() < 3) {
            // Up to five steps either side, kept only if positive, different from the answer and
            // new. The answer is never negative, so the five upward offsets are always valid and
            // three options are always found.
            BigDecimal near = answer.add(step.multiply(BigDecimal.valueOf(RANDOM.nextInt(11) - 5)));
            String option = plain(near);
            if (near.signum() > 0 && !option.equals(question.answer) && !wrong.contains(option)) {
                wrong.add(option);
            }
        }
        question.options = shuffled(question.answer, wrong);
        return question;
    }

    /** Two fractions of one denominator; the answer in lowest terms, always with a slash. */
    private static QuizQuestion fraction(Context context) {
        QuizQuestion question = new QuizQuestion();
        question.numberType = 3;
        String slash = context.getString(R.string.slash);
        // Denominators run from 2 to 10, and numerators from 1 to denominator − 1, so both
        // operands are proper fractions.
        int denominator = 2 + RANDOM.nextInt(9);
        int a = 1 + RANDOM.nextInt(denominator - 1);
        int b = 1 + RANDOM.nextInt(denominator - 1);
        int operation = RANDOM.nextInt(4);
        int numerator;
        int answerDenominator;
        // For subtraction the larger numerator goes first, so the result is 0 or more.
        if (operation == 1 && a < b) {
            int larger = b;
            b = a;
            a = larger;
        }
        if (operation == 0) {
            question.sign = "+";
            numerator = a + b;
            answerDenominator = denominator;
        } else if (operation == 1) {
            question.sign = "-";
            numerator = a - b;
            answerDenominator = denominator;
        } else if (operation == 2) {
            question.sign = "×";
            numerator = a * b;
            // With equal denominators, a/d × b/d = ab/d²: 2/3 × 2/3 = 4/9.
            answerDenominator = denominator * denominator;
        } else {
            question.sign = context.getString(R.string.division_sign);
            // The equal denominators cancel, so a/d ÷ b/d = a/b: 3/5 ÷ 2/5 = 3/2.
            numerator = a;
            answerDenominator = b;
        }
        question.firstOperand = a + slash + denominator;
        question.secondOperand = b + slash + denominator;
        // No spaces around the sign here, unlike the arithmetic questions.
        question.question = question.firstOperand + question.sign + question.secondOperand;
        // 4/2 is written 2/1, and a zero difference is written 0/1.
        question.answer = lowest(numerator, answerDenominator, slash);
        List<String> wrong = new ArrayList<>();
        while (wrong.size() < 3) {
            // The numerator is within 3 of the answer's but at least 1, and the denominator is up
            // to 2 larger. Each pair is reduced like the answer, so pairs that reduce to the same
            // fraction count once.
            String option = lowest(Math.max(1, numerator + RANDOM.nextInt(7) - 3),
                    answerDenominator + RANDOM.nextInt(3), slash);
            if (!option.equals(question.answer) && !wrong.contains(option)) {
                wrong.add(option);
            }
        }
        question.options = shuffled(question.answer, wrong);
        return question;
    }

    /** questionType 3 asks a square, 5 a cube; the question is the base. */
    private static QuizQuestion power() {
        QuizQuestion question = new QuizQuestion();
        question.numberType = 4;
        question.questionType = RANDOM.nextBoolean() ? 3 : 5;
        // Squares of 2 to 20 and cubes of 2 to 10, so answers are at most 400 or 1000.
        int base = 2 + RANDOM.nextInt(question.questionType == 3 ? 19 : 9);
        int answer = question.questionType == 3 ? base * base : base * base * base;
        question.question = String.valueOf(base);
        question.answer = String.valueOf(answer);
        List<String> wrong = new ArrayList<>();
        while (wrong.size() < 3) {
            // Within 10 of the answer. The smallest answer is 4, and even it has enough positive
            // neighbours, so the loop ends.
            int near = answer + RANDOM.nextInt(21) - 10;
            if (near > 0 && near != answer && !wrong.contains(String.valueOf(near))) {
                wrong.add(String.valueOf(near));
            }
        }
        question.options = shuffled(question.answer, wrong);
        return question;
    }

    private static String plain(BigDecimal value) {
        return value.stripTrailingZeros().toPlainString();
    }

    private static String lowest(int numerator, int denominator, String slash) {
        // Divides both parts by their greatest common divisor. gcd(0, d) is d, so 0/d becomes 0/1.
        // Every caller passes a denominator of at least 1.
        int gcd = BigInteger.valueOf(numerator).gcd(BigInteger.valueOf(denominator)).intValue();
        return numerator / gcd + slash + denominator / gcd;
    }

    private static List<String> shuffled(String answer, List<String> wrong) {
        List<String> options = new ArrayList<>(wrong);
        options.add(answer);
        // The shared Random decides the answer's slot among the four entries.
        Collections.shuffle(options, RANDOM);
        return options;
    }
}
