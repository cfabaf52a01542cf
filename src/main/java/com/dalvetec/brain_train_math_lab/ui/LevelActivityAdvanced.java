package com.dalvetec.brain_train_math_lab.ui;

/**
 * Stand-in for the fraction level list, which this project does not hold: a plain screen that the other screens
 * can start.
 */
public class LevelActivityAdvanced extends BaseActivity {
}
