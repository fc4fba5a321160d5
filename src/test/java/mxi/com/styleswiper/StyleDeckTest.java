/*
 * Exercises the swipe deck. A like or nope tap sends a "like" request and stores the style's liked
 * state locally, and a like shows a dialog with the nearby salon. Running out of cards loads the
 * next page or switches the deck's source URL between business and repository styles, and a filter
 * that matches nothing shows the empty view. The swipe helper counts stored "like" requests before
 * tapping and idles until one more arrives, so each step waits for the server's answer.
 */
package mxi.com.styleswiper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import mxi.com.styleswiper.Activities.StyleSwiper;
import mxi.com.styleswiper.Fragment.LikedMsgDialog;
import mxi.com.styleswiper.Fragment.LikedMsgDialog2;
import mxi.com.styleswiper.Models.AllStylesInfo;
import mxi.com.styleswiper.Models.TagColors;
import mxi.com.styleswiper.Models.TagLengths;
import mxi.com.styleswiper.Network.Constants;
import mxi.com.styleswiper.Network.WebserviceURL;
import mxi.com.styleswiper.tindercard.SwipeFlingAdapterView;

public class StyleDeckTest extends AppTest {

    private static View topCard(StyleSwiper deck) {
        settle();
        // The selected view of the fling view is the card on top of the deck; settle runs pending
        // layout first.
        return ((SwipeFlingAdapterView) deck.findViewById(R.id.frame)).getSelectedView();
    }

    /** Taps like or nope and waits until the server has answered that swipe. */
    private void swipe(StyleSwiper deck, int button) throws Exception {
        int sent = stored("like").size();
        // Reading the top card settles the deck so the tap acts on a laid-out card.
        topCard(deck);
        deck.findViewById(button).performClick();
        settle();
        // Compared against the count taken before the tap, so earlier stored likes do not end the
        // wait.
        idleUntil(() -> stored("like").size() > sent);
        settle();
    }

    private static DialogFragment shownDialog(StyleSwiper deck) {
        settle();
        // Both liked dialogs use the tag "Sample Fragment", so the tests tell them apart by class.
        return (DialogFragment) deck.getFragmentManager().findFragmentByTag("Sample Fragment");
    }

    @Test
    public void likeIsSentAndStoredAndShowsTheNearbySalon_nopeIsSentAndStored() throws Exception {
        StyleSwiper deck = firstRunToDeck(false);
        assertTrue(shows(topCard(deck), "Midtown Cuts"));

        swipe(deck, R.id.iv_like);
        JSONObject like = lastStored("like");
        assertEquals(1, like.getInt("style_id"));
        assertEquals("Yes", like.getString("like"));
        // isLiked is 2 after a like and 1 after a nope, as the checks in this test show.
        assertEquals(2, AllStylesInfo.findById(AllStylesInfo.class, 1L).getIsLiked());
        DialogFragment liked = shownDialog(deck);
        assertTrue(liked instanceof LikedMsgDialog);
        View dialog = liked.getDialog().getWindow().getDecorView();
        // The dialog shows the salon's name, price, distance with two decimals and phone number.
        assertTrue(shows(dialog, "Midtown Cuts") && shows(dialog, "$ 45") && shows(dialog, "0.11 km") && shows(dialog, "2125550101"));
        liked.getDialog().findViewById(R.id.tv_close_liked).performClick();
        settle();
        assertFalse(liked.isAdded());

        assertTrue(shows(topCard(deck), "Hudson Hair"));
        swipe(deck, R.id.iv_nope);
        assertEquals("No", lastStored("like").getString("like"));
        assertEquals(2, lastStored("like").getInt("style_id"));
        assertEquals(1, AllStylesInfo.findById(AllStylesInfo.class, 2L).getIsLiked());
    }

