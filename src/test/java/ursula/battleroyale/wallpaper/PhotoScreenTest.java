/*
 * Runs the photo pager screen, opened as a user would open it from the list. Setup serves
 * stubs/feed, sets up the list activity, runs its queued fetch, clicks the second cell, then
 * builds the pager activity from the Intent that the click started and settles so the pages load.
 * Tests read the activity's pagerAdapter and viewPager fields directly. They check results through
 * Robolectric's records of WebView content, toasts, the wallpaper, download requests and started
 * activities.
 */
package ursula.battleroyale.wallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PhotoScreenTest {

    private HttpServer server;
    /**
     * Kept so the first test can check the extras the list put on it.
     */
    private Intent opened;
    private neWkoRRssPhtoAct activity;

    @Before
    public void openSecondPhoto() throws Exception {
        server = FeedServer.start(new File("stubs/feed"));
        neWkoRRss4 list = Robolectric.buildActivity(neWkoRRss4.class).setup().get();
        Host.runStartedServices();
        ((RecyclerView) list.findViewById(R.id.list)).getChildAt(1).performClick();
        opened = shadowOf(list).getNextStartedActivity();
        activity = Robolectric.buildActivity(neWkoRRssPhtoAct.class, opened).setup().get();
        Host.settle();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String currentPage() {
        // Asks the adapter for the fragment at the current index. Its view is a WebView, whose
        // last loadDataWithBaseURL call holds the page's HTML.
        Fragment page = (Fragment) activity.pagerAdapter.instantiateItem(activity.viewPager, activity.viewPager.getCurrentItem());
        return shadowOf((WebView) page.getView()).getLastLoadDataWithBaseURL().data;
    }

    private String toastAfterSelecting(int itemId) {
        activity.onOptionsItemSelected(new RoboMenuItem(itemId));
        Host.settle();
        // Takes the text of the newest toast shown during the test.
        return ShadowToast.getTextOfLatestToast();
    }

    private Bitmap wallpaper() {
        // Reads the system wallpaper bitmap that Robolectric recorded, or null if none was set.
        return shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    @Test
    public void tapOpensThePhotoPagerAtThatItem() {
        assertEquals(neWkoRRssPhtoAct.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getLongExtra("CHANNELID", -1) > 0);
        assertTrue(opened.getBooleanExtra("PHOTO_WALLPAPER", false) && opened.getBooleanExtra("PHOTO_DOWNLOAD", false));
        assertEquals(activity.getString(R.string.neWkoRRss4_activity_title), activity.getTitle().toString());
        // One page per feed item, with no footer page.
        assertEquals(3, activity.pagerAdapter.getCount());
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertTrue(currentPage().startsWith("<p><img src=\"http://localhost:8765/photo2.png\""));
    }

    @Test
    public void pagingShowsThatItemAndRebuildsTheMenu() {
        ContentValues noLink = new ContentValues();
        noLink.putNull("link");
        activity.refreshEnabled = true;
        // With no selection this nulls the link in every item row before paging.
        activity.getContentResolver().update(RSSContract.Item.CONTENT_URI, noLink, null, null);
        activity.viewPager.setCurrentItem(2);
        Host.settle();
        assertTrue(currentPage().contains("photo3.png"));
        Menu menu = shadowOf(activity).getOptionsMenu();
        // Refresh stays out of the rebuilt menu even though refreshEnabled was set to true.
        assertNull(menu.findItem(R.id.refresh));
        assertNotNull(menu.findItem(R.id.wallpaper));
        assertNotNull(menu.findItem(R.id.download));
    }

    @Test
    public void setsTheCurrentPhotoAsWallpaperOrSaysItFailed() {
        assertEquals(activity.getString(R.string.wallpaper_set), toastAfterSelecting(R.id.wallpaper));
        Bitmap photo = wallpaper();
        // The set bitmap is 64 pixels wide, which shows that the photo came from the server.
        assertEquals(64, photo.getWidth());
        // With the server gone, the photo can no longer be loaded.
        server.stop(0);
        assertEquals(activity.getString(R.string.wallpaper_failed), toastAfterSelecting(R.id.wallpaper));
        // The earlier bitmap is still the wallpaper, so the failed attempt changed nothing.
        assertSame(photo, wallpaper());
    }

    @Test
    public void downloadEnqueuesTheCurrentPhoto() {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.download));
        // Index 0 is the first request enqueued since setup.
        DownloadManager.Request request = shadowOf(activity.getSystemService(DownloadManager.class)).getRequest(0);
        // The pager is still at index 1, so photo2 is requested.
        assertEquals("http://localhost:8765/photo2.png", shadowOf(request).getUri().toString());
    }

    @Test
    public void upReturnsToTheList() {
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(neWkoRRss4.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Going up both opens the list and finishes the pager.
        assertTrue(activity.isFinishing());
    }
}
