/*
 * Holds one table row as four strings, the two operands, the operator between them and the answer,
 * all set by the constructor.
 */
package model;

/**
 * One question row of a data table.
 */
public class SearchRow {
    public String operand1;
    public String operator;
    public String operand2;
    public String answer;

    public SearchRow(String operand1, String operator, String operand2, String answer) {
        this.operand1 = operand1;
        this.operator = operator;
        this.operand2 = operand2;
        this.answer = answer;
    }
}
