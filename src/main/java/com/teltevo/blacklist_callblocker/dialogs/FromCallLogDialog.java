/*
 * Lists the device's call log and returns the tapped entry to the caller. onCreateView fetches the
 * entries through PhoneCallUtil and shows them in a RecyclerView. A tap passes the BlackCall to
 * the listener and then closes the dialog. A null list shows a toast and closes instead.
 */
package com.teltevo.blacklist_callblocker.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.teltevo.blacklist_callblocker.R;
import com.teltevo.blacklist_callblocker.adapters.CallLogAdapter;
import com.teltevo.blacklist_callblocker.models.BlackCall;
import com.teltevo.blacklist_callblocker.utils.PhoneCallUtil;

import java.util.ArrayList;

/**
 * The framework recreates this fragment through the empty constructor, without a listener; it
 * then closes.
 */
@SuppressLint("ValidFragment")
public class FromCallLogDialog extends DialogFragment {

    private final String TAG = getClass().getName();
    /**
     * Set in onAttach, before onCreateView uses it for the layout manager, PhoneCallUtil and the
     * toast.
     */
    private Context mContext;
    private OnSelectFromCallLogListener mListener;

    private RecyclerView mLvCallLog;
    private CallLogAdapter mCallLogAdapter;

    public FromCallLogDialog() {
    }

    public FromCallLogDialog(OnSelectFromCallLogListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
        if (mListener == null) dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_from_call_log, null);
        mLvCallLog = view.findViewById(R.id.lv_from_call_log);
        // LinearLayoutManager defaults to a vertical list, and a RecyclerView shows nothing
        // without a layout manager.
        RecyclerView.LayoutManager manager = new LinearLayoutManager(mContext);
        mLvCallLog.setLayoutManager(manager);

        // Requested each time the view is created.
        ArrayList<BlackCall> mCallLog = PhoneCallUtil.getInstance(mContext)
                .getCallLogList();
        // Only null triggers the toast; an empty list still gets an adapter and shows as an empty
        // list.
        if (mCallLog == null) {
            Toast.makeText(mContext, getString(R.string.no_cal_log), Toast.LENGTH_SHORT).show();
            // The view is still returned after dismiss, so the method completes normally.
            this.dismiss();
        } else {
            mCallLogAdapter = new CallLogAdapter(mCallLog, new CallLogAdapter.OnItemClickListener() {
                @Override
                public void OnItemClick(BlackCall call) {
                    // The caller receives the call before dismiss, matching the order in the other
                    // picker dialogs.
                    mListener.OnSelectFromCallLog(call);
                    FromCallLogDialog.this.dismiss();
                }
            });
            mLvCallLog.setAdapter(mCallLogAdapter);
        }
        return view;
    }

    public interface OnSelectFromCallLogListener {
        void OnSelectFromCallLog(BlackCall call);
    }
}
