/*
 * Shows a draggable list of saved styles, each a pair of a long id and a MyStylesInfo, as rows
 * with store, price, style image, visited mark, profile picture and a dashed phone number. Each
 * row has four actions. Tapping the row sends a local broadcast with its position. The call and
 * text buttons open the dialer or messaging only for numbers longer than 9 characters. The
 * directions button opens a map only when GPSTracker can get a location. One CommanClass and one
 * GPSTracker are built in the constructor and shared by all rows and by openMap.
 */
package mxi.com.styleswiper.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.Pair;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;

import mxi.com.styleswiper.Activities.ShowDirectionsActivity;
import mxi.com.styleswiper.Models.MyStylesInfo;
import mxi.com.styleswiper.Network.CommanClass;
import mxi.com.styleswiper.Network.GPSTracker;
import mxi.com.styleswiper.R;

public class MyStylesDragableAdapter extends DragItemAdapter<Pair<Long, MyStylesInfo>, MyStylesDragableAdapter.ViewHolder> {

	/**
	 * These three values are passed on to each ViewHolder's super constructor, which decides where
	 * a drag starts and whether it needs a long press.
	 */
	private int mLayoutId;
	private int mGrabHandleId;
	private boolean mDragOnLongPress;
	private Context mContext;
	CommanClass cc;
	GPSTracker gps;

