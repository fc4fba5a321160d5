package mxi.com.styleswiper.Fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import mxi.com.styleswiper.Activities.StyleSwiper;
import mxi.com.styleswiper.R;

/**
 * Shown on every sixth nearby like of a style that no partner salon offers: that style, from
 * StyleSwiper.sharedStyleInfo. Not cancelable, so it closes through its own close control.
 */
public class LikedMsgDialog2 extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_liked_msg2, container, false);
        Picasso.with(getActivity()).load(StyleSwiper.sharedStyleInfo.getImage()).placeholder(R.drawable.no_media).into((ImageView) view.findViewById(R.id.iv_style_liked));
        view.findViewById(R.id.tv_close_liked).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
