/*
 * Shows a short custom toast near the bottom of the screen reading "+1", with the given drawable
 * to the left of the text.
 */
package com.quarinia.jingling100.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quarinia.jingling100.R;

public class ToastUtil {

	public static void show(Context context, int res) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.toast_layout, null);
		TextView rewardTextView = (TextView) layout.findViewById(R.id.toast_layout_reward);
		rewardTextView.setText("+1");
		// res fills only the left slot, and a res of 0 leaves no icon; the padding of 8 and the
		// offset of 100 are in pixels.
		rewardTextView.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
		rewardTextView.setCompoundDrawablePadding(8);

		Toast toast = new Toast(context);
		toast.setGravity(Gravity.BOTTOM, 0, 100);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}
}
