/*
 * Builds a platform DatePickerDialog preset to initDate. This fragment is the dialog's
 * OnDateSetListener, so the chosen date reaches the subclass.
 */
package com.quarinia.jingling100.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期选择对话框，从给定日期（yyyy-MM-dd）开始；读不出的日期从今天开始。
 * 选好的日期交给子类的onDateSet。
 */
public abstract class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
	private String initDate;

	public DatePickerFragment(String initDate) {
		this.initDate = initDate;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(initDate));
		} catch (ParseException e) {
		}
		// Calendar.MONTH counts from 0, as DatePickerDialog does, so it is passed on unchanged.
		return new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	}
}
