/*
 * Shows a dialog built from over_course_dialog that asks whether to go on with the test flow.
 * Confirming resets two shared Contents fields and hands off to GetTheTestPos.goToPos_overcourse.
 * Cancelling only closes the dialog. The prompt wording changes when isContinueTest finds a
 * non-empty TestResultList saved for the current baby id, so the text depends on stored test
 * history.
 */
package com.quarinia.jingling100.home;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.model.TestResultInfo;
import com.quarinia.jingling100.model.TestResultList;
import com.quarinia.jingling100.utils.DatePickerDialog;
import com.quarinia.jingling100.utils.FileUtils;
import com.quarinia.jingling100.utils.SharePreferenceUtil;

import java.util.List;

public class OverTheCourseUtil {
	public static void overTheCorse(DisplayMetrics displayMetrics,
			final Activity activity) {
		View view_notice = LayoutInflater.from(activity).inflate(
				R.layout.over_course_dialog, null);
		// The dialog is sized to the screen's full pixel width. The text change below still
		// applies because it edits this same inflated view.
		final Dialog mdialog = DatePickerDialog.showDialog(activity,
				view_notice, displayMetrics.widthPixels, 100);
		if (isContinueTest()) { // 如果测试结果不为空，说明有历史测试记录
			TextView purchase_over_course_text = (TextView) view_notice
					.findViewById(R.id.purchase_over_course_text);
			purchase_over_course_text.setText("家庭教育方案还需几步即可完成定制，是否继续？");
		}
		Button notice_ok = (Button) view_notice.findViewById(R.id.purchase_ok);
		Button notice_cancel = (Button) view_notice
				.findViewById(R.id.purchase_cancel);
		notice_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both fields are set before goToPos_overcourse runs, so anything reading them
				// during that call already sees IS_BUY_COURSE false and fromTree "0".
				Contents.IS_BUY_COURSE = false;
				Contents.fromTree = "0";
				GetTheTestPos.goToPos_overcourse(activity);
				mdialog.dismiss();
			}
		});
		notice_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mdialog.dismiss();
			}
		});
	}

	/**
	 * Returns true only when the TestResultList stored for the baby id from the record preferences
	 * exists and holds at least one entry. A missing file or any read exception counts as no
	 * history.
	 */
	private static boolean isContinueTest() {
		TestResultList list = null;
		SharePreferenceUtil sp = BaseApplication.getInstance().getSpUtil(
				Contents.SHAREPREFEREN_RECORD);
		FileUtils fileUtils = new FileUtils(sp.getBabyId());
		try {
			list = fileUtils.readObject();
			if (list == null) {
				return false;
			}
		} catch (Exception e) {
			Log.d("Exception read TestResult", e.getMessage());
			return false;
		}
		List<TestResultInfo> list2 = list.getData();
		return (list2.size() > 0) ? true : false;

	}

}
