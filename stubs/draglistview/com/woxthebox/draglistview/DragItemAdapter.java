/*
 * Stand-in for the com.woxthebox.draglistview library, which no registry here serves: a small
 * working replacement with only the members DragMyStyles and MyStylesDragableAdapter call.
 */
package com.woxthebox.draglistview;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import java.util.List;

/**
 * The rows of a DragListView: the list of items in their current order, each with a stable id.
 */
public abstract class DragItemAdapter<T, VH extends DragItemAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<T> mItemList;

    public abstract long getUniqueItemId(int position);

    public void setItemList(List<T> itemList) {
        mItemList = itemList;
        if (!hasObservers()) {
            setHasStableIds(true);
        }
        notifyDataSetChanged();
    }

    public List<T> getItemList() {
        return mItemList;
    }

    void moveItem(int fromPosition, int toPosition) {
        mItemList.add(toPosition, mItemList.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public int getItemCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public long getItemId(int position) {
        return getUniqueItemId(position);
    }

    /** Rows keep no drag state between binds. */
    @Override
    public void onBindViewHolder(VH holder, int position) {
    }

    public static abstract class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * A touch on the view with handleResId starts a drag of this row, or a long press on it
         * when dragOnLongPress is set. Taps on the row reach onItemClicked and onItemLongClicked.
         */
        public ViewHolder(final View itemView, int handleResId, boolean dragOnLongPress) {
            super(itemView);
            View handle = itemView.findViewById(handleResId);
            if (dragOnLongPress) {
                handle.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        startDrag();
                        return true;
                    }
                });
            } else {
                handle.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                            startDrag();
                        }
                        return false;
                    }
                });
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClicked(view);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return onItemLongClicked(view);
                }
            });
        }

        private void startDrag() {
            ViewParent parent = itemView.getParent();
            while (parent != null && !(parent instanceof DragListView)) {
                parent = parent.getParent();
            }
            if (parent != null) {
                ((DragListView) parent).startDrag(this);
            }
        }

        public void onItemClicked(View view) {
        }

        public boolean onItemLongClicked(View view) {
            return false;
        }
    }
}
