/*
 * Base screen: onCreate asks the subclass for its content view, then shows the action bar with Up
 * when a parent is reachable, or hides it when the toolbar is off. onResume logs the screen's type
 * and title. Up starts the detail screen's UP_INTENT, if there is one, and then finishes.
 */
package ursula.battleroyale.wallpaper;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MenuItem;

import java.util.Arrays;

/**
 * Base of every screen: content view, action bar with Up, and a logged screen view.
 */
public abstract class neWkoRActivity extends FragmentActivity {

    protected abstract void setContentView();
    protected abstract boolean isToolbarEnabled();
    protected abstract boolean isParentReachable();
    protected abstract boolean isDetailActivity();
    protected abstract String getActivityTypeForAnalytics();
    protected abstract String getActivityTitleForAnalytics();
    public abstract String[] getParentClassNamesArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses set their layout here, so their views can be looked up once super.onCreate
        // returns.
        setContentView();
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
            } else {
                actionBar.hide();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics stand-in: the screen view is logged.
        Log.i("Analytics", getActivityTypeForAnalytics() + ": " + getActivityTitleForAnalytics());
    }

    protected void setToolbarTitle(int resId) {
        setTitle(resId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            // Only detail screens read UP_INTENT; finish() follows in every case, so this screen
            // leaves the stack even when there is no intent to start.
            Intent upIntent = isDetailActivity() ? (Intent) getIntent().getParcelableExtra("UP_INTENT") : null;
            if (upIntent != null) {
                startActivity(upIntent);
            }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class ReachabilityChecker {
        /** The first entry of the parent class names is the launcher, which has no parent. */
        public boolean isReachable(neWkoRActivity activity, String style) {
            // indexOf gives -1 for a missing class and 0 for the first entry; example: for {A, B,
            // C}, B gives 1 and is reachable, while A and D are not.
            return Arrays.asList(activity.getParentClassNamesArray()).indexOf(activity.getClass().getSimpleName()) > 0;
        }
    }
}
