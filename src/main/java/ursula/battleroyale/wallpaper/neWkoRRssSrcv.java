/*
 * Feed refresh service: for each intent, on its worker thread, it downloads and parses the feed,
 * upserts each item into the provider under the channel, and can then delete the channel's items
 * whose links the feed no longer lists. Start and end broadcasts carry the URL and a STARTING
 * flag, so listeners can show and hide progress.
 */
package ursula.battleroyale.wallpaper;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fetches the RSS feed at URL into the items of CHANNEL_ID. Broadcasts FEED_STARTING first and
 * always ends with FEED_PROCESSED (STARTING false), also when the fetch or the parse fails.
 */
public class neWkoRRssSrcv extends IntentService {

    private static final String ACTION_PREFIX = "ursula.battleroyale.wallpaper.intent.action.";
    /** Columns stored from an item's elements of the same name, content:encoded and pubDate. */
    private static final List<String> COLUMNS = Arrays.asList("title", "link", "description", "content", "pubdate");

    public neWkoRRssSrcv() {
        super("neWkoRRssSrcv");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String url = intent.getStringExtra("URL");
        // The id travels as text because it goes into both ContentValues and selection arguments;
        // a missing extra gives "-1".
        final String channelId = Long.toString(intent.getLongExtra("CHANNEL_ID", -1));
        broadcast("FEED_STARTING", url, true);
        try {
            List<ContentValues> items = parse(url, intent.getBooleanExtra("MEDIA_SUPPORT", false));
            ContentResolver resolver = getContentResolver();
            // Example: links a and b give "channel_id = ? AND link != ? AND link != ?" with args
            // [id, a, b]; an empty feed leaves only the channel clause, so every item of the
            // channel is deleted.
            StringBuilder notInFeed = new StringBuilder("channel_id = ?");
            List<String> args = new ArrayList<String>();
            args.add(channelId);
            for (ContentValues item : items) {
                item.put("channel_id", channelId);
                // The provider turns this into an update when the channel already holds the link.
                resolver.insert(RSSContract.Item.CONTENT_URI, item);
                notInFeed.append(" AND link != ?");
                args.add(item.getAsString("link"));
            }
            if (intent.getBooleanExtra("REMOVE_ITEMS_NOT_IN_FEED", false)) {
                resolver.delete(RSSContract.Item.CONTENT_URI, notInFeed.toString(), args.toArray(new String[0]));
            }
        } catch (Exception e) {
            Log.w("neWkoRRssSrcv", "Could not load " + url, e);
        }
        broadcast("FEED_PROCESSED", url, false);
    }

    private void broadcast(String action, String url, boolean starting) {
        Intent intent = new Intent(ACTION_PREFIX + action);
        intent.putExtra("URL", url);
        intent.putExtra("STARTING", starting);
        sendBroadcast(intent);
    }

    private static List<ContentValues> parse(String url, boolean mediaSupport) throws Exception {
        List<ContentValues> items = new ArrayList<ContentValues>();
        try (InputStream in = new URL(url).openStream()) {
            XmlPullParser parser = Xml.newPullParser();
            // Prefixed names as written, such as media:content.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser detect the encoding from the stream.
            parser.setInput(in, null);
            // Stays null outside an item, so channel-level elements such as title and link are
            // skipped.
            ContentValues item = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                String name = parser.getName();
                if (event == XmlPullParser.START_TAG) {
                    String column = name.equals("content:encoded") ? "content" : name.equals("pubDate") ? "pubdate" : name;
                    if (name.equals("item")) {
                        item = new ContentValues();
                    } else if (item != null && mediaSupport
                            && (name.equals("media:content") || name.equals("enclosure"))) {
                        // media:content and enclosure both write media_link, so the last of them
                        // in the item wins.
                        item.put("media_link", parser.getAttributeValue(null, "url"));
                    } else if (item != null && mediaSupport && name.equals("media:thumbnail")) {
                        item.put("thumb", parser.getAttributeValue(null, "url"));
                    } else if (item != null && COLUMNS.contains(column)) {
                        // nextText reads the element's text and leaves the parser at its end tag.
                        item.put(column, parser.nextText());
                    }
                } else if (event == XmlPullParser.END_TAG && name.equals("item")) {
                    // Each item is kept at its end tag, in feed order.
                    items.add(item);
                    item = null;
                }
            }
        }
        return items;
    }
}
