/*
 * Wraps one private SharedPreferences file holding two booleans: the premium flag and whether the
 * tutorial was shown, both false until written. getInstance builds a new object on each call, but
 * every instance reads the same file, so a value written through one is seen by the others.
 */
package billing;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Premium state and one-time hints. Billing stand-in: no store is linked, so the app is never
 * premium unless a test calls setPremium itself.
 */
public class PremiumManager {

    private final SharedPreferences prefs;

    private PremiumManager(Context context) {
        prefs = context.getSharedPreferences("premium_prefs", Context.MODE_PRIVATE);
    }

    public static PremiumManager getInstance(Context context) {
        return new PremiumManager(context);
    }

    public boolean isPremium() {
        return prefs.getBoolean("premium", false);
    }

    /** For tests only: nothing in the app buys premium. */
    public void setPremium(boolean premium) {
        // apply writes to disk in the background, while reads see the new value at once.
        prefs.edit().putBoolean("premium", premium).apply();
    }

    public boolean isTutorialShown() {
        return prefs.getBoolean("tutorial_shown", false);
    }

    public void setTutorialShown(boolean shown) {
        prefs.edit().putBoolean("tutorial_shown", shown).apply();
    }
}
