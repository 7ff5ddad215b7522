/*
 * A ViewPager built from layout attributes, adding no behavior to the base pager.
 */
package ursula.battleroyale.wallpaper;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class WebViewPager extends ViewPager {

    public WebViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
