/*
 * Binds a grid cell's image from the cursor row: the placeholder shows at once, the photo is
 * downloaded and decoded on a new thread, and the result is posted back to the view. A tag on the
 * image holds the wanted URL, so a cell that has been reused for another row drops a download that
 * finishes late.
 */
package ursula.battleroyale.wallpaper;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Shows an item's photo (thumb, else media_link) in the cell's image, loaded off the main thread
 * over the placeholder.
 */
public class RSSItemBindingUtils implements ItemBindingUtils {

    @Override
    public void bind(View cell, Cursor cursor, int placeholderResId) {
        final ImageView image = cell.findViewById(R.id.image);
        String url = cursor.getString(cursor.getColumnIndexOrThrow("thumb"));
        // An empty thumb falls back to media_link; with neither, the cell keeps the placeholder
        // and nothing is fetched.
        if (url == null || url.equals("")) {
            url = cursor.getString(cursor.getColumnIndexOrThrow("media_link"));
        }
        final String photoUrl = url;
        image.setContentDescription(cursor.getString(cursor.getColumnIndexOrThrow("title")));
        image.setImageResource(placeholderResId);
        // The tag tells a recycled cell's late load from the current one.
        image.setTag(photoUrl);
        if (photoUrl == null || photoUrl.equals("")) {
            return;
        }
        new Thread(() -> {
            try (InputStream in = new URL(photoUrl).openStream()) {
                // A null bitmap, from data that is not an image, leaves the placeholder in place.
                final Bitmap bitmap = BitmapFactory.decodeStream(in);
                image.post(() -> {
                    if (bitmap != null && photoUrl.equals(image.getTag())) {
                        image.setImageBitmap(bitmap);
                    }
                });
            } catch (Exception e) {
                Log.w("RSSItemBindingUtils", "Could not load " + photoUrl, e);
            }
        }).start();
    }
}
