/*
 * Shows call-log entries as rows with name, number, time and a round first-letter badge. A tap on
 * a row hands that row's BlackCall to OnItemClickListener.
 */
package com.teltevo.blacklist_callblocker.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.teltevo.blacklist_callblocker.R;
import com.teltevo.blacklist_callblocker.models.BlackCall;

import java.util.ArrayList;

public class CallLogAdapter extends RecyclerView.Adapter<CallLogAdapter.ViewHolder> {

    private final String TAG = getClass().getName();
    /**
     * The constructor replaces this with the caller's list, which may be null.
     */
    private ArrayList<BlackCall> mListCallLog = new ArrayList<>();
    private OnItemClickListener mListener;

    public CallLogAdapter(ArrayList<BlackCall> mListCallLog, OnItemClickListener listener) {
        this.mListCallLog = mListCallLog;
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_call_log, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(mListCallLog.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows, so onBindViewHolder is never reached with it.
        if (mListCallLog != null) {
            return mListCallLog.size();
        }
        return 0;
    }

    public interface OnItemClickListener {
        void OnItemClick(BlackCall blackCall);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvNumber;
        private TextView tvTime;
        private View underLine;
        private ImageView imgLetter;
        /**
         * Kept so that bind can attach the click listener to the whole row.
         */
        private View view;

        public ViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            tvName = itemView.findViewById(R.id.tv_name);
            tvNumber = itemView.findViewById(R.id.tv_number);
            tvTime = itemView.findViewById(R.id.tv_time);
            underLine = itemView.findViewById(R.id.under_line);
            imgLetter = itemView.findViewById(R.id.img_letter);

        }

        public void bind(final BlackCall blackCall) {
            tvName.setText(blackCall.getName());
            tvNumber.setText(blackCall.getNumber());
            tvTime.setText(blackCall.getTime());
            // Attached on each bind so that it captures the item now shown. A recycled holder
            // replaces the old listener and reports its new item.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.OnItemClick(blackCall);
                }
            });
            // set text drawable
            String firstChar = String.valueOf(blackCall.getName().charAt(0));
            // Random on each bind, so a row's badge color can change when it is rebound.
            int color = ColorGenerator.MATERIAL.getRandomColor();
            TextDrawable drawable = TextDrawable.builder()
                    .buildRound(firstChar, color);
            imgLetter.setImageDrawable(drawable);
            // not show under line for last item
            if (getAdapterPosition() == mListCallLog.size() - 1) {
                underLine.setVisibility(View.INVISIBLE);
            } else
                underLine.setVisibility(View.VISIBLE);
        }
    }
}
