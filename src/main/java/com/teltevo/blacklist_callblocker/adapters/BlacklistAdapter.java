/*
 * Shows a checkable list of blacklisted entries for multi-selection. Checked state sits in a
 * SparseBooleanArray keyed by adapter position, not in the recycled views, and bind restores each
 * checkbox from it. A tap on the row or on the checkbox writes the array and calls setupListener,
 * which counts the selected rows and reports none, all, or some through OnItemListener. selectAll,
 * clearAll, getNoOfSelectedItem and getSelectedItemList let the host act on the whole selection.
 */
package com.teltevo.blacklist_callblocker.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.teltevo.blacklist_callblocker.R;
import com.teltevo.blacklist_callblocker.models.BlackCall;

import java.util.ArrayList;

public class BlacklistAdapter extends RecyclerView.Adapter<BlacklistAdapter.ViewHolder> {
    /**
     * The constructor replaces this with the caller's list, so it is the same instance the caller
     * holds.
     */
    private ArrayList<BlackCall> mListBlackCall = new ArrayList<>();
    /**
     * Maps adapter position to checked. Keys that were never set read as false, and the state
     * follows positions rather than items.
     */
    private SparseBooleanArray mItemStateArray = new SparseBooleanArray();
    private Context mContext;
    private OnItemListener mListener;

    public BlacklistAdapter(Context mContext, ArrayList<BlackCall> mListBlackCall, OnItemListener mListener) {
        this.mContext = mContext;
        this.mListener = mListener;
        this.mListBlackCall = mListBlackCall;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_blacklist,parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(mListBlackCall.get(position), position);
    }

    /**
     * Sets every checked position to false and rebinds all rows. bind detaches the checkbox
     * listener while it restores state, so none of the OnItemListener callbacks fire here.
     */
    public void clearAll() {
        for (int i=0;i<mListBlackCall.size();i++) {
            if (mItemStateArray.get(i)){
                mItemStateArray.put(i,false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Marks every position checked and rebinds. As with clearAll, no OnItemListener callback is
     * made.
     */
    public void selectAll() {
        for (int i=0;i<mListBlackCall.size();i++) {
            if (!mItemStateArray.get(i)){
                mItemStateArray.put(i,true);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mListBlackCall.size();
    }

    /**
     * Counts only positions 0 to size-1, so keys past the end of the list are ignored. For
     * example, 5 rows with positions 1 and 3 checked gives 2.
     */
    public int getNoOfSelectedItem(){
        int count = 0;
        for (int i=0;i<mListBlackCall.size();i++) {
            if (mItemStateArray.get(i)){
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the checked items in list order.
     */
    public ArrayList<BlackCall> getSelectedItemList() {
        ArrayList<BlackCall> selectedItemList = new ArrayList<>();
        for (int i=0;i<mListBlackCall.size();i++) {
            if (mItemStateArray.get(i)){
                selectedItemList.add(mListBlackCall.get(i));
            }
        }
        return selectedItemList;
    }

    /**
     * setupListener makes exactly one of these calls for each selection change.
     */
    public interface OnItemListener {
        void OnNoOfSelectedItemChanged(int noOfSelected);
        void OnAllItemSelected(int noOfSelected);
        void OnNoItemSelected();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvNumber;
        private CheckBox ckb;
        private View underLine;
        private ImageView imgLetter;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvNumber = itemView.findViewById(R.id.tv_number);
            ckb = itemView.findViewById(R.id.ckb_remove);
            underLine = itemView.findViewById(R.id.under_line);
            imgLetter = itemView.findViewById(R.id.img_letter);
            ckb.setOnCheckedChangeListener(checkedListener);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the checkbox and records the new state at the holder's current
                    // position, then reports the new count.
                    boolean check = ckb.isChecked();
                    ckb.setChecked(!check);
                    int position = getAdapterPosition();
                    mItemStateArray.put(position, !check);
                    setupListener();
                }
            });

        }

        public void bind(BlackCall blackCall, final int position) {
            tvName.setText(blackCall.getName());
            tvNumber.setText(blackCall.getNumber());
            // detach listener so restoring the recycled check state doesn't fire it
            ckb.setOnCheckedChangeListener(null);
            // Positions never touched default to unchecked.
            boolean check = mItemStateArray.get(position, false);
            if (!check) {
                ckb.setChecked(false);
            } else {
                ckb.setChecked(true);
            }
            ckb.setOnCheckedChangeListener(checkedListener);
            // set bg image with 1st letter
            String firstLetter = String.valueOf(blackCall.getName().charAt(0));
            // A new random color is chosen on every bind, so a row can change color when it is
            // rebound.
            int color = ColorGenerator.MATERIAL.getRandomColor();
            TextDrawable textDrawable = TextDrawable.builder().buildRound(firstLetter, color);
            imgLetter.setImageDrawable(textDrawable);
            // not show under line for last item
            if (getAdapterPosition() == mListBlackCall.size() - 1) {
                underLine.setVisibility(View.INVISIBLE);
            } else
                underLine.setVisibility(View.VISIBLE);
        }

        private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reads the holder's current adapter position at the moment of the toggle rather
                // than the position it was bound with.
                int position = getAdapterPosition();
                mItemStateArray.put(position, isChecked);
                setupListener();
            }
        };

        /**
         * With 3 rows, a count of 0 gives OnNoItemSelected, 3 gives OnAllItemSelected(3), and 1 or
         * 2 give OnNoOfSelectedItemChanged. On an empty list a count of 0 hits the first branch.
         */
        public void setupListener() {
            int noOfSelected = getNoOfSelectedItem();
            if (noOfSelected==0) {
                // no item selected
                mListener.OnNoItemSelected();
            } else if (noOfSelected==mListBlackCall.size()) {
                // all items selected
                mListener.OnAllItemSelected(noOfSelected);
            } else {
                //some items selected
                mListener.OnNoOfSelectedItemChanged(noOfSelected);
            }
        }
    }


}
