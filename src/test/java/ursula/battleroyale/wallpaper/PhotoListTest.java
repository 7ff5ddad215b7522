/*
 * Runs the photo list screen under Robolectric against a local HTTP server that serves the files
 * of stubs/feed on port 8765. Each test starts the server, sets up the activity and then runs the
 * services queued during setup through Host, so the feed's items are already stored and shown
 * before any assertion. Services never run by themselves: a test takes an Intent from
 * Robolectric's queue and runs it with Host.runService. State is read back through the content
 * resolver, the queues of started services and activities, and the list's child views.
 */
package ursula.battleroyale.wallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class PhotoListTest {

    private HttpServer server;
    /**
     * Kept so tests can drive pause and resume, which decide whether a new fetch is queued.
     */
    private ActivityController<neWkoRRss4> controller;
    private neWkoRRss4 activity;
    private RecyclerView list;

    @Before
    public void start() throws Exception {
        server = FeedServer.start(new File("stubs/feed"));
        controller = Robolectric.buildActivity(neWkoRRss4.class).setup();
        activity = controller.get();
        Host.runStartedServices();
        list = activity.findViewById(R.id.list);
    }

    @After
    public void stopServer() {
        // Frees port 8765 so the next test's FeedServer.start can bind it again.
        server.stop(0);
    }

    private Intent nextService() {
        return shadowOf(activity.getApplication()).getNextStartedService();
    }

    /** Example: "Red1 Green2" for the items of photo1.png and photo2.png. */
    private String items() {
        StringBuilder items = new StringBuilder();
        // A null sort order leaves rows in the provider's default order, which the expected
        // strings assume.
        try (Cursor cursor = activity.getContentResolver().query(RSSContract.Item.CONTENT_URI, null, null, null, null)) {
            while (cursor.moveToNext()) {
                items.append(cursor.getString(cursor.getColumnIndex("title"))).append(cursor.getString(cursor.getColumnIndex("link")).replaceAll(".*(\\d)\\.png", "$1 "));
            }
        }
        // Drops the space that the last item leaves behind.
        return items.toString().trim();
    }

    @Test
    public void startShowsACellPerFeedItemWithItsPhotoAndAFooter() {
        assertEquals(activity.getString(R.string.neWkoRRss4_activity_title), activity.getTitle().toString());
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // Three feed items plus the footer.
        assertEquals(4, list.getAdapter().getItemCount());
        ImageView cell = (ImageView) list.getChildAt(1);
        assertEquals("http://localhost:8765/thumb2.png", cell.getTag());
        // Constant states are compared because two drawables from one resource are distinct
        // objects; a different state means the thumbnail replaced the placeholder.
        assertNotSame(activity.getDrawable(R.drawable.photo_default_padded_01).getConstantState(),
                cell.getDrawable().getConstantState());
    }

    @Test
    public void refreshForcesOneFetchAtATimeAndShowsProgressUntilProcessed() {
        MenuItem refresh = shadowOf(activity).getOptionsMenu().findItem(R.id.refresh);
        // The fetch from setup has only just run, so resuming must not queue another.
        controller.pause().resume();
        assertNull("resumed within five minutes of the last fetch", nextService());

        activity.onOptionsItemSelected(refresh);
        activity.refreshFeed(true);
        Intent fetch = nextService();
        assertNull("a second call while one runs", nextService());
        // The broadcast carries the fetch's extras and is sent by hand because the service has not
        // run yet.
        activity.sendBroadcast(new Intent("ursula.battleroyale.wallpaper.intent.action.FEED_STARTING").putExtras(fetch));
        Host.settle();
        assertTrue(refresh.isActionViewExpanded());
        Host.runService(fetch);
        assertFalse(refresh.isActionViewExpanded());

        ContentValues longAgo = new ContentValues();
        longAgo.put("last_update", "2000-01-01 00:00:00");
        // With no selection this moves back every channel's last fetch time, so the next resume
        // sees it as long past.
        activity.getContentResolver().update(RSSContract.Channel.CONTENT_URI, longAgo, null, null);
        controller.pause().resume();
        assertNotNull("resumed five minutes after the last fetch", nextService());
    }

    @Test
    public void fetchUpdatesAndAddsItemsAndRemovesStaleOnesOnlyWhenAsked() throws Exception {
        Path changed = Files.createTempDirectory("feed");
        String feed = new String(Files.readAllBytes(new File("stubs/feed/feed.xml").toPath()), "UTF-8");
        // Item 1 gets a new title, photo3's link disappears and photo4's appears; the titles of
        // items 2 and 3 stay Green and Blue.
        Files.write(changed.resolve("feed.xml"), feed.replace("Red", "Crimson").replace("photo3", "photo4").getBytes("UTF-8"));
        // Both servers use port 8765, so the old one has to stop first.
        server.stop(0);
        server = FeedServer.start(changed.toFile());

        activity.refreshFeed(true);
        Intent fetch = nextService();
        Host.runService(fetch);
        // The photo1 row changed its title in place, photo4 was added and photo3 kept.
        assertEquals("Crimson1 Green2 Blue3 Blue4", items());
        // The same fetch with REMOVE_ITEMS_NOT_IN_FEED drops photo3.
        Host.runService(fetch.putExtra("REMOVE_ITEMS_NOT_IN_FEED", true));
        assertEquals("Crimson1 Green2 Blue4", items());

        server.stop(0);
        activity.refreshFeed(true);
        Host.runStartedServices();
        assertEquals("an unreachable feed keeps the items", "Crimson1 Green2 Blue4", items());
        activity.refreshFeed(true);
        // A new service being queued shows that the failed fetch no longer counts as running.
        assertNotNull("the failed fetch ended the refresh", nextService());
    }

    @Test
    public void longPressSharesTheItemLink() {
        list.getChildAt(1).performLongClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps the share Intent, whose text is the link, a colon and the title.
        assertEquals("http://localhost:8765/photo2.png: Green", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
