package mxi.com.styleswiper.tindercard;

/**
 * The deck's top card is driven by the served swipecards listener
 * ({@link SwipeFlingAdapterView#getTopCardListener()}); this holds the touch-down callback that
 * {@link SwipeFlingAdapterView} reports to its screen.
 */
public final class FlingCardListener {

    private FlingCardListener() {
    }

    public interface ActionDownInterface {
        void onActionDownPerform();
    }
}
