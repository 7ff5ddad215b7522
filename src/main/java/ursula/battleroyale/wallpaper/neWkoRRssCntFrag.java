/*
 * Builds one item page: newInstance packs the item into arguments, and onCreateView makes a
 * WebView that loads either the item's link or HTML built from those arguments. Only link pages
 * take the options menu, whose refresh item reloads the WebView.
 */
package ursula.battleroyale.wallpaper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * One item's page: its title, date and content in a WebView, or with refreshEnabled the page at
 * its link. The screen's PHOTO_TEXT false leaves out the title and date.
 */
public class neWkoRRssCntFrag extends Fragment {

    private WebView webView;

    public static neWkoRRssCntFrag newInstance(String title, String link, String content, String date,
                                               boolean refreshEnabled) {
        // Kept in arguments rather than fields, so the pager can recreate the fragment from saved
        // state with the same item.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("link", link);
        args.putString("content", content);
        args.putString("date", date);
        args.putBoolean("refreshEnabled", refreshEnabled);
        neWkoRRssCntFrag fragment = new neWkoRRssCntFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        webView = new WebView(getActivity());
        if (args.getBoolean("refreshEnabled")) {
            setHasOptionsMenu(true);
            webView.loadUrl(args.getString("link"));
        } else {
            String html = args.getString("content");
            if (getActivity().getIntent().getBooleanExtra("PHOTO_TEXT", true)) {
                // Title and date are escaped so any markup in them shows as text; the content is
                // already HTML.
                html = "<h2>" + Html.escapeHtml(args.getString("title")) + "</h2><p>"
                        + Html.escapeHtml(args.getString("date")) + "</p>" + html;
            }
            // The link serves as the base URL, so relative paths in the content resolve against
            // the item's page.
            webView.loadDataWithBaseURL(args.getString("link"), html, "text/html", "utf-8", null);
        }
        return webView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            webView.reload();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
