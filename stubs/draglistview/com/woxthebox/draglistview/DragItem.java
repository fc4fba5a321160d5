/*
 * Stand-in for the com.woxthebox.draglistview library, which no registry here serves: a small
 * working replacement with only the members DragMyStyles and MyStylesDragableAdapter call.
 */
package com.woxthebox.draglistview;

import android.content.Context;
import android.view.View;

/**
 * The floating view of a dragged row. This replacement's list moves the row itself while it is
 * dragged, and DragMyStyles never hands its MyDragItem to the list, so nothing is drawn here.
 */
public class DragItem {

    public DragItem(Context context, int layoutId) {
    }

    public void onBindDragView(View clickedView, View dragView) {
    }
}
