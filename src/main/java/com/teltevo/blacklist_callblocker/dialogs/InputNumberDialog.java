/*
 * Shows a dialog where the user types a name and a phone number for a new blacklist entry, then
 * hands the result to the listener given to the constructor. The Add button builds a BlackCall
 * from both fields and closes the dialog only when the number is non-empty. A blank name is
 * replaced by the localized unknown label. The context saved in onAttach is used for the toast and
 * the string lookup, so it must be set before a button is pressed.
 */
package com.teltevo.blacklist_callblocker.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.teltevo.blacklist_callblocker.R;
import com.teltevo.blacklist_callblocker.models.BlackCall;

@SuppressLint("ValidFragment")
public class InputNumberDialog extends DialogFragment {
	private final String TAG = getClass().getName();
	/**
	 * Receives the finished BlackCall and is set only through the constructor.
	 */
	private OnInputNumberListener mListener;
	private TextView mBtnAdd, mBtnCancel;
	private EditText mEdtEnterName,mEdtEnterNumber;
	private Context mContext;

	/**
	 * Used by the framework on recreation; with no listener, the dialog closes in onCreate.
	 */
	public InputNumberDialog() {
	}

	public InputNumberDialog(OnInputNumberListener listener) {
		mListener = listener;
	}

	public interface OnInputNumberListener {
		void OnInputNumber(BlackCall blackCall);
	}
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applies the CustomDialog theme here because setStyle only takes effect when it is called
		// before the dialog is created.
		setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
		if (mListener == null) dismiss();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View inflate = inflater.inflate(R.layout.dialog_input_number, null);
		mEdtEnterName = inflate.findViewById(R.id.edt_enter_name);
		mEdtEnterNumber = inflate.findViewById(R.id.edt_enter_number);
		mBtnAdd = inflate.findViewById(R.id.btn_add);
		mBtnCancel = inflate.findViewById(R.id.btn_cancel);
		mBtnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = mEdtEnterName.getText().toString();
				// If the user fills in only the number, the entry is saved under the localized
				// unknown label instead of an empty name.
				if (name ==null || name.length()==0) {
					name = mContext.getString(R.string.unknow);
				}
				String number = mEdtEnterNumber.getText().toString();
				// Only an exactly empty number is rejected, and the dialog stays open so the user
				// can type one; a value such as " " passes.
				if ("".equals(number)) {
					Toast.makeText(mContext,
							getString(R.string.phone_number_empty),
							Toast.LENGTH_SHORT).show();
				} else {
					// The listener is called before dismiss, so the caller saves the entry while
					// the dialog is still on screen.
					mListener.OnInputNumber(
							new BlackCall()
									.setName(name)
									.setNumber(number));
					dismiss();
				}
			}
		});
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel closes the dialog without calling the listener, so nothing is saved.
				dismiss();
			}
		});
		return inflate;
	}
}
