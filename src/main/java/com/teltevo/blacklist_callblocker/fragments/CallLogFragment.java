/*
 * Shows the log of blocked calls and keeps it current by observing BlockLogObservable, whose
 * notifications make update reload the list. The fragment registers in onCreateView and
 * unregisters in onDestroyView, so it only receives updates while its view exists. Tapping an item
 * or the clear button both request an interstitial ad, and the log is cleared only after the ad's
 * close callback runs.
 */
package com.teltevo.blacklist_callblocker.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.teltevo.blacklist_callblocker.R;
import com.teltevo.blacklist_callblocker.adapters.CallLogAdapter;
import com.teltevo.blacklist_callblocker.ads.AdsManager;
import com.teltevo.blacklist_callblocker.ads.InterstitialAdListener;
import com.teltevo.blacklist_callblocker.models.BlackCall;
import com.teltevo.blacklist_callblocker.observables.BlockLogObservable;
import com.teltevo.blacklist_callblocker.utils.PhoneCallUtil;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class CallLogFragment extends BaseFragment implements Observer{
	private final String TAG = getClass().getName();
	private Button mBtnClearLog;
	private RecyclerView mLvBlockLog;
	private CallLogAdapter mBlockLogAdapter;
	private Context mContext;
	private TextView mTvNoItem;
	/**
	 * Rebuilds the adapter from PhoneCallUtil on every call and shows the empty-state text when
	 * the list is null or empty.
	 */
	private void refreshView() {
		ArrayList<BlackCall> blockLogList = PhoneCallUtil.getInstance(mContext).getBlockLogList();
		mTvNoItem.setVisibility(blockLogList!=null && blockLogList.size()>0?View.GONE:View.VISIBLE);
		// Tapping an item only requests an ad; the item itself is not used.
		mBlockLogAdapter = new CallLogAdapter(blockLogList, new CallLogAdapter.OnItemClickListener() {
			@Override
			public void OnItemClick(BlackCall blackCall) {
				AdsManager.getInstance(mContext).showInterstitialAd(AdsManager.intersAds, new InterstitialAdListener() {
					@Override
					public void onAdClosed() {
						/* Nothing */
					}
				});
			}
		});
		mLvBlockLog.setAdapter(mBlockLogAdapter);
	}
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View inflate = inflater.inflate(R.layout.fragment_call_log, container, false);
		mLvBlockLog = inflate.findViewById(R.id.lv_call_log);
		mBtnClearLog = inflate.findViewById(R.id.btn_clear);
		mTvNoItem = inflate.findViewById(R.id.tv_no_item);
		/* Init */
		BlockLogObservable.getInstance().addObserver(this);
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		mLvBlockLog.setLayoutManager(layoutManager);
		refreshView();
		mBtnClearLog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AdsManager.getInstance(mContext).showInterstitialAd(AdsManager.intersAds, new InterstitialAdListener() {
					@Override
					public void onAdClosed() {
						// The log is cleared inside onAdClosed, so it stays until AdsManager
						// reports that the ad has closed.
						PhoneCallUtil.getInstance(mContext).clearBlockLog();
						refreshView();
					}
				});
			}
		});
		return inflate;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// This pairs with addObserver in onCreateView, so a fragment whose view is gone is not
		// refreshed.
		BlockLogObservable.getInstance().deleteObserver(this);
	}

	@Override
	public void update(Observable observable, Object o) {
		refreshView();
	}
}
