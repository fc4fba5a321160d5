/*
 * Covers the first-run choices, the settings screen, the menu and the walkthrough. Taps store
 * gender and style flags in preferences read back through cc, and tag sliders in the settings
 * dialog store values in the TagColors table. A StyleSwiper screen opened afterwards loads a deck
 * whose rows the tests count in the AllStylesInfo table. The menu and walkthrough tests only check
 * which intent each tap or video end starts.
 */
package mxi.com.styleswiper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import mxi.com.styleswiper.Activities.MenuScreen;
import mxi.com.styleswiper.Activities.MyStyles;
import mxi.com.styleswiper.Activities.SelectGender;
import mxi.com.styleswiper.Activities.SelectStyle;
import mxi.com.styleswiper.Activities.StyleSetting;
import mxi.com.styleswiper.Activities.StyleSwiper;
import mxi.com.styleswiper.Activities.Walkthrough;
import mxi.com.styleswiper.Models.AllStylesInfo;
import mxi.com.styleswiper.Models.TagColors;
import mxi.com.styleswiper.Network.Constants;
import mxi.com.styleswiper.tindercard.SwipeFlingAdapterView;

public class FirstRunSettingsAndMenuTest extends AppTest {

    @Test
    public void firstRunSavesTheGenderAndTheStyleChoiceAndOpensTheDeck() {
        // install returns the gender screen of a fresh install.
        SelectGender gender = install();
        gender.findViewById(R.id.iv_male).performClick();
        assertTrue(cc.loadPrefBoolean(Constants.SelectedGender.isManSelected));
        // Picking a gender finishes that screen and starts the style screen.
        SelectStyle style = start(SelectStyle.class, nextStarted(gender));
        assertTrue(gender.isFinishing());

        style.findViewById(R.id.iv_fashion_style).performClick();
        // Choosing fashion stores the hair-style flag as false.
        assertFalse(cc.loadPrefBoolean(Constants.SelectedStyle.isHairStyleSelected));
        start(StyleSwiper.class, nextStarted(style));
        idleUntilLoaded();
        // the man's deck: style 6 at Midtown Cuts comes first
        assertEquals(6L, AllStylesInfo.findById(AllStylesInfo.class, 6L).getStyleId());
        assertEquals(0, AllStylesInfo.find(AllStylesInfo.class, "style_id = ?", "1").size());
    }

    /**
     * Works only for a plain colour background; an unselected choice reads as 0.
     */
    private static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /** Drags a tag's slider in the open tag dialog to a value and lets go. */
    private static void slide(int row, int value) {
        // The tag list lives in the latest dialog, so that dialog must still be the newest one.
        ListView tags = ShadowDialog.getLatestDialog().findViewById(R.id.lst_dialog_setting);
        // settle runs before getChildAt so the list has created its row views.
        settle();
        SeekBar slider = tags.getChildAt(row).findViewById(R.id.skb_tag_value_item_setting_dialog);
        // setProgress alone does not call onStopTrackingTouch, so the helper calls it by hand as a
        // lifted finger would.
        slider.setProgress(value);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
    }

    /**
     * One digit per tag, in the order listAll returns the rows, so 111 means three tags each at 1.
     */
    private static String sliders() {
        StringBuilder values = new StringBuilder();
        for (TagColors tag : TagColors.listAll(TagColors.class)) {
            values.append(tag.getTagSliderValue());
        }
        return values.toString();
    }

