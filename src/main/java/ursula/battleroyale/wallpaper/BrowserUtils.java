/*
 * Opens a URL through an ACTION_VIEW intent and leaves the choice of app to the system; the string
 * is parsed but not checked.
 */
package ursula.battleroyale.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class BrowserUtils {

    /** Opens the URL in the browser; throws ActivityNotFoundException when there is none. */
    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
