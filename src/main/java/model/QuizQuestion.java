/*
 * Holds a daily-quiz question as public fields, with setters for options and answer. divisor and
 * operationSet have defaults, so an integer question needs neither assigned, and remainder stays
 * null unless set.
 */
package model;

import java.util.List;

/**
 * A daily-quiz question. numberType 1 integer, 2 decimal, 3 fraction, 4 square or cube
 * (questionType 3 square, 5 cube). Integer and decimal questions show firstOperand, then sign and
 * secondOperand; divisor is 1 for integers and 10 for decimals. A division with operationSet
 * str_division_set has a remainder. Fractions are written with the slash string.
 */
public class QuizQuestion {
    public int numberType;
    public int questionType;
    public String question;
    public List<String> options;
    public String answer;
    public String sign;
    public String firstOperand;
    public String secondOperand;
    public int divisor = 1;
    public String operationSet = "";
    public String remainder;

    public void setOptions(List<String> options) {
        this.options = options;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
