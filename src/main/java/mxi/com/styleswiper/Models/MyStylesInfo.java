/*
 * A plain value holder with only getters and setters: a screen fills it field by field and reads
 * the parts it shows. Unlike AllStylesInfo it extends nothing, so it has no database row and lives
 * only as long as the object. Beside the deck's fields it carries a second picture address
 * (fullImage), a rank and a redeemed state as text.
 */
package mxi.com.styleswiper.Models;

/**
 * A liked style as My Styles lists it (not stored).
 */
public class MyStylesInfo {

    /**
     * A long, the same type AllStylesInfo uses for its style id, so the two can be compared
     * directly.
     */
    private long styleId;
    private String style;
    private String length;
    private String color;
    private String image;
    /**
     * Held apart from image; the two addresses are set and read on their own.
     */
    private String fullImage;
    private String price;
    private String partnerId;
    private String store;
    /**
     * Coordinates are strings; a caller that needs a position must parse them, and the getters
     * return null if nothing was set.
     */
    private String lat;
    private String lng;
    private String distance;
    /**
     * Text here rather than a boolean as in AllStylesInfo, so callers compare strings to learn
     * whether a style was redeemed.
     */
    private String redeemed;
    private int rank;
    private String proPic;
    private String phoneNumber;

    public long getStyleId() {
        return styleId;
    }

    public void setStyleId(long styleId) {
        this.styleId = styleId;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getFullImage() {
        return fullImage;
    }

    public void setFullImage(String fullImage) {
        this.fullImage = fullImage;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getRedeemed() {
        return redeemed;
    }

    public void setRedeemed(String redeemed) {
        this.redeemed = redeemed;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getProPic() {
        return proPic;
    }

    public void setProPic(String proPic) {
        this.proPic = proPic;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
