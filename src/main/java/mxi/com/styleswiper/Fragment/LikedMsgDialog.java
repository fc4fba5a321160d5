/*
 * Builds the dialog's view from the style StyleSwiper left in its static sharedStyleInfo field, so
 * that field must be set before the dialog is shown. The texts are set from the model when the
 * view is built, and Picasso loads the style and salon pictures in the background into their image
 * views.
 */
package mxi.com.styleswiper.Fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import mxi.com.styleswiper.Activities.StyleSwiper;
import mxi.com.styleswiper.Models.AllStylesInfo;
import mxi.com.styleswiper.R;

/**
 * Shown after a like of a partner's style near the user: the style, its salon, price, distance
 * and phone, from StyleSwiper.sharedStyleInfo. StyleSwiper makes it not cancelable, so it closes
 * through its own close control.
 */
public class LikedMsgDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_liked_msg, container, false);
        // Read once while building the view: a later change to the shared field does not refresh
        // the texts already set.
        AllStylesInfo style = StyleSwiper.sharedStyleInfo;
        ((TextView) view.findViewById(R.id.tv_store_liked)).setText(style.getStore());
        ((TextView) view.findViewById(R.id.tv_price_liked)).setText("$ " + style.getPrice());
        ((TextView) view.findViewById(R.id.tv_distance_liked)).setText(style.getDistance() + " km");
        ((TextView) view.findViewById(R.id.tv_phone_liked)).setText(style.getPhoneNumber());
        // The no_media placeholder shows until Picasso has loaded the style picture.
        Picasso.with(getActivity()).load(style.getImage()).placeholder(R.drawable.no_media).into((ImageView) view.findViewById(R.id.iv_style_liked));
        ImageView proPic = (ImageView) view.findViewById(R.id.iv_pro_pic_liked);
        // A pro picture string of five characters or fewer, such as an empty one, counts as no
        // picture and the default icon is shown instead.
        if (style.getProPic().length() > 5) {
            Picasso.with(getActivity()).load(style.getProPic()).into(proPic);
        } else {
            proPic.setImageResource(R.mipmap.ic_default);
        }
        view.findViewById(R.id.tv_close_liked).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
