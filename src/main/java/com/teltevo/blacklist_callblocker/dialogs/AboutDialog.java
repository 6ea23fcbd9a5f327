/*
 * Shows the fixed about-us layout in a dialog with the app's custom dialog style. The style is set
 * in onCreate because it must be in place before the dialog is built; the view has no logic of its
 * own.
 */
package com.teltevo.blacklist_callblocker.dialogs;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltevo.blacklist_callblocker.R;

public class AboutDialog extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_about_us, null);

        return view;
    }
}