	/**
	 * setItemList hands the list to DragItemAdapter, and the bind, click and id code later reads
	 * it back as mItemList.
	 */
	public MyStylesDragableAdapter(Context mContext, ArrayList<Pair<Long, MyStylesInfo>> list, int layoutId, int grabHandleId, boolean dragOnLongPress) {
		this.mContext = mContext;
		mLayoutId = layoutId;
		mGrabHandleId = grabHandleId;
		mDragOnLongPress = dragOnLongPress;
		setItemList(list);

		cc = new CommanClass(mContext);
		gps = new GPSTracker(mContext);

	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		// DragItemAdapter does its own binding first, and only then are this row's fields filled.
		super.onBindViewHolder(holder, position);
		holder.itemView.setTag(mItemList.get(position));
		holder.storeName.setText(mItemList.get(position).second.getStore());
		// A price of "25" is shown as "$ 25".
		holder.price.setText("$ " + mItemList.get(position).second.getPrice());
		holder.tvPhoneNumber.setText(mItemList.get(position).second.getPhoneNumber());

		Picasso.with(mContext).load(mItemList.get(position).second.getImage()).placeholder(R.drawable.no_media).into(holder.ivStyle);

		// The redeemed flag matches "yes" in any case. INVISIBLE rather than GONE keeps the row
		// layout the same size.
		if (mItemList.get(position).second.getRedeemed().equalsIgnoreCase("yes"))
			holder.ivVisited.setVisibility(View.VISIBLE);
		else
			holder.ivVisited.setVisibility(View.INVISIBLE);

		// A profile picture value of 5 characters or fewer is treated as absent, and the default
		// icon is loaded instead.
		if (mItemList.get(position).second.getProPic().length() > 5) {

			Log.e("@@ppI", mItemList.get(position).second.getProPic());
			Picasso.with(mContext).load(mItemList.get(position).second.getProPic()).into(holder.ivProPic);
		} else {
			Picasso.with(mContext).load(R.mipmap.ic_default).into(holder.ivProPic);
		}

		// The number is split after its third and sixth characters, and the rest forms the last
		// group, so "5551234567" becomes "555-123-4567" and "15551234567" becomes "155-512-34567".
		// Numbers of 9 or fewer characters show the not-available string.
		if (mItemList.get(position).second.getPhoneNumber().length() > 9) {
			String phoneNumber = mItemList.get(position).second.getPhoneNumber();

			String areaCode = phoneNumber.substring(0, 3);
			String middleDigits = phoneNumber.substring(3, 6);
			String lastDigits = phoneNumber.substring(6, phoneNumber.length());

			String formattedNumber = areaCode + "-" + middleDigits + "-" + lastDigits;
			holder.tvPhoneNumber.setText(formattedNumber);

		} else {
			holder.tvPhoneNumber.setText(mContext.getResources().getString(R.string.number_is_not_available));
		}

		// The click listeners read the row's position when clicked, as a drag moves rows without
		// binding them again, and look the item up in mItemList then.
		holder.ll_main_style.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = holder.getAdapterPosition();
				// Receivers registered in this process for "item_click_event" get the row's
				// current adapter position in the "position" extra.
				Intent intent = new Intent("item_click_event");
				intent.putExtra("position", position);
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
			}
		});

		holder.ivCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = holder.getAdapterPosition();

				// This uses the same more-than-9-characters rule as the display, so "5551234567"
				// dials "tel:5551234567".
				if (mItemList.get(position).second.getPhoneNumber().length() > 9) {

					// ACTION_DIAL opens the dialer with the number filled in and does not place
					// the call itself.
					Intent callIntent = new Intent(Intent.ACTION_DIAL);
					callIntent.setData(Uri.parse("tel:" + mItemList.get(position).second.getPhoneNumber()));
					mContext.startActivity(callIntent);
				} else {
					cc.showToast(mContext.getResources().getString(R.string.invalid_number));
				}
			}
		});

		holder.ivText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = holder.getAdapterPosition();

				if (mItemList.get(position).second.getPhoneNumber().length() > 9) {

					// The MMS/SMS type, the "address" extra and the fixed "sms_body" open a
					// messaging screen with the number and greeting filled in.
					Intent sendIntent = new Intent(Intent.ACTION_VIEW);
					sendIntent.setType("vnd.android-dir/mms-sms");
					sendIntent.putExtra("address", mItemList.get(position).second.getPhoneNumber());
					sendIntent.putExtra("sms_body", "Hi,I would like to make a hair appointment soon!");
					mContext.startActivity(sendIntent);
				} else {
					cc.showToast(mContext.getResources().getString(R.string.invalid_number));
				}
			}
		});

		holder.ivDirections.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = holder.getAdapterPosition();

				// When no location is available, the tap does nothing.
				if (gps.canGetLocation()) {
					openMap(String.valueOf(mItemList.get(position).second.getLat()), String.valueOf(mItemList.get(position).second.getLng()));
				}
			}
		});

	}

	@Override
	public long getUniqueItemId(int position) {
		// The pair's first value is the id the drag library uses to track rows, so ids must differ
		// between rows.
		return mItemList.get(position).first;
	}

	/**
	 * The holder is an inner class so its constructor can read the adapter's grab handle id and
	 * long-press flag. Each inflated row looks up its views only once.
	 */
	class ViewHolder extends DragItemAdapter.ViewHolder {
		LinearLayout ll_main_style;
		TextView storeName;
		TextView price;
		ImageView ivStyle;
		ImageView ivVisited;
		ImageView ivDirections;
		ImageView ivProPic;
		TextView tvPhoneNumber;
		ImageButton ivText;
		ImageButton ivCall;

		ViewHolder(final View itemView) {
			super(itemView, mGrabHandleId, mDragOnLongPress);

			ll_main_style = (LinearLayout) itemView.findViewById(R.id.ll_main_style);
			storeName = (TextView) itemView.findViewById(R.id.tv_store_name_my_style);
			price = (TextView) itemView.findViewById(R.id.tv_price_my_style);
			ivStyle = (ImageView) itemView.findViewById(R.id.iv_my_style_image);
			ivVisited = (ImageView) itemView.findViewById(R.id.iv_is_visited_my_style);
			ivDirections = (ImageView) itemView.findViewById(R.id.iv_location_my_style);
			ivProPic = (ImageView) itemView.findViewById(R.id.iv_pro_pic);
			tvPhoneNumber = (TextView) itemView.findViewById(R.id.tv_dialog_phone_number);
			ivText = (ImageButton) itemView.findViewById(R.id.iv_text_icon);
			ivCall = (ImageButton) itemView.findViewById(R.id.iv_call_icon);
		}

		@Override
		public void onItemClicked(View view) {
			Toast.makeText(view.getContext(), "Item clicked id = " + view.getId(), Toast.LENGTH_SHORT).show();
		}

		/**
		 * Returning true marks the long click as handled.
		 */
		@Override
		public boolean onItemLongClicked(View view) {
			Toast.makeText(view.getContext(), "Item long clicked", Toast.LENGTH_SHORT).show();
			return true;
		}
	}

	private void openMap(String destLat, String destLong) {
		boolean isGoogleMap = cc.appInstalledOrNot(mContext, "com.google.android.apps.maps");
		Log.e("Jordan ", "google map android app is installe = " + isGoogleMap);
		if (isGoogleMap) {
			Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + destLat + "," + destLong));
			navigation.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
			mContext.startActivity(navigation);
		} else {
			String sourceLocation = "saddr=" + gps.getLatitude() + "," + gps.getLongitude();
			String mapDestination = "&daddr=" + destLat + "," + destLong;
			String url = "http://maps.google.com/maps?" + sourceLocation + mapDestination;
			Log.e("Jordan ", "Map URL = " + url);
			Intent myIntent = new Intent(mContext, ShowDirectionsActivity.class);
			myIntent.putExtra("MAP_URL", url);
			mContext.startActivity(myIntent);
		}
	}

}
