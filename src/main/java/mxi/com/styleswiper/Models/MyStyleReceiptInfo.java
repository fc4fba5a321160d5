package mxi.com.styleswiper.Models;

import com.orm.SugarRecord;

/**
 * The local receipt of a style: created on the first in-range tap, marked redeemed by the server's
 * answer, and the saved receipt picture's path.
 */
public class MyStyleReceiptInfo extends SugarRecord {

    private long styleID;
    private boolean redeemed;
    private String styleImage;

    public void setStyleID(long styleID) {
        this.styleID = styleID;
    }

    public void setRedeemed(boolean redeemed) {
        this.redeemed = redeemed;
    }

    public String getStyleImage() {
        return styleImage;
    }

    public void setStyleImage(String styleImage) {
        this.styleImage = styleImage;
    }
}
