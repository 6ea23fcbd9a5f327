/*
 * Offers three ways to add a number to the blacklist and hands the chosen way back to the caller.
 * The caller supplies an OnGetBlackCallListener through the constructor. Each option calls its
 * listener method and then closes the dialog, so the caller does the actual picking or typing.
 */
package com.teltevo.blacklist_callblocker.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltevo.blacklist_callblocker.R;

/**
 * The lint rule is suppressed because of the constructor taking a listener; after the system
 * recreates the fragment, only the empty constructor runs, and the dialog closes.
 */
@SuppressLint("ValidFragment")
public class AddToBlacklistDialog extends DialogFragment {

    private Context mContext;
    private OnGetBlackCallListener mListener;

    private TextView mTvFromContact, mTvInputNumber, mTvFromCallLog;

    /**
     * Used by the framework on recreation; mListener stays null, so onCreate closes the dialog.
     */
    public AddToBlacklistDialog() {
    }

    public AddToBlacklistDialog(OnGetBlackCallListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept from onAttach, which runs before onCreate and onCreateView.
        this.mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle runs before the possible dismiss so the style is applied whenever the dialog is
        // built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
        if (mListener == null) dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_add_phone_number, null);

        mTvFromContact = view.findViewById(R.id.tv_from_contact);
        mTvInputNumber = view.findViewById(R.id.tv_input_number);
        mTvFromCallLog = view.findViewById(R.id.tv_from_call_log);

        mTvFromContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss; the other two options keep the same order.
                mListener.onGetFromContact();
                AddToBlacklistDialog.this.dismiss();
            }
        });

        mTvInputNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onInputNumber();
                AddToBlacklistDialog.this.dismiss();
            }
        });

        mTvFromCallLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onGetFromCallLog();
                AddToBlacklistDialog.this.dismiss();
            }
        });

        return view;
    }

    /**
     * Implemented by the caller; one method fires per tap, matching the tapped option.
     */
    public interface OnGetBlackCallListener {
        void onGetFromContact();

        void onInputNumber();

        void onGetFromCallLog();
    }
}
