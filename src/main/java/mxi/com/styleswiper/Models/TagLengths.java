package mxi.com.styleswiper.Models;

import com.orm.SugarRecord;

/**
 * A length tag from the server, stored under the server's id, with its setting slider (0 none, 1
 * show me, 2 show me only).
 */
public class TagLengths extends SugarRecord {

    private String lenghtsID;
    private String lenghtsTag;
    public int tagSliderValue;

    public void setLenghtsID(String lenghtsID) {
        this.lenghtsID = lenghtsID;
    }

    public String getLenghtsTag() {
        return lenghtsTag;
    }

    public void setLenghtsTag(String lenghtsTag) {
        this.lenghtsTag = lenghtsTag;
    }

    public int getTagSliderValue() {
        return tagSliderValue;
    }

    public void setTagSliderValue(int tagSliderValue) {
        this.tagSliderValue = tagSliderValue;
    }
}
