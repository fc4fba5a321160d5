/*
 * Lists saved styles, each row showing the store name, price, style image, a visited mark, the
 * stylist's photo, a formatted phone number and action buttons. Tapping the row body sends the
 * local broadcast "item_click_event" with the position and stores two image URLs in static
 * Constants fields for the receiver. The call, text and appointment buttons open the dialer, an
 * SMS composer or RequestAppointment, and the directions icon goes through openMap. The phone
 * actions need a number longer than nine characters, and shorter ones give a toast. openMap picks
 * the installed maps app, or else ShowDirectionsActivity with a URL that includes the device
 * position from GPSTracker.
 */
package mxi.com.styleswiper.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import mxi.com.styleswiper.Activities.RequestAppointment;
import mxi.com.styleswiper.Activities.ShowDirectionsActivity;
import mxi.com.styleswiper.Models.MyStylesInfo;
import mxi.com.styleswiper.Network.CommanClass;
import mxi.com.styleswiper.Network.Constants;
import mxi.com.styleswiper.Network.GPSTracker;
import mxi.com.styleswiper.R;

public class MyStylesAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private Context mContext;
    private ArrayList<MyStylesInfo> data;

    /**
     * This layout is used only as the anchor view for the snackbar.
     */
    LinearLayout llController;

    CommanClass cc;
    /**
     * One tracker is created per adapter, and the directions click and openMap use it for
     * canGetLocation and the current coordinates.
     */
    GPSTracker gps;

    public MyStylesAdapter(Context mContext, ArrayList<MyStylesInfo> data, LinearLayout llController) {
        this.mContext = mContext;
        cc = new CommanClass(mContext);
        this.llController = llController;
        this.data = data;
        gps = new GPSTracker(mContext);
        inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position index, not the MyStylesInfo entry.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row inflates the layout and caches its views in a ViewHolder stored as the view's
        // tag, and a recycled row reuses that holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_my_style_1, null);
            holder = new ViewHolder();
            holder.ll_main_style = (LinearLayout) convertView.findViewById(R.id.ll_main_style);
            holder.storeName = (TextView) convertView.findViewById(R.id.tv_store_name_my_style);
            holder.price = (TextView) convertView.findViewById(R.id.tv_price_my_style);
            holder.ivStyle = (ImageView) convertView.findViewById(R.id.iv_my_style_image);
            holder.ivVisited = (ImageView) convertView.findViewById(R.id.iv_is_visited_my_style);
            holder.ivDirections = (ImageView) convertView.findViewById(R.id.iv_location_my_style);
            holder.ivProPic = (ImageView) convertView.findViewById(R.id.iv_pro_pic);
            holder.tvPhoneNumber = (TextView) convertView.findViewById(R.id.tv_dialog_phone_number);
            holder.ivText = (ImageButton) convertView.findViewById(R.id.iv_text_icon);
            holder.ivCall = (ImageButton) convertView.findViewById(R.id.iv_call_icon);
            holder.ivApt = (ImageButton) convertView.findViewById(R.id.iv_apt_icon);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // When the list is empty, this block and its button listeners are skipped, but the
        // directions listener below is still attached.
        if (data.size() > 0) {
            final MyStylesInfo stylesInfo = data.get(position);
            holder.storeName.setText(stylesInfo.getStore());
            Log.e("stylesInfo", "stylesInfo.getStyleId() = " + stylesInfo.getStyleId());
            // A price of "25" shows as "$ 25", with a space after the sign.
            holder.price.setText("$ " + stylesInfo.getPrice());
            Picasso.with(mContext).load(stylesInfo.getImage()).into(holder.ivStyle);

            // The comparison ignores case, so "Yes" or "YES" also shows the visited mark.
            if (stylesInfo.getRedeemed().equalsIgnoreCase("yes")) {
                holder.ivVisited.setVisibility(View.VISIBLE);
            } else {
                holder.ivVisited.setVisibility(View.INVISIBLE);
            }

            // A photo string longer than five characters is loaded as an image source, and a
            // shorter one shows the default icon. Each branch loads into the view, so a recycled
            // row does not keep the previous photo.
            if (stylesInfo.getProPic().length() > 5) {
                Log.e("@@ppI", stylesInfo.getProPic());
                Picasso.with(mContext).load(stylesInfo.getProPic()).placeholder(R.drawable.no_media).into(holder.ivProPic);
            } else {
                Picasso.with(mContext).load(R.mipmap.ic_default).into(holder.ivProPic);
            }

            if (stylesInfo.getPhoneNumber().length() > 9) {
                String firstPhoneVal = stylesInfo.getPhoneNumber();
                // Breaks the number after the third and sixth characters and keeps the rest as one
                // group. "5551234567" becomes "555-123-4567", and "15551234567" becomes
                // "155-512-34567".
                String mergePhoneNumber = firstPhoneVal.substring(0, 3) + "-" + firstPhoneVal.substring(3, 6) + "-" + firstPhoneVal.substring(6, firstPhoneVal.length());
                holder.tvPhoneNumber.setText(mergePhoneNumber);
            } else {
                holder.tvPhoneNumber.setText(mContext.getResources().getString(R.string.number_is_not_available));
            }

            holder.ll_main_style.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The intent carries only the position, and the image URLs go through static
                    // Constants fields that are written before the broadcast is sent.
                    Intent i = new Intent("item_click_event");
                    i.putExtra("position", position);
                    Constants.pro_pic = data.get(position).getProPic();
                    Constants.images = data.get(position).getImage();

                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
                }
            });

            holder.ivCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialer gets the stored number, as it is texted. A number of 9
                    // characters or fewer shows a toast instead.
                    if (stylesInfo.getPhoneNumber().length() > 9) {
                        // ACTION_DIAL opens the dialer with the number filled in and leaves
                        // placing the call to the user.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + stylesInfo.getPhoneNumber()));
                        mContext.startActivity(callIntent);
                    } else {
                        cc.showToast(mContext.getResources().getString(R.string.invalid_number));
                    }
                }
            });

            holder.ivText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (stylesInfo.getPhoneNumber().length() > 9) {
                        // The message text is fixed, and the number and text go in the "address"
                        // and "sms_body" extras for the SMS app.
                        String msg = "Hi,I would like to make a hair appointment soon!";
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setType("vnd.android-dir/mms-sms");
                        i.putExtra("address", stylesInfo.getPhoneNumber());
                        i.putExtra("sms_body", msg);
                        mContext.startActivity(i);
                    } else {
                        cc.showToast(mContext.getResources().getString(R.string.invalid_number));
                    }
                }
            });

            holder.ivApt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // There is no phone-length check here, and the partner, price and style ids
                    // are passed as extras.
                    Intent i = new Intent(v.getContext(), RequestAppointment.class);
                    i.putExtra("partner_id", stylesInfo.getPartnerId());
                    i.putExtra("price", stylesInfo.getPrice());
                    i.putExtra("style_id", stylesInfo.getStyleId());
                    mContext.startActivity(i);
                }
            });

        }

        // This listener is set outside the size guard, and it reads data.get(position) when the
        // icon is tapped, not when the row is bound.
        holder.ivDirections.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The snackbar appears on every tap, and when canGetLocation is false nothing else
                // happens.
                cc.showSnackbar(llController, "Direction is clicked");

                if (gps.canGetLocation()) {
                    // The coordinates become strings through String.valueOf, so 40.5 becomes
                    // "40.5".
                    openMap(String.valueOf(data.get(position).getLat()), String.valueOf(data.get(position).getLng()));
                }
            }
        });

        return convertView;
    }

    private void openMap(String lat, String lng) {
        // Checks for the maps app by its package name through CommanClass.
        boolean isAppInstalled = cc.appInstalledOrNot(mContext, "com.google.android.apps.maps");
        Log.e("Ravel ", "google map android app is installe = " + isAppInstalled);
        if (isAppInstalled) {
            // With the app installed, the URL carries only the destination, and setClassName sends
            // the intent straight to that app's activity.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?daddr=" + lat + "," + lng));
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            mContext.startActivity(intent);
        } else {
            String sourcePath = "saddr=" + gps.getLatitude() + "," + gps.getLongitude();
            String destAddress = "&daddr=" + lat + "," + lng;
            final String url = "http://maps.google.com/maps?" + sourcePath + destAddress;
            Log.e("Ravel ", "Map URL = " + url);

            // without the maps app, hand the directions URL to ShowDirectionsActivity
            Intent intent = new Intent(mContext, ShowDirectionsActivity.class);
            intent.putExtra("MAP_URL", url);
            mContext.startActivity(intent);
        }
    }

    /**
     * Keeps one row's views so they are looked up only once for each inflated row.
     */
    public class ViewHolder {
        LinearLayout ll_main_style;
        public TextView storeName;
        public TextView price;
        public ImageView ivStyle;
        public ImageView ivVisited;
        public ImageView ivDirections;
        public ImageView ivProPic;
        public TextView tvPhoneNumber;
        public ImageButton ivText;
        public ImageButton ivCall;
        public ImageButton ivApt;
    }
}
