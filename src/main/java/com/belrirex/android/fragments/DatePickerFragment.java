/*
 * Shows a date picker that starts at today and, once a date is set, posts it as a Calendar to the
 * Messenger the caller supplied. The Messenger is saved with the fragment's state, so a dialog
 * recreated after a configuration change still reports to the same handler.
 */
package com.belrirex.android.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.belrirex.android.debug.Debugger;

import java.util.Calendar;

/**
 * Date picker dialog that sends the picked date to its messenger: a message with what 1 and the
 * Calendar as obj.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	private static final String KEY_MESSENGER = "messenger";

	private Messenger messenger;

	public void setMessenger(Messenger messenger) {
		this.messenger = messenger;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated fragment has no messenger until this restore; one set through setMessenger
		// before onCreate is kept instead.
		if (savedInstanceState != null && messenger == null) {
			messenger = savedInstanceState.getParcelable(KEY_MESSENGER);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(KEY_MESSENGER, messenger);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH is zero-based, which matches what DatePickerDialog expects.
		return new DatePickerDialog(getActivity(), this, now.get(Calendar.YEAR), now.get(Calendar.MONTH),
				now.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		// month stays zero-based as the dialog gives it; the hour, minute and second stay those of
		// the current moment.
		calendar.set(year, month, day);
		try {
			messenger.send(Message.obtain(null, 1, calendar));
		} catch (RemoteException e) {
			// Thrown when the messenger's target no longer exists; the date is then only logged.
			Debugger.error(getClass().getName(), "Date not sent", e);
		}
	}
}
