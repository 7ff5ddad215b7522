/*
 * Shows feed items one per page in a ViewPager, each page a fragment built from the current cursor
 * row. The pager adapter reads title, link, content and publication date from the row and turns
 * the date into text relative to now. getMenuResId chooses the menu with a refresh action or the
 * one without, based on refreshEnabled and on whether the visible item has a link. This screen
 * reports itself as a detail activity with no parent classes and a parent that is always
 * reachable.
 */
package ursula.battleroyale.wallpaper;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import java.util.Date;

public class neWkoRRssClssCntAct extends neWkoRRssCntAct {

    @Override
    protected final CursorFragmentPagerAdapter createPagerAdapter() {
        return new ContentPagerAdapter(this, getSupportFragmentManager());
    }

    @Override
    protected final void onPreCreate(Bundle savedInstanceState) {
    }

    @Override
    protected final ViewPager getPager() {
        return findViewById(R.id.pager);
    }

    @Override
    protected final int getMenuResId() {
        String url = "";
        Cursor cursor = pagerAdapter.getCursor();
        // Moves the adapter's cursor to the visible page. With no cursor or pager yet, url stays
        // empty and the menu without refresh is chosen.
        if (cursor != null && viewPager != null) {
            cursor.moveToPosition(viewPager.getCurrentItem());
            url = cursor.getString(
                    cursor.getColumnIndexOrThrow("link"));
        }
        return (refreshEnabled && url != null && !url.equals("")) ?
                R.menu.rss_content_options_menu :
                R.menu.rss_content_options_menu_no_refresh;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "RSS Content";
    }

    @Override
    public String[] getParentClassNamesArray() {
        return new String[0];
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.rss_details_main);
    }

    public final class ContentPagerAdapter extends CursorFragmentPagerAdapter {

        public ContentPagerAdapter(Context context, FragmentManager fm) {
            super(context, fm);
        }

        @Override
        public final Fragment getItem(Cursor cursor) {
            final String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
            final String link = cursor.getString(cursor.getColumnIndexOrThrow("link"));
            final String content = neWkoRRssClssCntAct.getItemContent(cursor);
            final String dateString = cursor.getString(cursor.getColumnIndexOrThrow("pubdate"));
            // Empty or unparsable dates leave the text empty; a parsable date is formatted against
            // the current time.
            String formattedDate = "";
            if (dateString != null && !dateString.equals("")) {
                Date date = RSSDateUtils.parseDate(dateString);
                if (date != null) {
                    formattedDate = RSSDateUtils.formatDate(date, new Date());
                }
            }
            // Each page gets the activity's refreshEnabled value at the moment the page is built.
            return neWkoRRssCntFrag.newInstance(title, link, content, formattedDate, neWkoRRssClssCntAct.this.refreshEnabled);
        }
    }

}