    @Test
    public void settingsSaveAndShowTheChoices_aChangedSliderFiltersTheNextDeck() {
        install();
        StyleSetting settings = Robolectric.buildActivity(StyleSetting.class).setup().get();
        settings.findViewById(R.id.iv_male).performClick();
        assertTrue(cc.loadPrefBoolean(Constants.SelectedGender.isManSelected));
        // isGenderChanged is a static flag, not a stored preference.
        assertTrue(Constants.SelectedGender.isGenderChanged);
        int primary = settings.getResources().getColor(R.color.colorPrimary);
        assertEquals(primary, background(settings.findViewById(R.id.iv_male)));
        settings.findViewById(R.id.iv_hair_style).performClick();
        assertTrue(cc.loadPrefBoolean(Constants.SelectedStyle.isHairStyleSelected));
        assertEquals(primary, background(settings.findViewById(R.id.iv_hair_style)));
        // The unselected style choice has colour 0 instead of the primary colour.
        assertEquals(0, background(settings.findViewById(R.id.iv_fashion_style)));

        settings.findViewById(R.id.tv_color_setting).performClick();
        settle();
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Red"));
        slide(0, 2); // show me only black
        // Releasing the slider sets the stored settings-changed flag.
        assertTrue(cc.loadPrefBoolean(Constants.SettingScreen.isSettingChange));

        StyleSwiper deck = Robolectric.buildActivity(StyleSwiper.class).setup().get();
        idleUntilLoaded();
        settle();
        // the man's black styles with a salon: only style 6
        assertEquals(1, ((SwipeFlingAdapterView) deck.findViewById(R.id.frame)).getAdapter().getCount());
        assertEquals(1, AllStylesInfo.count(AllStylesInfo.class));
    }

    @Test
    public void sliderRules_onlyOneTagShowsAlone_showMeDemotesIt_noneChangesOneRow() {
        install();
        StyleSetting settings = Robolectric.buildActivity(StyleSetting.class).setup().get();
        settings.findViewById(R.id.tv_color_setting).performClick();
        // All three tags start at 1.
        assertEquals("111", sliders());
        slide(1, 2);
        // Raising row 1 to 2 drops the other rows to 0.
        assertEquals("020", sliders());
        slide(1, 2); // touched and let go where it stands
        assertEquals("020", sliders());
        slide(0, 1);
        // Setting row 0 to 1 while row 1 stands at 2 demotes row 1 to 1; row 2 stays 0.
        assertEquals("110", sliders());
        // Lowering row 1 to 0 changes only that row, giving 100; raising row 2 to 1 then gives
        // 101.
        slide(1, 0);
        slide(2, 1);
        assertEquals("101", sliders());

        // black and red styles of women with a salon: styles 1 and 3, not blonde style 2
        Robolectric.buildActivity(StyleSwiper.class).setup();
        // The deck loads in the background, so rows are counted only after it finishes.
        idleUntilLoaded();
        assertEquals(1, AllStylesInfo.find(AllStylesInfo.class, "style_id = ?", "3").size());
        assertEquals(0, AllStylesInfo.find(AllStylesInfo.class, "style_id = ?", "2").size());
    }

    @Test
    public void menuEntriesOpenTheirScreens_privacyPolicyOpensAViewer() {
        MenuScreen menu = Robolectric.buildActivity(MenuScreen.class).setup().get();
        menu.findViewById(R.id.tv_my_styles).performClick();
        // nextStarted hands back started intents one at a time, so each tap is checked before the
        // next.
        assertEquals(MyStyles.class.getName(), nextStarted(menu).getComponent().getClassName());
        menu.findViewById(R.id.tv_Settings).performClick();
        assertEquals(StyleSetting.class.getName(), nextStarted(menu).getComponent().getClassName());
        menu.findViewById(R.id.tv_style_swiper_menu).performClick();
        assertEquals(StyleSwiper.class.getName(), nextStarted(menu).getComponent().getClassName());
        menu.findViewById(R.id.tv_PrivacyPolicy).performClick();
        Intent policy = nextStarted(menu);
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https://www.appsite.example/privacypolicy", policy.getDataString());
        // By the end the menu itself is finishing.
        assertTrue(menu.isFinishing());
    }

    @Test
    public void walkthroughPlaysItsVideoAndOpensTheDeckWhenItEnds() {
        Walkthrough walkthrough = Robolectric.buildActivity(Walkthrough.class).setup().get();
        VideoView video = walkthrough.findViewById(R.id.videoview);
        // The video comes from a raw resource addressed by the package name and its resource id.
        assertEquals("android.resource://mxi.com.styleswiper/" + R.raw.styleswiper_removedatapolicy, shadowOf(video).getVideoURIString());
        // The completion listener is called by hand with no player, so the screen's handler must
        // not use that argument.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(StyleSwiper.class.getName(), nextStarted(walkthrough).getComponent().getClassName());
    }
}
