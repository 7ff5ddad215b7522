/*
 * Names the provider's authority and the URIs of its two tables; RSSProvider takes the table name
 * from the first path segment, so "channel" and "item" must match the table names.
 */
package ursula.battleroyale.wallpaper;

import android.net.Uri;

public final class RSSContract {

    public static final String AUTHORITY = "ursula.battleroyale.wallpaper.rss";

    public static final class Channel {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/channel");
    }

    public static final class Item {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/item");
    }
}
