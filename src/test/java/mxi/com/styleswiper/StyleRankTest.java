/*
 * Checks ranking saved styles by drag. Choosing the third filter item in My Styles opens
 * DragMyStyles, and dragging the first row down two places sends that style's new rank. Each row's
 * call icon dials its own salon, and submit sends every style's rank in list order, then opens My
 * Styles in the new order. The drag helper feeds raw touch events to DragListView, where a touch
 * on the picture handle starts the drag on ACTION_DOWN.
 */
package mxi.com.styleswiper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import com.woxthebox.draglistview.DragListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import mxi.com.styleswiper.Activities.DragMyStyles;
import mxi.com.styleswiper.Activities.MyStyles;

public class StyleRankTest extends AppTest {

    private static float centreY(View row) {
        // The vertical middle of a row in the RecyclerView's coordinates.
        return row.getTop() + row.getHeight() / 2f;
    }

    /** Presses a row by its picture, moves it down over the row at toRow and lets go. */
    private static void drag(DragListView list, int fromRow, int toRow) {
        // DragListView holds its RecyclerView as its first child.
        RecyclerView rows = (RecyclerView) list.getChildAt(0);
        View from = rows.getChildAt(fromRow);
        View handle = from.findViewById(R.id.iv_my_style_image);
        float x = handle.getLeft() + handle.getWidth() / 2f;
        // The handle's top is relative to its row, so the row's top is added to get the press
        // point in list coordinates.
        float y = from.getTop() + handle.getTop() + handle.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int row = fromRow + 1; row <= toRow; row++) {
            float over = centreY(rows.getChildAt(row));
            // The list skips a move while a layout is pending, so each row crossed gets two moves
            // and a settle before the next.
            list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, over, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x, over + 1, 0));
            settle();
        }
        // Releasing over the target row ends the drag there, and the listener is told where the
        // row went.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, x, centreY(rows.getChildAt(toRow)), 0));
    }

    @Test
    public void styleRankOpensTheList_aDragSendsTheMovedRank_submitSendsAllAndMyStylesShowsTheNewOrder() throws Exception {
        MyStyles myStyles = myStyles();
        ((Spinner) myStyles.findViewById(R.id.filter_spinner)).setSelection(2, false); // style rank
        settle();
        DragMyStyles ranks = start(DragMyStyles.class, nextStarted(myStyles));
        idleUntilLoaded();
        settle();
        DragListView list = ranks.findViewById(R.id.drag_lst_my_styles);
        RecyclerView rows = (RecyclerView) list.getChildAt(0);
        assertTrue(shows(rows.getChildAt(0), "Midtown Cuts") && shows(rows.getChildAt(0), "212-555-0101"));
        // The third row's salon has no phone, so it shows the fallback text.
        assertTrue(shows(rows.getChildAt(2), "Number is not available"));

        drag(list, 0, 2);
        settle();
        assertTrue(shows(rows.findViewHolderForAdapterPosition(2).itemView, "Midtown Cuts"));
        JSONObject moved = lastStored("rank");
        assertEquals(1, moved.getInt("style_id"));
        // Ranks count from zero: moving the first row to the third place sends rank 2.
        assertEquals(2, moved.getInt("rank"));
        // the moved rows call their own salons
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_call_icon).performClick();
        assertEquals("tel:2125550101", nextStarted(ranks).getDataString());
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_call_icon).performClick();
        // Each call icon dials the number of the style now in its row, not of the row's place
        // before the drag.
        assertEquals("tel:12125550102", nextStarted(ranks).getDataString());

        int before = stored("rank").size();
        ranks.findViewById(R.id.img_btn_submit).performClick();
        MyStyles reordered = start(MyStyles.class, nextStarted(ranks));
        // Submit sends one rank per row, three here, counted from the number stored before the
        // tap.
        idleUntil(() -> stored("rank").size() == before + 3);
        List<JSONObject> sent = stored("rank").subList(before, before + 3);
        // After the drag the order is styles 2, 3, 1 with ranks 0, 1, 2.
        assertEquals("2 0, 3 1, 1 2", sent.get(0).getInt("style_id") + " " + sent.get(0).getInt("rank") + ", "
                + sent.get(1).getInt("style_id") + " " + sent.get(1).getInt("rank") + ", "
                + sent.get(2).getInt("style_id") + " " + sent.get(2).getInt("rank"));
        idleUntilLoaded();
        assertTrue(shows(row(reordered, 0), "Hudson Hair"));
        assertTrue(shows(row(reordered, 1), "Queens Style"));
        assertTrue(shows(row(reordered, 2), "Midtown Cuts"));
    }

    @Test
    public void submitBeforeTheStylesHaveComeStillOpensMyStyles() throws Exception {
        install();
        // The getMyStyles call fails, so the list is still empty when submit is tapped.
        connectionDropsFor("getMyStyles");
        DragMyStyles ranks = Robolectric.buildActivity(DragMyStyles.class).setup().get();
        ranks.findViewById(R.id.img_btn_submit).performClick();
        assertEquals(MyStyles.class.getName(), nextStarted(ranks).getComponent().getClassName());
    }
}
