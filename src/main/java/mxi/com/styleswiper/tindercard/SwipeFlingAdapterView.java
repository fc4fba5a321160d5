package mxi.com.styleswiper.tindercard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * StyleSwiper's card deck: the served swipecards deck, which does the flinging, paging callbacks
 * and top-card listener. It adds one thing: a touch-down on the deck is reported to a screen that
 * implements {@link FlingCardListener.ActionDownInterface}.
 */
public class SwipeFlingAdapterView extends com.lorentzos.flingswipe.SwipeFlingAdapterView {

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getContext() instanceof FlingCardListener.ActionDownInterface) {
            ((FlingCardListener.ActionDownInterface) getContext()).onActionDownPerform();
        }
        return super.dispatchTouchEvent(event);
    }
}
