package ursula.battleroyale.wallpaper;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service, which is not part of this project: it shows no ad.
 */
public final class AdHelper {

    public static void loadContentAd(Context context, LinearLayout adLayout) {
    }
}
