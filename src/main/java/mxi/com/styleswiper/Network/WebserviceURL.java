package mxi.com.styleswiper.Network;

/**
 * Addresses of the style web service. The base address is the one setting: the system property
 * "styleswiper.server", by default the stand-in server from stubs/ on this machine.
 */
public class WebserviceURL {

    public static final String BASE_URL = System.getProperty("styleswiper.server", "http://localhost:8765/");

    public static final String url_registration = BASE_URL + "registration";
    public static final String url_postToken = BASE_URL + "postToken";
    public static final String url_getStyleTags = BASE_URL + "getStyleTags";
    public static final String url_getStylesFromhBusiness = BASE_URL + "getStylesFromBusiness";
    public static final String url_getStylesFromRepository = BASE_URL + "getStylesFromRepository";
    public static final String url_likedStyles = BASE_URL + "likedStyles";
    public static final String url_getMyStyles = BASE_URL + "getMyStyles";
    public static final String url_postToFilter = BASE_URL + "postToFilter";
    public static final String url_setPosition = BASE_URL + "setPosition";
    public static final String url_redeem = BASE_URL + "redeem";
    public static final String url_postReview = BASE_URL + "postReview";
    public static final String url_requestAppointment = BASE_URL + "requestAppointment";
    public static final String url_respondAppointment = BASE_URL + "respondAppointment";
}
