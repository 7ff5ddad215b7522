/*
 * Builds intents and titles for screens: an Up intent that returns to a screen already in the
 * task, and a screen title looked up by the screen's position in a string array.
 */
package ursula.battleroyale.wallpaper;

import android.content.Context;
import android.content.Intent;

public final class ActivityUtils {

    /** An intent back to an existing screen of the given class. */
    public static Intent createUpIntent(Context context, Class<?> activityClass) {
        // CLEAR_TOP with SINGLE_TOP ends the screens above an existing instance and hands that
        // instance the intent instead of making a new one.
        return new Intent(context, activityClass).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    /** Example: entry "neWkoRRss4" of activity_000_classes has the title neWkoRRss4_activity_title. */
    public static String getTitleForActivityIndex(Context context, int index) {
        String name = context.getResources().getStringArray(R.array.activity_000_classes)[index];
        return context.getString(context.getResources().getIdentifier(name + "_activity_title", "string",
                context.getPackageName()));
    }
}
