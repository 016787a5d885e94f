/*
 * A popup for the pay result that inflates its own layout and exposes the cancel area, grid and
 * order text as public fields, so the caller fills them and attaches listeners after construction.
 * It spans the full width, wraps its height and does not take focus.
 */
package com.example.fmall.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fmall.R;

public class PayResultPopwindow extends PopupWindow {

	private View mMenuView;
	public GridView paygridview;
	public RelativeLayout rl_image_cancel;
	public TextView poptextorder;
	
	@SuppressWarnings("deprecation")
	public PayResultPopwindow(Activity context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with no parent, so its root layout params are not applied; width
		// and height come from the setWidth and setHeight calls below.
		mMenuView = inflater.inflate(R.layout.layout_payresultpop, null);
		// These lookups cast without checks, so the layout must contain views of these exact types
		// under these ids.
		rl_image_cancel = (RelativeLayout) mMenuView.findViewById(R.id.rl_image_cancel);
		paygridview = (GridView) mMenuView.findViewById(R.id.rl_gridview);
		poptextorder = (TextView) mMenuView.findViewById(R.id.poptextorder);

		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.FILL_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(false);
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#30000000"));
        // A background drawable is set on the popup, drawn from the given ARGB color.
        this.setBackgroundDrawable(dw);
        
	}

}
