/*
 * Feeds a fragment pager from a cursor: the page count follows the cursor's rows, and a subclass
 * builds each page from the row the cursor has been moved to.
 */
package ursula.battleroyale.wallpaper;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * A page per cursor row; getItem(Cursor) gets the cursor moved to its row.
 */
public abstract class CursorFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private Cursor cursor;

    public CursorFragmentPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
    }

    public abstract Fragment getItem(Cursor cursor);

    public Cursor getCursor() {
        return cursor;
    }

    public void swapCursor(Cursor newCursor) {
        // The old cursor is not closed here; whoever supplied it keeps ownership of it.
        cursor = newCursor;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // All pages share one cursor, so a subclass must read the row inside getItem(Cursor)
        // before anything moves the cursor again.
        cursor.moveToPosition(position);
        return getItem(cursor);
    }

    @Override
    public int getCount() {
        return cursor == null ? 0 : cursor.getCount();
    }
}
