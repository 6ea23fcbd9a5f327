/*
 * Shows an exit prompt with four tiles that open other apps' store pages and an exit button that
 * hands control to the caller. The listener comes through the constructor, which also retains the
 * fragment, so the listener survives activity recreation. Store links first try the market scheme
 * and fall back to a web page when no app handles it.
 */
package com.teltevo.blacklist_callblocker.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltevo.blacklist_callblocker.R;

@SuppressLint("ValidFragment")
public class ExitAppDialog extends DialogFragment {

    private LinearLayout item1, item2, item3, item4;
    private TextView mBtnExit;
    private OnExitAppListener mListener;

    public ExitAppDialog() {
    }

    public ExitAppDialog(OnExitAppListener mListener) {
        this.mListener = mListener;
        // Retaining keeps this object, and so mListener, across activity recreation; the empty
        // constructor does not retain.
        setRetainInstance(true);
    }

    /**
     * target is an app package id appended to the store URI.
     */
    private void gotoStore(String target) {
        Uri uri = Uri.parse("market://details?id=" + target);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY drops the store screen from the back stack once the user leaves it, and
        // NEW_DOCUMENT with MULTIPLE_TASK opens it as a separate task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // Fallback for devices where nothing handles the market scheme: the same package id is
            // opened as a web page.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + target)));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_exit_app, null);
        item1 = view.findViewById(R.id.item_app_1);
        item2 = view.findViewById(R.id.item_app_2);
        item3 = view.findViewById(R.id.item_app_3);
        item4 = view.findViewById(R.id.item_app_4);
        mBtnExit = view.findViewById(R.id.btn_exit);

        item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tile opens one fixed package id.
                gotoStore("com.teltevo.idiotnumber");
            }
        });

        item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoStore("com.teltevo.TapRo");
            }
        });

        item3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoStore("com.teltevo.timezoneclock");
            }
        });

        item4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoStore("com.teltevo.justsleep_rain");
            }
        });

        mBtnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit is left to the caller; the dialog does not dismiss itself here.
                mListener.OnExitApp();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // getDialog is null when the fragment is not shown as a dialog, hence the check below.
        Dialog dialog = getDialog();

        // keep a retained dialog from being dismissed when its view is destroyed
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    public interface OnExitAppListener {
        void OnExitApp();
    }
}
