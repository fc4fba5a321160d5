/*
 * A text span that sets the paint's typeface both when measuring and when drawing, so the
 * characters it covers take that typeface's widths as well as its look.
 */
package mxi.com.styleswiper.widget;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws and measures the text it spans in the given typeface.
 */
public class CustomTFSpan extends MetricAffectingSpan {

    private final Typeface typeface;

    public CustomTFSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
    }
}
