package com.dalvetec.brain_train_math_lab.ui;

/**
 * Stand-in for the quiz that plays a level, which this project does not hold: a plain screen that the other screens
 * can start.
 */
public class MixedQuizActivityAdvanced extends BaseActivity {
}
