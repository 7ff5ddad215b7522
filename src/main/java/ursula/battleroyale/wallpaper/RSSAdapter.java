/*
 * Adapts the items cursor to a RecyclerView grid: each row becomes a cell inflated from
 * itemLayout, and an optional plain footer spans the whole width. A tap or long press moves the
 * cursor to the cell's row and hands it to the open or share listener. Binding goes through the
 * owning neWkoRRecyclerActivity's ItemBindingUtils, and swapCursor replaces the data and redraws
 * every cell.
 */
package ursula.battleroyale.wallpaper;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Grid adapter over the items cursor, with an optional full-width footer row after the items.
 */
public class RSSAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_ITEM = 0, TYPE_FOOTER = 1;

    public interface OnItemOpenListener {
        void openItem(Cursor cursor, int position);
    }

    public interface OnItemShareListener {
        void shareItem(Cursor cursor, int position);
    }

    private final Context context;
    private final OnItemOpenListener openListener;
    private final OnItemShareListener shareListener;
    private final int itemLayout;
    private final boolean showFooter;
    private final int placeholderResId;
    private Cursor cursor;

    public RSSAdapter(Context context, OnItemOpenListener openListener, OnItemShareListener shareListener,
                      int itemLayout, boolean showFooter, int placeholderResId, String imageAspectRatio) {
        this.context = context;
        this.openListener = openListener;
        this.shareListener = shareListener;
        this.itemLayout = itemLayout;
        this.showFooter = showFooter;
        this.placeholderResId = placeholderResId;
    }

    public void swapCursor(Cursor newCursor) {
        cursor = newCursor;
        notifyDataSetChanged();
    }

    /**
     * A null cursor counts as no rows, so before the first load the list holds only the footer, if
     * there is one.
     */
    private int getRowCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public int getItemCount() {
        return getRowCount() + (showFooter ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 5 rows and a footer, getItemCount is 6 and position 5 is the footer;
        // without a footer every position is an item.
        return position < getRowCount() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager gets the lookup, and it must already be set when the adapter is
        // attached; the footer then takes every span while each item takes one.
        if (manager instanceof GridLayoutManager) {
            ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_FOOTER ? ((GridLayoutManager) manager).getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_ITEM) {
            view = LayoutInflater.from(context).inflate(itemLayout, parent, false);
        } else {
            view = new View(context);
            // A fixed 48dp height converted to pixels by screen density, for example 96 px at
            // density 2.
            view.setMinimumHeight((int) (48 * context.getResources().getDisplayMetrics().density));
        }
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) { };
        if (viewType == TYPE_ITEM) {
            // The cursor is moved at click time rather than at bind time, because binding other
            // cells moves the shared cursor.
            view.setOnClickListener(v -> {
                cursor.moveToPosition(holder.getAdapterPosition());
                openListener.openItem(cursor, holder.getAdapterPosition());
            });
            view.setOnLongClickListener(v -> {
                cursor.moveToPosition(holder.getAdapterPosition());
                shareListener.shareItem(cursor, holder.getAdapterPosition());
                return true;
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The context must be a neWkoRRecyclerActivity or the cast fails; a row the cursor cannot
        // reach is left unbound.
        if (holder.getItemViewType() == TYPE_ITEM && cursor.moveToPosition(position)) {
            ((neWkoRRecyclerActivity) context).getItemBindingUtils().bind(holder.itemView, cursor, placeholderResId);
        }
    }
}
