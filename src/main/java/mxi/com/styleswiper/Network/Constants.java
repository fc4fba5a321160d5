package mxi.com.styleswiper.Network;

/**
 * Preference keys, extras keys and the few values screens hand to each other.
 */
public class Constants {

    public static final boolean isDebug = false;

    /** Preference: the styles URL the deck last loaded from. */
    public static final String currentWebServiceURL = "currentWebServiceURL";

    /** The clicked My Styles row's salon and style pictures, for the review notification. */
    public static String pro_pic = "";
    public static String images = "";

    public static class SplashScreen {
        public static final String deviceID = "deviceID";
        public static final String isSeviceRegisterd = "isSeviceRegisterd";
    }

    public static class SelectedGender {
        public static final String isManSelected = "isManSelected";
        /** Set by the settings screen when the gender is switched; the deck then starts over. */
        public static boolean isGenderChanged = false;
    }

    public static class SelectedStyle {
        public static final String isHairStyleSelected = "isHairStyleSelected";
    }

    public static class SettingScreen {
        public static final String isSettingChange = "isSettingChange";
    }

    public static class TagDialog {
        public static final String listTypeColor = "color";
        public static final String listTypeStyles = "style";
        public static final String listTypeLength = "length";
    }

    public static class GenerateReceiptImage {
        public static final String selectedStyleID = "selectedStyleID";
        public static final String selectedStyleStore = "selectedStyleStore";
        public static final String selectedStylePrice = "selectedStylePrice";
        public static final String selectedStyleImage = "selectedStyleImage";
    }
}
