/*
 * Keeps one Calendar as both the picker's starting date and its result. The constructor loads it
 * from a yyyy-MM-dd string, the dialog opens on that date, and confirming writes the chosen day
 * back to the calendar, formats it, puts it in the TextView and passes it to the callback. Cancel
 * changes nothing.
 */
package com.quarinia.jingling100.addchild;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期选择对话框：选好的日期（yyyy-MM-dd）写入TextView，并通过dateutil交给调用者
 */
public class DateTimePickDialogUtil {
	private Calendar calendar = Calendar.getInstance();
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	public interface dateutil {
		void getDateString(String date);
	}

	/**
	 * An empty or unreadable initDateTime starts the picker at today.
	 */
	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		try {
			calendar.setTime(sdf.parse(initDateTime));
		} catch (ParseException e) {
		}
	}

	public void dateTimePicKDialog(Activity activity, final TextView inputDate, final dateutil util) {
		final DatePicker datePicker = new DatePicker(activity);
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		new AlertDialog.Builder(activity).setTitle("选择日期").setView(datePicker)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Because the calendar is updated, showing the dialog again from the same
						// instance opens on the last chosen date.
						calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
						String date = sdf.format(calendar.getTime());
						inputDate.setText(date);
						util.getDateString(date);
					}
				}).setNegativeButton("取消", null).show();
	}
}
