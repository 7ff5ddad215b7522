/*
 * Configures the shared feed-list activity for one feed: a photo grid whose items open in the
 * photo detail activity with wallpaper and download options turned on. The base class drives
 * loading and refreshing through the hook methods overridden here. This class owns the
 * SwipeRefreshLayout: it wires a pull gesture to a forced refresh and maps the base class's start
 * and stop calls onto the layout's spinner. The feed URL, title, theme and layout come from
 * resources, and one item binding helper is kept in a static field for every instance.
 */
package ursula.battleroyale.wallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

/**
 * Show a list of photos from the Internet.
 */
public class neWkoRRss4 extends neWkoRRssActBase {

    private final boolean allowMedia = true;
    private final boolean showFooter = true;
    private final boolean showToolbar = false;
    /**
     * Assigned only after super.onCreate returns, so it is still null during the base class's
     * first refreshFeed call, and it stays null if the layout has no swipe_container view.
     */
    private SwipeRefreshLayout swipeRefresh;
    private boolean sortDescending = true;
    private boolean autoRefresh = true;

    /**
     * Static, so one helper created lazily in getItemBindingUtils serves every instance of this
     * activity.
     */
    private static RSSItemBindingUtils itemBindingUtils;
    
    private static neWkoRActivity.ReachabilityChecker reachabilityChecker = new neWkoRActivity.ReachabilityChecker();
    
    @Override
    protected final int getViewType() {
        return ItemAction.ITEM_DETAIL;
    }

    @Override
    protected final void putExtras(Intent intent) {
        // The base class calls this after setting its own extras, so these three flags go into
        // every detail intent; the base sets none of these keys itself.
        intent.putExtra("PHOTO_WALLPAPER", true);
        intent.putExtra("PHOTO_DOWNLOAD", true);
        intent.putExtra("PHOTO_TEXT", false);
    }

    @Override
    protected final String loadFeedUrl() {
        return getString(R.string.neWkoRRss4_rss_feed_url);
    }

    @Override
    protected final boolean supportsMedia() {
        return allowMedia;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new RSSAdapter(this,
                this, this, R.layout.grid_square_01,
                showFooter,
                R.drawable.photo_default_padded_01,
                "16:9");
    }

    @Override
    protected final boolean removeStaleItems() {
        return false;
    }

    @Override
    protected final String getAnalyticsType() {
        return "RSS Photo Feed";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.neWkoRRss4_activity_title);
    }

    @Override
    protected final void stopRefreshing() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    protected float getDecorationSize() {
        return 4.0f;
    }

    @Override
    protected int getDecorationType() {
        return 1;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public ItemBindingUtils getItemBindingUtils() {
        // The first caller creates the shared helper and every later caller, in any instance,
        // reuses it.
        if (itemBindingUtils == null) {
            itemBindingUtils = new RSSItemBindingUtils();
        }
        return itemBindingUtils;
    }
    
    @Override
    protected int getLayoutColumns() {
        return 3;
    }

    @Override
    protected boolean getLayoutMatchNaturalSpanSize() {
        return true;
    }

    @Override
    protected float getLayoutMaxSpanSize() {
        return 0.0f;
    }

    @Override
    protected int getLayoutMaxSpansLandscape() {
        return 5;
    }

    @Override
    protected int getLayoutMaxSpansPortrait() {
        return 4;
    }

    @Override
    protected float getLayoutMinSpanSize() {
        return 180.0f;
    }

    @Override
    protected int getLayoutMinSpans() {
        return 4;
    }

    @Override
    protected int getLayoutStyle() {
        return 1;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }
    
    @Override
    protected final void startRefreshing() {
        // The base onCreate calls refreshFeed(false), which can reach this method before onCreate
        // here has assigned swipeRefresh, so the null check keeps that first call from failing.
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(true);
        }
    }

    @Override
    protected final Class<?> getPhotoActivityClass() {
        return neWkoRRssPhtoAct.class;
    }

    @Override
    protected boolean isParentReachable() {
        return reachabilityChecker.isReachable(this, "material");
    }

    @Override
    protected final Intent getUpIntent() {
        // The up target is this activity itself; openItem stores this intent under UP_INTENT in
        // the detail intent.
        return ActivityUtils.createUpIntent(this, neWkoRRss4.class);
    }

    @Override
    public final int getThemeResId() {
        return R.style.ActivityTheme_neWkoRRss4;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.neWkoRRss4_activity_title);
        swipeRefresh = findViewById(R.id.swipe_container);
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public final void onRefresh() {
                            // A forced refresh, so refreshFeed skips startRefreshing, since the
                            // layout already shows its spinner from the gesture. The spinner is
                            // cleared through hideRefreshButton when the processed broadcast
                            // arrives or on pause. If a fetch is already pending, this call does
                            // nothing and the spinner waits for that fetch.
                            refreshFeed(true);
                        }
                    }
            );
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflating before calling super matters: the base implementation looks up R.id.refresh in
        // this menu and only then replays a refresh indicator requested earlier.
        getMenuInflater().inflate(R.menu.rss_list_options_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_feed_main);
    }

}
