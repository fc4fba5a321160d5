/*
 * Stand-in for the com.woxthebox.draglistview library, which no registry here serves: a small
 * working replacement with only the members DragMyStyles and MyStylesDragableAdapter call.
 */
package com.woxthebox.draglistview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A RecyclerView whose rows can be dragged to another place: a touch on a row's grab handle starts
 * the drag, each move puts the row at the place under the finger, and the release reports where it
 * went.
 */
public class DragListView extends FrameLayout {

    public interface DragListListener {
        void onItemDragStarted(int position);

        void onItemDragging(int itemPosition, float x, float y);

        void onItemDragEnded(int fromPosition, int toPosition);
    }

    private final RecyclerView mRecyclerView;
    private DragItemAdapter mAdapter;
    private DragListListener mDragListListener;
    private boolean mCanDragHorizontally = true;
    private int mDragStartPosition = RecyclerView.NO_POSITION;
    private int mDragPosition;

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(DragItemAdapter adapter, boolean hasFixedItemSize) {
        mRecyclerView.setHasFixedSize(hasFixedItemSize);
        mRecyclerView.setAdapter(adapter);
        mAdapter = adapter;
    }

    public DragItemAdapter getAdapter() {
        return mAdapter;
    }

    public void setDragListListener(DragListListener listener) {
        mDragListListener = listener;
    }

    public void setCanDragHorizontally(boolean canDragHorizontally) {
        mCanDragHorizontally = canDragHorizontally;
    }

    void startDrag(RecyclerView.ViewHolder holder) {
        mDragStartPosition = mDragPosition = holder.getAdapterPosition();
        if (mDragListListener != null) {
            mDragListListener.onItemDragStarted(mDragStartPosition);
        }
    }

    /** Moves the row while the list keeps showing the same places (a move at the top would scroll it). */
    private void moveItem(int fromPosition, int toPosition) {
        View first = mRecyclerView.getChildAt(0);
        int firstPosition = mRecyclerView.getChildAdapterPosition(first);
        mAdapter.moveItem(fromPosition, toPosition);
        if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(firstPosition, first.getTop());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return mDragStartPosition != RecyclerView.NO_POSITION || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDragStartPosition == RecyclerView.NO_POSITION) {
            return super.onTouchEvent(event);
        }
        float x = mCanDragHorizontally ? event.getX() : mRecyclerView.getWidth() / 2f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mRecyclerView.isLayoutRequested()) {
                    break; // rows under the finger are placed by the next layout
                }
                View under = mRecyclerView.findChildViewUnder(x, event.getY());
                int to = under == null ? RecyclerView.NO_POSITION : mRecyclerView.getChildAdapterPosition(under);
                if (to != RecyclerView.NO_POSITION && to != mDragPosition) {
                    moveItem(mDragPosition, to);
                    mDragPosition = to;
                }
                if (mDragListListener != null) {
                    mDragListListener.onItemDragging(mDragPosition, x, event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int from = mDragStartPosition;
                mDragStartPosition = RecyclerView.NO_POSITION;
                if (mDragListListener != null) {
                    mDragListListener.onItemDragEnded(from, mDragPosition);
                }
                break;
        }
        return true;
    }
}
