/*
 * Item pager screen: it reads the theme and the open-in-app flag from the intent before the base
 * onCreate, wires the pager to the subclass's adapter, and starts a loader over the channel's
 * items. Each load swaps the cursor into the adapter, and only the first load jumps to the tapped
 * item. The menu is rebuilt on every page change and every load, so it follows the item shown.
 */
package ursula.battleroyale.wallpaper;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.Menu;

/**
 * Pager over the items of the list's channel (CHANNELID), opened at the tapped item (POSITION).
 */
public abstract class neWkoRRssCntAct extends neWkoRActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    protected CursorFragmentPagerAdapter pagerAdapter;
    protected ViewPager viewPager;
    /** OPEN_LINK_IN_APP: pages show the item's link, and can be refreshed. */
    protected boolean refreshEnabled;

    protected abstract CursorFragmentPagerAdapter createPagerAdapter();
    protected abstract void onPreCreate(Bundle savedInstanceState);
    protected abstract ViewPager getPager();
    protected abstract int getMenuResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        int themeResId = intent.getIntExtra("ThemeResourceId", 0);
        // Zero means there is no theme extra; setTheme must come before super.onCreate sets the
        // content view.
        if (themeResId != 0) {
            setTheme(themeResId);
        }
        refreshEnabled = intent.getBooleanExtra("OPEN_LINK_IN_APP", false);
        // Runs before super.onCreate, so the subclass can prepare before its content view is set.
        onPreCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        setTitle(intent.getStringExtra("FEED_LIST_ACTIVITY_TITLE"));
        pagerAdapter = createPagerAdapter();
        viewPager = getPager();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidateOptionsMenu();
            }
        });
        // Loader id 0; on recreation, initLoader reuses the existing loader and its cursor rather
        // than starting a new load.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return String.valueOf(getTitle());
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The list's selection and order, so that POSITION names the same item here.
        String[] selectionArgs = { Long.toString(getIntent().getLongExtra("CHANNELID", -1)) };
        return new CursorLoader(this, RSSContract.Item.CONTENT_URI, null, "channel_id = ?", selectionArgs, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A null cursor in the adapter marks the first load, so POSITION is applied only once and
        // later reloads keep the page the user is on.
        boolean first = pagerAdapter.getCursor() == null;
        pagerAdapter.swapCursor(cursor);
        if (first) {
            viewPager.setCurrentItem(getIntent().getIntExtra("POSITION", 0), false);
        }
        invalidateOptionsMenu();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        pagerAdapter.swapCursor(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(getMenuResId(), menu);
        return super.onCreateOptionsMenu(menu);
    }

    private static String getColumnText(Cursor cursor, String column) {
        String value = cursor.getString(cursor.getColumnIndexOrThrow(column));
        // Null columns read as empty text, so the fallbacks below treat null and empty alike.
        return value == null ? "" : value;
    }

    /** The item's HTML (content, else description, else summary), led by its photo unless the HTML shows it. */
    public static String getItemContent(Cursor cursor) {
        String html = getColumnText(cursor, "content");
        if (html.equals("")) {
            html = getColumnText(cursor, "description");
        }
        if (html.equals("")) {
            html = getColumnText(cursor, "summary");
        }
        String mediaLink = getColumnText(cursor, "media_link");
        // Example: with empty content, description "<p>Hi</p>" and a media_link not found in it,
        // the result is the img paragraph followed by "<p>Hi</p>"; if the HTML already contains
        // the link, it is returned unchanged.
        if (!mediaLink.equals("") && !html.contains(mediaLink)) {
            html = "<p><img src=\"" + mediaLink + "\" style=\"max-width:100%\"/></p>" + html;
        }
        return html;
    }
}
