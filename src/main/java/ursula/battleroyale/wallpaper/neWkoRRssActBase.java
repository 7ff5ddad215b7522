/*
 * Runs a feed list screen backed by a content provider. On create and resume it records the feed
 * URL as a channel row and decides whether the stored copy is stale. If it is, it starts a
 * background service to fetch the feed, while a cursor loader fills the list with that channel's
 * items. Two broadcast receivers link the service back to the screen: a start receiver, registered
 * while the screen is visible, shows the refresh indicator; a response receiver, registered only
 * while a fetch is pending, hides it and stamps the channel's last_update. Pausing unregisters
 * both receivers and stops the service, and resuming registers again and checks staleness again.
 */
package ursula.battleroyale.wallpaper;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

abstract public class neWkoRRssActBase extends neWkoRRecyclerActivity
        implements
        LoaderManager.LoaderCallbacks,
        RSSAdapter.OnItemOpenListener,
        RSSAdapter.OnItemShareListener {

    /**
     * Set in onCreate; both receivers compare broadcast URLs against it.
     */
    private String feedUrl;
    /**
     * Position of this class in the activity_000_classes array, found in onCreate; it stays -1
     * when no entry matches. openItem passes it on to look up the list title.
     */
    int activityIndex = -1;
    /**
     * Provider id of the feed's channel row, set by refreshFeed. The loader's selection and the
     * detail intents both use it, so it must be set before initLoader runs.
     */
    private long channelId = -1;
    private MenuItem refreshItem;
    /**
     * Records a show request that came before the menu existed; onCreateOptionsMenu replays it
     * once refreshItem is known.
     */
    private boolean refreshPending = false;
    /**
     * Non-null while a fetch started by refreshFeed awaits its result; refreshFeed does nothing
     * while it is set, so only one fetch is started at a time.
     */
    private RSSResponseReceiver responseReceiver;
    private RSSStartReceiver startReceiver;

    protected abstract int getViewType();
    protected abstract void putExtras(Intent intent);
    protected abstract String loadFeedUrl();
    protected abstract boolean supportsMedia();
    protected abstract boolean removeStaleItems();
    protected abstract String getAnalyticsType();
    protected abstract String getActivityTitle();
    protected abstract void stopRefreshing();
    @Override
    protected String getActivityTitleForAnalytics() {
        return getActivityTitle();
    }
    @Override
    protected String getActivityTypeForAnalytics() {
        return getAnalyticsType();
    }
    protected abstract void startRefreshing();
    protected abstract Class<?> getPhotoActivityClass();
    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
    protected abstract Intent getUpIntent();
    public abstract int getThemeResId();

    @Override
    public final void openItem(Cursor cursor, int position) {
        Intent intent = null;
        if (position >= 0) {
            final String rowUrl = cursor.getString(
                    cursor.getColumnIndexOrThrow("link"));
            switch (getViewType()) {
                case ItemAction.ITEM_BROWSER:
                    try {
                        BrowserUtils.openUrl(this, rowUrl);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(this, R.string.error_loading_url, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case ItemAction.ITEM_IN_APP:
                    intent = new Intent(this, getPhotoActivityClass());
                    // If the detail activity is already in the task, the activities above it are
                    // closed and it comes to the top instead of a second copy being stacked.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("OPEN_LINK_IN_APP", true);
                    intent.putExtra("POSITION", position);
                    intent.putExtra("CHANNELID", channelId);
                    intent.putExtra("FEED_LIST_ACTIVITY_TITLE", ActivityUtils.getTitleForActivityIndex(this, activityIndex));
                    intent.putExtra("SUPPRESS_ADMOB", false);
                    intent.putExtra("SUPPRESS_ADS", false);
                    intent.putExtra("UP_INTENT", getUpIntent());
                    intent.putExtra("ONLY_SHOW_ITEMS_IN_FEED", false);
                    intent.putExtra("ThemeResourceId", getThemeResId());
                    break;
                case ItemAction.ITEM_DETAIL:
                    intent = new Intent(this, getPhotoActivityClass());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("OPEN_LINK_IN_APP", false);
                    intent.putExtra("POSITION", position);
                    intent.putExtra("CHANNELID", channelId);
                    intent.putExtra("FEED_LIST_ACTIVITY_TITLE", ActivityUtils.getTitleForActivityIndex(this, activityIndex));
                    intent.putExtra("SUPPRESS_ADMOB", false);
                    intent.putExtra("SUPPRESS_ADS", false);
                    intent.putExtra("UP_INTENT", getUpIntent());
                    intent.putExtra("ONLY_SHOW_ITEMS_IN_FEED", false);
                    intent.putExtra("ThemeResourceId", getThemeResId());
                    break;
            }
            if (intent != null) {
                // Subclass extras are added last, so a subclass can override any key set above.
                putExtras(intent);
                try {
                    ActivityLauncher.start(this, intent);
                } catch (ActivityNotFoundException e) {
                    // ignore error
                }
            }
        }
    }

    /**
     * Does nothing while a fetch is pending or when the feed URL is null or empty. The insert
     * returns the channel's URI, whose id becomes channelId. If that row can't be read back, no
     * fetch starts and channelId keeps its previous value.
     */
    public final void refreshFeed(boolean forceRefresh) {
        if (responseReceiver == null) {
            if (feedUrl != null && !feedUrl.equals("")) {
                ContentResolver resolver = getContentResolver();

                ContentValues values = new ContentValues();
                values.put("title", feedUrl);
                values.put("link", feedUrl);
                Uri channelUri = resolver.insert(RSSContract.Channel.CONTENT_URI, values);

                final boolean refresh;
                final String currentDate = RSSDateUtils.getCurrentDate();
                Cursor cursor = resolver.query(channelUri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    channelId = ContentUris.parseId(channelUri);
                    if (forceRefresh) {
                        refresh = true;
                    } else {
                        final String lastUpdateDate = cursor.getString(cursor.getColumnIndexOrThrow("last_update"));
                        // An empty or unparsable last_update counts as stale. An empty value is
                        // what the update below leaves behind when a fetch was started but never
                        // reported back.
                        if (lastUpdateDate != null && !lastUpdateDate.equals("")) {
                            Date lastUpdate = RSSDateUtils.parseDate(lastUpdateDate);
                            if (lastUpdate != null) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(lastUpdate);
                                calendar.add(Calendar.MINUTE, 5); // refresh once the last update is five minutes old
                                lastUpdate = calendar.getTime();
                                Date now = RSSDateUtils.parseDate(currentDate);
                                // Starting at -1 means the feed counts as stale if the current
                                // date can't be parsed. Example: a last update of 10:00 becomes
                                // 10:05; at 10:03 compareTo is positive and no fetch starts, and
                                // at 10:06 it is negative and a fetch starts.
                                int calCompare = -1;
                                if (lastUpdate != null && now != null) {
                                    calCompare = lastUpdate.compareTo(now);
                                }
                                refresh = (calCompare < 0);
                            } else {
                                refresh = true;
                            }
                        } else {
                            refresh = true;
                        }
                    }
                    cursor.close();
                } else {
                    refresh = false;
                }
                if (refresh) {
                    // Forced refreshes come from the swipe gesture or the menu, so the subclass's
                    // indicator is started only for the automatic staleness check.
                    if (! forceRefresh) {
                        startRefreshing();
                    }
                    IntentFilter responseFilter = new IntentFilter("ursula.battleroyale.wallpaper.intent.action.FEED_PROCESSED");
                    responseFilter.addCategory(Intent.CATEGORY_DEFAULT);
                    responseReceiver = new RSSResponseReceiver();
                    // The receiver is registered before the service starts so that an early result
                    // broadcast can't arrive with no receiver listening.
                    registerReceiver(responseReceiver, responseFilter);

                    ContentValues updateValuesForUpdateDate = new ContentValues();
                    updateValuesForUpdateDate.put("last_update", "");
                    // Clearing last_update marks the fetch as in flight. If the screen pauses
                    // before the result arrives, the empty date makes the next unforced
                    // refreshFeed fetch again; the response receiver writes the real date on
                    // success.
                    resolver.update(RSSContract.Channel.CONTENT_URI, updateValuesForUpdateDate, "_id=?", new String[] { "" + channelId });

                    Intent startServiceIntent = new Intent(this, neWkoRRssSrcv.class);
                    startServiceIntent.putExtra("URL", feedUrl);
                    startServiceIntent.putExtra("CHANNEL_ID", channelId);
                    startServiceIntent.putExtra("MEDIA_SUPPORT", supportsMedia());
                    startServiceIntent.putExtra("REMOVE_ITEMS_NOT_IN_FEED", removeStaleItems());
                    startService(startServiceIntent);
                } else {
                    unregisterResponseReceiver();
                }
            }
        }
    }

    /**
     * onCreate and onResume both call this on launch; the null check makes the second call a
     * no-op, so the receiver is registered only once.
     */
    private void registerStartReceiver() {
        if (startReceiver == null) {
            IntentFilter startFilter = new IntentFilter("ursula.battleroyale.wallpaper.intent.action.FEED_STARTING");
            startFilter.addCategory(Intent.CATEGORY_DEFAULT);
            startReceiver = new RSSStartReceiver();
            registerReceiver(startReceiver, startFilter);
        }
    }

    protected final void unregisterResponseReceiver() {
        if (responseReceiver != null) {
            unregisterReceiver(responseReceiver);
            responseReceiver = null;
        }
    }

    /**
     * Expands the refresh item's action view when the menu exists; otherwise it only remembers the
     * request for onCreateOptionsMenu.
     */
    protected final void showRefreshButton() {
        if (refreshItem != null) {
            MenuItemCompat.expandActionView(refreshItem);
            refreshPending = false;
        } else {
            refreshPending = true;
        }
    }

    protected final void hideRefreshButton() {
        if (refreshItem != null) {
            MenuItemCompat.collapseActionView(refreshItem);
        }
        // Also stops the subclass's own indicator, such as a swipe spinner, which the menu item
        // alone does not control.
        stopRefreshing();
        refreshPending = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        feedUrl = loadFeedUrl();
        // The class name is compared with the package name, a dot and each array entry. For
        // example, a subclass named by the third entry gets index 2; if nothing matches, the index
        // stays -1.
        if (activityIndex == -1) {
            String[] activityClassNames = getResources().getStringArray(R.array.activity_000_classes);
            final String selfClass = this.getClass().getName();
            final String pkg = getPackageName() + ".";
            int i = 0;
            for (String candidate : activityClassNames) {
                if (selfClass.equals(pkg + candidate)) {
                    activityIndex = i;
                    break;
                } else {
                    i++;
                }
            }
        }
        registerStartReceiver();
        // Runs before initLoader so channelId is already set when onCreateLoader builds its
        // selection; otherwise the selection would use -1.
        refreshFeed(false);
        if (feedUrl != null && !feedUrl.equals("")) {
            // Loader id 1 is the only id whose results onLoadFinished passes to the list.
            getSupportLoaderManager().initLoader(1, null, this);
        }
        AdHelper.loadContentAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        final String[] projection = {
                "_id",
                "title",
                "summary",
                "description",
                "content",
                "link",
                "media_link",
                "pubdate",
                "_data",
                "thumb",
        };
        final String selection = "channel_id = ?";
        final String[] selectionArgs = { Long.toString(channelId) };
        // Only rows of the current channel are queried, in the provider's default order since no
        // sort is given.
        return new CursorLoader(this, RSSContract.Item.CONTENT_URI, projection, selection, selectionArgs, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        refreshItem = menu.findItem(R.id.refresh);
        if (refreshPending) {
            showRefreshButton();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        switch (loader.getId()) {
            case 1:
                // Hands the channel's item cursor to the list adapter; results from any other
                // loader id are dropped.
                swapCursor(cursor);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // The loader's cursor is about to become unusable, so the list lets go of it first.
        swapCursor(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.refresh:
                refreshFeed(true);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onPause() {
        // Undoes everything set up for the visible screen. A fetch stopped here leaves last_update
        // empty, so the refreshFeed in onResume starts it again.
        super.onPause();
        if (startReceiver != null) {
            unregisterReceiver(startReceiver);
            startReceiver = null;
        }
        unregisterResponseReceiver();
        hideRefreshButton();
        stopService(new Intent(this, neWkoRRssSrcv.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerStartReceiver();
        // On first launch onCreate has usually just left a response receiver registered, which
        // turns this call into a no-op; later resumes check staleness again.
        refreshFeed(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public final void shareItem(Cursor cursor, int position) {
        // Negative positions are ignored; the text is sent as plain text through a chooser, so the
        // user picks the app each time.
        if (position >= 0) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            String linkText = cursor.getString(
                    cursor.getColumnIndexOrThrow("link"));
            // A non-empty link and ": " lead the title; without a link the title is shared alone.
            if (linkText == null) {
                linkText = "";
            } else if (!linkText.equals("")) {
                linkText += ": ";
            }
            intent.putExtra(Intent.EXTRA_TEXT, linkText + cursor.getString(cursor.getColumnIndexOrThrow("title")));
            startActivity(Intent.createChooser(intent, getString(R.string.share_using)));
        }
    }

    public class RSSResponseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String responseUrl = intent.getStringExtra("URL");
            final boolean isStarting = intent.getBooleanExtra("STARTING", false);
            // The start action is handled here too, and it shows the indicator without checking
            // the URL.
            if (intent.getAction().equals("ursula.battleroyale.wallpaper.intent.action.FEED_STARTING")) {
                showRefreshButton();
            } else if (responseUrl != null && responseUrl.equals(feedUrl)) {
                if (isStarting) {
                    showRefreshButton();
                } else {
                    hideRefreshButton();
                    unregisterResponseReceiver();

                    ContentValues values = new ContentValues();
                    values.put("last_update", RSSDateUtils.getCurrentDate());
                    getContentResolver().update(RSSContract.Channel.CONTENT_URI, values, "_id=?", new String[] { "" + channelId });
                }
            }
        }
    }

    public class RSSStartReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String responseUrl = intent.getStringExtra("URL");
            if (responseUrl != null && responseUrl.equals(feedUrl)) {
                showRefreshButton();
            }
        }
    }

    /**
     * Values returned by getViewType that choose what openItem does with a tapped row.
     */
    public static final class ItemAction {
        public static final int
                ITEM_DETAIL = 1,
                ITEM_IN_APP = 2,
                ITEM_BROWSER = 3;
    }

}
