/*
 * Fills a grid cell from the cursor's current row, given a placeholder image.
 */
package ursula.battleroyale.wallpaper;

import android.database.Cursor;
import android.view.View;

public interface ItemBindingUtils {
    void bind(View cell, Cursor cursor, int placeholderResId);
}
