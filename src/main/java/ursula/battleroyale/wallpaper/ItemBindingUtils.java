package ursula.battleroyale.wallpaper;

import android.database.Cursor;
import android.view.View;

/**
 * Binds the cursor's current row to a list cell.
 */
public interface ItemBindingUtils {
    void bind(View cell, Cursor cursor, int placeholderResId);
}
