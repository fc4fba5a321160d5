/*
 * Shows one row per TagLengths entry with the tag name, a slider and three labels, and only the
 * label that matches the entry's stored slider value is visible. When a slider is released, the
 * listener takes the row index from the slider's tag, stores the progress in that model and calls
 * save() on each entry it changes. A value of 2 forces every other entry to 0, while a value of 1
 * lowers any other entry at 2 to 1. The release then sets a settings-changed preference through
 * CommanClass and calls notifyDataSetChanged, so each row is rebuilt from its model.
 */
package mxi.com.styleswiper.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

import mxi.com.styleswiper.Models.TagLengths;
import mxi.com.styleswiper.Network.CommanClass;
import mxi.com.styleswiper.Network.Constants;
import mxi.com.styleswiper.R;

/**
 * The constructor stores the caller's list reference, so edits to the models here are visible
 * wherever that list is used.
 */
public class LengthsTagAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private Context mContext;
    private ArrayList<TagLengths> data;

    public LengthsTagAdapter(Context mContext, ArrayList<TagLengths> data) {
        this.mContext = mContext;
        this.data = data;
        // The inflater and cc are built once here and reused by getView and by the slider
        // listeners.
        inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        cc = new CommanClass(mContext);
    }

    @Override
    public int getCount() {
        return data.size();

    }

    @Override
    public Object getItem(int i) {
        // Returns the index itself rather than a TagLengths entry.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * selectedPos is the row index read from the released slider's tag. mProgress is that slider's
     * progress, read on release.
     */
    int selectedPos = -1;
    /**
     * These are adapter fields shared by all row listeners, and each slider release overwrites
     * them.
     */
    int mProgress = 1;

    CommanClass cc;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // A new row inflates the layout and caches its views in a ViewHolder kept as the view's
        // tag, while a recycled row reuses that holder. Recycled rows still carry old state, so
        // every view is set again below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_setting_dialogs, null);
            holder = new ViewHolder();
            holder.tag = (TextView) convertView.findViewById(R.id.tv_tag_name_item_setting_dialog);
            holder.skbTag = (SeekBar) convertView.findViewById(R.id.skb_tag_value_item_setting_dialog);
            holder.showmeNone = (TextView) convertView.findViewById(R.id.tv_showme_none_setting_dialog);
            holder.showme = (TextView) convertView.findViewById(R.id.tv_showme_setting_dialog);
            holder.showmeonly = (TextView) convertView.findViewById(R.id.tv_showme_only_setting_dialog);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tag.setText(data.get(position).getLenghtsTag());
        // Tagging the slider on every bind keeps the index current. A view first made for row 2
        // and recycled for row 7 then reports 7.
        holder.skbTag.setTag(position);
        holder.skbTag.setProgress(data.get(position).getTagSliderValue());

        // Value 0 shows the "none" label and value 2 shows the "only" label. Every other value
        // shows the middle label.
        if (data.get(position).getTagSliderValue() == 0) {
            holder.showmeNone.setVisibility(View.VISIBLE);
            holder.showme.setVisibility(View.INVISIBLE);
            holder.showmeonly.setVisibility(View.INVISIBLE);
        } else if (data.get(position).getTagSliderValue() == 2) {
            holder.showmeNone.setVisibility(View.INVISIBLE);
            holder.showme.setVisibility(View.INVISIBLE);
            holder.showmeonly.setVisibility(View.VISIBLE);
        } else {
            holder.showmeNone.setVisibility(View.INVISIBLE);
            holder.showme.setVisibility(View.VISIBLE);
            holder.showmeonly.setVisibility(View.INVISIBLE);
        }

        // A fresh listener replaces the earlier one on each bind and captures this row's holder.
        holder.skbTag.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This value is overwritten from getProgress() on release before anything uses it.
                mProgress = progress;

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Unboxes the Integer tag that getView set on the slider.
                selectedPos = (int) seekBar.getTag();
                mProgress = seekBar.getProgress();
                Log.e("Color tag adapter", "position = " + selectedPos);

                // slider values: 0 = none, 1 = show me, 2 = show me only (resets all other tags)
                if (mProgress == 0) {
                    holder.showmeNone.setVisibility(View.VISIBLE);
                    holder.showme.setVisibility(View.INVISIBLE);
                    holder.showmeonly.setVisibility(View.INVISIBLE);

                    // Value 0 changes and saves only the released row.
                    data.get(selectedPos).tagSliderValue = mProgress;
                    data.get(selectedPos).save();

                } else if (mProgress == 2) {

                    holder.showmeNone.setVisibility(View.INVISIBLE);
                    holder.showme.setVisibility(View.INVISIBLE);
                    holder.showmeonly.setVisibility(View.VISIBLE);

                    // Every entry is saved. With values 1,0,1 and row 2 released at 2, the result
                    // is 0,0,2.
                    for (int i = 0; i < data.size(); i++) {
                        if (i == selectedPos) {
                            data.get(selectedPos).tagSliderValue = mProgress;
                            data.get(selectedPos).save();
                        } else {
                            data.get(i).tagSliderValue = 0;
                            data.get(i).save();
                        }
                    }

                } else {

                    holder.showmeNone.setVisibility(View.INVISIBLE);
                    holder.showme.setVisibility(View.VISIBLE);
                    holder.showmeonly.setVisibility(View.INVISIBLE);

                    // This branch handles any progress other than 0 or 2, and it saves only the
                    // released row and rows lowered from 2. With values 0,2,0 and row 0 released
                    // at 1, the result is 1,1,0.
                    for (int i = 0; i < data.size(); i++) {
                        if (i == selectedPos) {
                            data.get(selectedPos).tagSliderValue = mProgress;
                            data.get(selectedPos).save();
                        } else if (data.get(i).getTagSliderValue() == 2) {
                            data.get(i).tagSliderValue = 1;
                            data.get(i).save();
                        }
                    }
                }

                // The flag is set on every release, whether or not the value changed.
                cc.savePrefBoolean(Constants.SettingScreen.isSettingChange, true);

                // Other rows may have changed in the loops, and only a redraw updates their
                // sliders and labels from the models.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Keeps one row's views so they are looked up only once for each inflated row.
     */
    public class ViewHolder {
        public TextView tag;
        public SeekBar skbTag;
        public TextView showmeNone;
        public TextView showme;
        public TextView showmeonly;
    }
}
