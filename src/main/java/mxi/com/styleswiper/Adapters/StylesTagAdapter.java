/*
 * Lists style tags in a settings dialog, each with a three-step slider: 0 shows the "none" label,
 * 2 shows "show me only", and any other value shows "show me". Releasing a slider writes the value
 * into that row's TagStyles, saves it, and adjusts the other rows. Choosing 2 resets every other
 * row to 0, and choosing 1 lowers any other row at 2 to 1. After each release a settings-changed
 * preference is set and the list is redrawn. All rows share the listener fields selectedPos and
 * mProgress.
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

import mxi.com.styleswiper.Models.TagStyles;
import mxi.com.styleswiper.Network.CommanClass;
import mxi.com.styleswiper.Network.Constants;
import mxi.com.styleswiper.R;

public class StylesTagAdapter extends BaseAdapter {

	private ArrayList<TagStyles> data;
	private LayoutInflater inflater = null;
	private Context mContext;
	/**
	 * selectedPos stays -1 until the first slider is released, and then it holds the index of the
	 * most recently released row.
	 */
	int selectedPos = -1;
	int mProgress = 1;

	CommanClass cc;

	public StylesTagAdapter(Context c, ArrayList<TagStyles> data) {
		this.mContext = c;
		this.data = data;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		cc = new CommanClass(mContext);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		final ViewHolder holder;
		// Recycled rows reuse the holder kept in the view's tag, so findViewById runs only for new
		// views.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.item_setting_dialogs, null);

			holder = new ViewHolder();
			holder.tag = (TextView) vi.findViewById(R.id.tv_tag_name_item_setting_dialog);
			holder.skbTag = (SeekBar) vi.findViewById(R.id.skb_tag_value_item_setting_dialog);

			holder.showmeNone = (TextView) vi.findViewById(R.id.tv_showme_none_setting_dialog);
			holder.showme = (TextView) vi.findViewById(R.id.tv_showme_setting_dialog);
			holder.showmeonly = (TextView) vi.findViewById(R.id.tv_showme_only_setting_dialog);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		holder.tag.setText(data.get(position).getStyleTag());
		// The tag is rewritten on every bind, so a recycled slider always reports the row it shows
		// now.
		holder.skbTag.setTag(position); // set tag on seekbar

		// On a recycled view the old listener is still attached here, so setProgress may call its
		// onProgressChanged. That only overwrites mProgress.
		holder.skbTag.setProgress(data.get(position).getTagSliderValue());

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

		// Each bind replaces the listener, so the holder it updates is always the one for this
		// view.
		holder.skbTag.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				selectedPos = (Integer) seekBar.getTag();
				Log.e("Color tag adapter", "position = " + selectedPos);

				// mProgress is shared by every row, so it is read from the released slider.
				mProgress = seekBar.getProgress();
				if (mProgress == 0) {
					holder.showmeNone.setVisibility(View.VISIBLE);
					holder.showme.setVisibility(View.INVISIBLE);
					holder.showmeonly.setVisibility(View.INVISIBLE);

					// Moving to 0 changes only this row, and the other rows keep their values.
					data.get(selectedPos).tagSliderValue = mProgress;
					data.get(selectedPos).save();

				} else if (mProgress == 2) {
					holder.showmeNone.setVisibility(View.INVISIBLE);
					holder.showme.setVisibility(View.INVISIBLE);
					holder.showmeonly.setVisibility(View.VISIBLE);

					// With sliders [1,2,0] and row 0 released at 2, the rows become [2,0,0], so
					// row 0 is the only non-zero row.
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

					// With sliders [2,1,0] and row 2 released at 1, the rows become [1,1,1], since
					// only rows at 2 are lowered.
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

				cc.savePrefBoolean(Constants.SettingScreen.isSettingChange, true);

				// The redraw runs getView for every visible row, so rows changed by the loops show
				// their new labels.
				notifyDataSetChanged();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// This tracks the slider while it moves. The value that gets saved is read again
				// from the slider on release.
				mProgress = progress;
			}
		});

		return vi;
	}

	public class ViewHolder {

		public TextView tag;
		public SeekBar skbTag;

		public TextView showmeNone;
		public TextView showme;
		public TextView showmeonly;
	}
}
