package mxi.com.styleswiper.Models;

import com.orm.SugarRecord;

/**
 * A style tag from the server, stored under the server's id, with its setting slider (0 none, 1
 * show me, 2 show me only).
 */
public class TagStyles extends SugarRecord {

    private String styleID;
    private String styleTag;
    public int tagSliderValue;

    public void setStyleID(String styleID) {
        this.styleID = styleID;
    }

    public String getStyleTag() {
        return styleTag;
    }

    public void setStyleTag(String styleTag) {
        this.styleTag = styleTag;
    }

    public int getTagSliderValue() {
        return tagSliderValue;
    }

    public void setTagSliderValue(int tagSliderValue) {
        this.tagSliderValue = tagSliderValue;
    }
}
