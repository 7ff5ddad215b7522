/*
 * Grid screen: after the base onCreate sets the layout, it finds the list, spaces its cells, gives
 * it a grid layout manager and attaches the subclass's adapter. Subclasses then pass each loaded
 * cursor to swapCursor.
 */
package ursula.battleroyale.wallpaper;

import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Screen whose layout holds a RecyclerView grid (id list) fed by createAdapter().
 */
public abstract class neWkoRRecyclerActivity extends neWkoRActivity {

    private RSSAdapter adapter;

    protected abstract RecyclerView.Adapter createAdapter();
    protected abstract float getDecorationSize();
    protected abstract int getDecorationType();
    protected abstract boolean getHandleCustomWindowColor();
    public abstract ItemBindingUtils getItemBindingUtils();
    protected abstract int getLayoutColumns();
    protected abstract boolean getLayoutMatchNaturalSpanSize();
    protected abstract float getLayoutMaxSpanSize();
    protected abstract int getLayoutMaxSpansLandscape();
    protected abstract int getLayoutMaxSpansPortrait();
    protected abstract float getLayoutMinSpanSize();
    protected abstract int getLayoutMinSpans();
    protected abstract int getLayoutStyle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView list = findViewById(R.id.list);
        // Half the gap goes on every side, so neighboring cells end up a full gap apart; example:
        // size 8 at density 2 gives 8 px per side and 16 px between cells.
        final int space = Math.round(getDecorationSize() * getResources().getDisplayMetrics().density / 2);
        list.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(space, space, space, space);
            }
        });
        // The manager must be set before setAdapter, because RSSAdapter installs its footer span
        // lookup at the moment it is attached.
        list.setLayoutManager(new GridLayoutManager(this, getLayoutColumns()));
        // createAdapter must return an RSSAdapter, or this cast fails.
        adapter = (RSSAdapter) createAdapter();
        list.setAdapter(adapter);
    }

    protected void swapCursor(Cursor cursor) {
        adapter.swapCursor(cursor);
    }
}
