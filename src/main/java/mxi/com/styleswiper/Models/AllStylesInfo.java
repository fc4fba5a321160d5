/*
 * A Sugar ORM record for one card of the deck. Sugar stores its fields as columns, so the server's
 * data about a style and the user's own marks (isLiked, redeemed, isUploaded) outlast the screen
 * that made them. Screens change it only through its setters or the public flag. The record itself
 * checks nothing.
 */
package mxi.com.styleswiper.Models;

import com.orm.SugarRecord;

/**
 * A style of the deck, stored under its style id; isLiked is 0 before a swipe, 1 after a left and
 * 2 after a right one.
 */
public class AllStylesInfo extends SugarRecord {

    /**
     * The server's style id, kept apart from the row id Sugar gives each record.
     */
    private long styleId;
    private String style;
    private String length;
    private String color;
    private String image;
    /**
     * Price, coordinates, distance and like percentage are strings, stored and shown as given and
     * never parsed here; LikedMsgDialog, for example, prints a price of 45 as "$ 45".
     */
    private String price;
    private String partnerId;
    private String store;
    private String lat;
    private String lng;
    private String phoneNumber;
    private String proPic;
    private String likePer;
    private String distance;
    /**
     * A plain int with no range check: setIsLiked stores any value, not only 0, 1 or 2.
     */
    private int isLiked;
    private boolean redeemed;
    /**
     * Public and also behind isUploaded() and setUploaded(), so it can be read or written either
     * way; both reach the same field.
     */
    public boolean isUploaded;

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

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getProPic() {
        return proPic;
    }

    public void setProPic(String proPic) {
        this.proPic = proPic;
    }

    public String getLikePer() {
        return likePer;
    }

    public void setLikePer(String likePer) {
        this.likePer = likePer;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }

    public void setRedeemed(boolean redeemed) {
        this.redeemed = redeemed;
    }

    public boolean isUploaded() {
        return isUploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.isUploaded = uploaded;
    }
}
