package com.example.fmall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.example.fmall.R;
import com.example.fmall.view.CircleImageView;

public abstract class CoverAdapter<T> {



    /**
     * Displays the given object in the given ImageView.
     *
     * @param context the context
     * @param imageView the ImageView to display into
     * @param object the object to be displayed
     */
    public abstract void onDisplayImage(Context context, ImageView imageView, T object);

    /**
     * Creates a round ImageView with a white border.
     *
     * @param context the context
     */
    public ImageView generateImageView(Context context) {


        // The image_round layout's root must be a CircleImageView or this cast throws. It is
        // inflated with no parent, so the caller sets the layout params.
        CircleImageView circleImageView = (CircleImageView) View.inflate(context, R.layout.image_round, null);
        circleImageView.setBorderColor(Color.WHITE);
        circleImageView.setBorderWidth(4);
        return circleImageView;
    }
}
