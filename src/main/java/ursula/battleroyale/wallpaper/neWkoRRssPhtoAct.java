/*
 * Adds photo actions to the item pager: menu entries, switched on by intent extras, either set the
 * current page's media_link photo as the wallpaper or queue it with the system download manager.
 * The URL is read by moving the adapter's cursor to the pager's current page.
 */
package ursula.battleroyale.wallpaper;

import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Photo screen: the item pager, with "Set as wallpaper" (PHOTO_WALLPAPER) and "Download"
 * (PHOTO_DOWNLOAD) for the photo (media_link) of the item shown.
 */
public class neWkoRRssPhtoAct extends neWkoRRssClssCntAct {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (getIntent().getBooleanExtra("PHOTO_WALLPAPER", false)) {
            menu.add(Menu.NONE, R.id.wallpaper, Menu.NONE, R.string.set_wallpaper);
        }
        if (getIntent().getBooleanExtra("PHOTO_DOWNLOAD", false)) {
            menu.add(Menu.NONE, R.id.download, Menu.NONE, R.string.download);
        }
        // Returns true so the menu is shown.
        return true;
    }

    private String getPhotoUrl() {
        Cursor cursor = pagerAdapter.getCursor();
        // Moves the shared pager cursor; the URL is read straight away, before building a page can
        // move the cursor again.
        cursor.moveToPosition(viewPager.getCurrentItem());
        return cursor.getString(cursor.getColumnIndexOrThrow("media_link"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.wallpaper:
                setWallpaper(getPhotoUrl());
                return true;
            case R.id.download:
                Uri uri = Uri.parse(getPhotoUrl());
                DownloadManager.Request request = new DownloadManager.Request(uri)
                        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                        .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, uri.getLastPathSegment());
                ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /** Fetches the photo off the main thread, sets it as the wallpaper, and says whether that worked. */
    private void setWallpaper(final String photoUrl) {
        new Thread(() -> {
            // Success is assumed and replaced on any failure, including a null bitmap, which is
            // thrown as an IOException so it takes the same path.
            int message = R.string.wallpaper_set;
            try (InputStream in = new URL(photoUrl).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    throw new IOException("Not an image: " + photoUrl);
                }
                WallpaperManager.getInstance(this).setBitmap(bitmap);
            } catch (Exception e) {
                Log.w("neWkoRRssPhtoAct", "Could not set the wallpaper", e);
                message = R.string.wallpaper_failed;
            }
            final int shown = message;
            // The toast goes through runOnUiThread because this code runs on the worker thread.
            runOnUiThread(() -> Toast.makeText(this, shown, Toast.LENGTH_SHORT).show());
        }).start();
    }
}
