package mxi.com.styleswiper.Models;

import com.orm.SugarRecord;

/**
 * A colour tag from the server, stored under the server's id, with its setting slider (0 none, 1
 * show me, 2 show me only).
 */
public class TagColors extends SugarRecord {

    private String colorID;
    private String colorTag;
    public int tagSliderValue;

    public void setColorID(String colorID) {
        this.colorID = colorID;
    }

    public String getColorTag() {
        return colorTag;
    }

    public void setColorTag(String colorTag) {
        this.colorTag = colorTag;
    }

    public int getTagSliderValue() {
        return tagSliderValue;
    }

    public void setTagSliderValue(int tagSliderValue) {
        this.tagSliderValue = tagSliderValue;
    }
}