    @Test
    public void lastCardLoadsTheNextPage_lastPageSwitchesBetweenSalonAndRepositoryStyles() throws Exception {
        // associateCount is static, so setting it before the deck starts carries into the
        // activity; it reads 0 again after a repository style is liked.
        StyleSwiper.associateCount = 5; // five nearby likes of partnerless styles came before
        StyleSwiper deck = firstRunToDeck(false);
        swipe(deck, R.id.iv_like);
        swipe(deck, R.id.iv_nope);

        // The nope on the last card of page 1 moves currentPage to "2".
        idleUntil(() -> "2".equals(cc.loadPrefString("currentPage")));
        idleUntilLoaded();
        assertTrue(shows(topCard(deck), "Queens Style"));
        swipe(deck, R.id.iv_like);

        // Liking the only card of page 2 ends the business pages, and the stored web service URL
        // switches to the repository one.
        idleUntil(() -> WebserviceURL.url_getStylesFromRepository.equals(cc.loadPrefString(Constants.currentWebServiceURL)));
        idleUntilLoaded();
        assertEquals(2, AllStylesInfo.count(AllStylesInfo.class));
        assertEquals(2, ((SwipeFlingAdapterView) deck.findViewById(R.id.frame)).getAdapter().getCount());
        swipe(deck, R.id.iv_like);
        assertEquals(4, lastStored("like").getInt("style_id"));
        // A like of a repository style shows LikedMsgDialog2 rather than LikedMsgDialog.
        assertTrue(shownDialog(deck) instanceof LikedMsgDialog2);
        assertEquals(0, StyleSwiper.associateCount);
        swipe(deck, R.id.iv_nope);

        // Running out of repository styles switches back to business styles with currentPage reset
        // to "1".
        idleUntil(() -> WebserviceURL.url_getStylesFromhBusiness.equals(cc.loadPrefString(Constants.currentWebServiceURL)));
        idleUntilLoaded();
        assertEquals("1", cc.loadPrefString("currentPage"));
        assertTrue(shows(topCard(deck), "Midtown Cuts"));
        swipe(deck, R.id.iv_like);
        // the page was loaded after this style's first like, so its share of likes is known now
        assertTrue(shows(deck, "100 % People like this style"));
    }

    @Test
    public void aReopenedDeckResumesItsPageWithoutTheSwipedStyles() throws Exception {
        StyleSwiper deck = firstRunToDeck(false);
        swipe(deck, R.id.iv_like);
        StyleSwiper reopened = Robolectric.buildActivity(StyleSwiper.class).setup().get();
        idleUntilLoaded();
        assertEquals("1", cc.loadPrefString("currentPage"));
        // The style liked before reopening is left out, so the reopened page starts at Hudson Hair
        // with one card.
        assertTrue(shows(topCard(reopened), "Hudson Hair"));
        assertEquals(1, ((SwipeFlingAdapterView) reopened.findViewById(R.id.frame)).getAdapter().getCount());
    }

    @Test
    public void theNextPageComesEvenWhenTheLastSwipeCannotBeSent() throws Exception {
        StyleSwiper deck = firstRunToDeck(false);
        swipe(deck, R.id.iv_like);
        // Only the likedStyles call fails, so the nope on the last card of page 1 gets no answer,
        // and page 2 must still load.
        connectionDropsFor("likedStyles");
        deck.findViewById(R.id.iv_nope).performClick();
        idleUntil(() -> "2".equals(cc.loadPrefString("currentPage")));
        idleUntilLoaded();
        assertTrue(shows(topCard(deck), "Queens Style"));
    }

    @Test
    public void aDeckWithNoMatchingStyleShowsItsEmptyView() {
        install();
        // show me only black, short styles: no woman's style is both
        TagColors black = TagColors.findById(TagColors.class, 1);
        black.tagSliderValue = 2;
        // Each change is saved so the deck, built afterwards, reads it from the database.
        black.save();
        TagLengths shortLength = TagLengths.findById(TagLengths.class, 1);
        shortLength.tagSliderValue = 2;
        shortLength.save();

        StyleSwiper deck = org.robolectric.Robolectric.buildActivity(StyleSwiper.class).setup().get();
        // With no business style matching, the deck moves on to the repository URL before showing
        // its empty view.
        idleUntil(() -> WebserviceURL.url_getStylesFromRepository.equals(cc.loadPrefString(Constants.currentWebServiceURL)));
        idleUntilLoaded();
        assertEquals(View.VISIBLE, deck.findViewById(R.id.empty_view).getVisibility());
        // A like with no card left shows the connection message.
        deck.findViewById(R.id.iv_like).performClick();
        settle();
        assertTrue(shows(deck, "Unable to reach server, please check connection"));
    }
}
