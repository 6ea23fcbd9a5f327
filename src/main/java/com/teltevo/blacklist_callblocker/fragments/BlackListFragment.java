/*
 * Shows the stored blacklist in a RecyclerView. The user can add numbers by typing one, choosing
 * from the call log or picking a contact, and can remove them through a multi-select toolbar
 * action mode. Every add path saves through PhoneCallUtil and then calls refreshView, which
 * reloads the list and builds a new adapter. The adapter's selection callbacks open or close the
 * action mode, whose custom view holds a select-all checkbox. A switch stores the
 * block-unknown-numbers preference.
 */
package com.teltevo.blacklist_callblocker.fragments;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.teltevo.blacklist_callblocker.R;
import com.teltevo.blacklist_callblocker.adapters.BlacklistAdapter;
import com.teltevo.blacklist_callblocker.ads.AdsManager;
import com.teltevo.blacklist_callblocker.ads.InterstitialAdListener;
import com.teltevo.blacklist_callblocker.database.DBProxy;
import com.teltevo.blacklist_callblocker.dialogs.AddToBlacklistDialog;
import com.teltevo.blacklist_callblocker.dialogs.FromCallLogDialog;
import com.teltevo.blacklist_callblocker.dialogs.InputNumberDialog;
import com.teltevo.blacklist_callblocker.models.BlackCall;
import com.teltevo.blacklist_callblocker.utils.Constants;
import com.teltevo.blacklist_callblocker.utils.Debug;
import com.teltevo.blacklist_callblocker.utils.PhoneCallUtil;
import com.teltevo.blacklist_callblocker.utils.SharedPreferenceUtil;
import com.teltevo.blacklist_callblocker.utils.ToolbarActionModeCallback;

import java.util.ArrayList;

public class BlackListFragment extends BaseFragment {
	private final String TAG = getClass().getSimpleName();
	/**
	 * Request code that links the contact picker's result back to onActivityResult.
	 */
	private final int GET_FROM_CONTACT_REQ = 1;
	private FloatingActionButton mBtnAdd;
	private Switch mSwtBlockUnknown;
	private RecyclerView mLvBlacklist;
	/**
	 * Replaced as a whole on every refreshView rather than edited in place.
	 */
	private ArrayList<BlackCall> mBlacklist;
	private ActionMode mActionMode;
	private BlacklistAdapter mBlacklistAdapter;
	/**
	 * Passed to AddToBlacklistDialog; each callback is one way of choosing a number to block.
	 */
	private AddToBlacklistDialog.OnGetBlackCallListener mListener = new AddToBlacklistDialog.OnGetBlackCallListener() {
		@Override
		public void onGetFromCallLog() {
			new FromCallLogDialog(new FromCallLogDialog.OnSelectFromCallLogListener() {
				@Override
				public void OnSelectFromCallLog(BlackCall blackCall) {
					// The entry is saved first and then the list is rebuilt, so the new number
					// appears at once.
					PhoneCallUtil.getInstance(mContext).insertBlackCall(blackCall);
					refreshView();
				}
			})
			.show(getFragmentManager(), "from_call_log");
		}

		@Override
		public void onGetFromContact() {
			// Opens the system contact picker; the chosen contact's URI comes back to
			// onActivityResult under GET_FROM_CONTACT_REQ.
			Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, GET_FROM_CONTACT_REQ);
		}

		@Override
		public void onInputNumber() {
			new InputNumberDialog(new InputNumberDialog.OnInputNumberListener() {
				@Override
				public void OnInputNumber(BlackCall blackCall) {
					PhoneCallUtil.getInstance(mContext).insertBlackCall(blackCall);
					refreshView();
				}
			})
			.show(getFragmentManager(), "input_number");
		}
	};
	private CheckBox mCkbSelectAll;
	/**
	 * True from showActionModeView until hideActionModeView or onDestroyActionMode runs, so the
	 * adapter callbacks start the action mode only once.
	 */
	private boolean mIsActionModeViewShowed = false;
	private Context mContext;
	private TextView mTvNoItem;

	/**
	 * Builds the custom action mode view and rebinds mCkbSelectAll to its checkbox each time the
	 * mode opens, so the adapter callbacks act on the checkbox that is currently shown.
	 */
	private View getCustomActionModeView() {
		View inflate = LayoutInflater.from(getContext()).inflate(R.layout.custom_action_mode, null);
		mCkbSelectAll = inflate.findViewById(R.id.ckb_select_all);
		mCkbSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Debug.Log(TAG, "check: " + isChecked);
				// Checking the box selects every row and shows the total as its label, for example
				// "5" for five entries.
				if (isChecked) {
					mBlacklistAdapter.selectAll();
					mCkbSelectAll.setText(mBlacklistAdapter.getItemCount() + "");
				} else { /* Decheck checkbox*/
					// Unchecking clears the selection only when every row is selected. When
					// OnNoOfSelectedItemChanged unchecks the box after the user deselects one of 5
					// rows, the count is 4, not 5, so the other four stay selected.
					if (mBlacklistAdapter.getNoOfSelectedItem()  == mBlacklistAdapter.getItemCount()) {
						/* Deselect all item*/
						mBlacklistAdapter.clearAll();
						if (mIsActionModeViewShowed) {
							hideActionModeView();
						}
					}
				}
			}
		});
		return inflate;
	}

	private void hideActionModeView() {
		// Finishing the mode also triggers onDestroyActionMode, which clears the adapter's
		// selection.
		mIsActionModeViewShowed = false;
		if (mActionMode != null) {
			mActionMode.finish();
		}
	}
	/**
	 * Shows the empty-state text when the list is null or empty. A new adapter is created each
	 * time, so any selection held by the old one is dropped.
	 */
	private void refreshView() {
		/* Update data*/
		mBlacklist = PhoneCallUtil.getInstance(mContext).getBlacklist();
		/*Init NoItem view*/
		mTvNoItem.setVisibility(mBlacklist!=null&& mBlacklist.size()>0?View.GONE:View.VISIBLE);
		/* Refresh adapter*/
		mBlacklistAdapter = new BlacklistAdapter(mContext,mBlacklist,
				new BlacklistAdapter.OnItemListener() {
					@Override
					public void OnAllItemSelected(int noOfitems) {
						// The first selection opens the action mode; later calls only update the
						// checkbox and its count label.
						if (!mIsActionModeViewShowed) showActionModeView();
						mCkbSelectAll.setChecked(true);
						mCkbSelectAll.setText(noOfitems+"");
					}

					@Override
					public void OnNoItemSelected() {
						mCkbSelectAll.setChecked(false);
						if (mIsActionModeViewShowed) hideActionModeView();
					}

					@Override
					public void OnNoOfSelectedItemChanged(int noOfitems) {
						if (!mIsActionModeViewShowed) showActionModeView();
						Debug.Log(TAG,"OnNoOfSelectedItemChanged "+noOfitems);
						// Unchecking here does not clear the partial selection, because of the
						// all-selected test in the checkbox listener.
						mCkbSelectAll.setChecked(false);
						mCkbSelectAll.setText(noOfitems+"");
					}
				});
		mLvBlacklist.setAdapter(mBlacklistAdapter);
	}
	private void showActionModeView() {
		mIsActionModeViewShowed = true;
		// The host context must be an AppCompatActivity, or this cast throws a ClassCastException.
		mActionMode = ((AppCompatActivity)mContext).startSupportActionMode(
				new ToolbarActionModeCallback(mContext, new ToolbarActionModeCallback.ActionModeListener() {
			@Override
			public void onActionDelete() {
				// With nothing selected, only a toast is shown and the action mode stays open.
				if (mBlacklistAdapter.getNoOfSelectedItem() == 0) {
					Toast.makeText(mContext,
							getResources().getString(R.string.no_item_selected),
							Toast.LENGTH_LONG).show();
				} else {
					/* Xoa cac item duoc chon */
					ArrayList<BlackCall> selectedItemList = mBlacklistAdapter.getSelectedItemList();
					if (selectedItemList.size() == 0) {
						Toast.makeText(mContext,
								mContext.getResources().getString(R.string.toast_no_selected),
								Toast.LENGTH_SHORT).show();
					} else {
						for (BlackCall blackCall : selectedItemList) {
							// Entries are removed by phone number through DBProxy, while additions
							// go through PhoneCallUtil.
							DBProxy.getInstance(mContext).deleteBlackCall(blackCall.getNumber());
						}
					}
					// The mode is closed and then the list is reloaded, so the deleted rows
					// disappear and no selection remains.
					hideActionModeView();
					refreshView();
				}
				// An interstitial ad is requested on every delete press, including when nothing
				// was selected.
				AdsManager.getInstance(mContext).showInterstitialAd(AdsManager.intersAds, new InterstitialAdListener() {
					@Override
					public void onAdClosed() {
						/* Nothing */
					}
				});
			}

			@Override
			public void onDestroyActionMode() {
				mIsActionModeViewShowed = false;
				// This also runs when the user closes the mode with back or the close button, so
				// the selection is cleared on every exit path.
				mBlacklistAdapter.clearAll();
			}
		}));
		// The custom view is set right after the mode starts, so mCkbSelectAll exists before the
		// adapter callback that opened the mode goes on to use it.
		mActionMode.setCustomView(getCustomActionModeView());
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);

		// Only the contact picker uses a request code here; any other code just logs a message.
		switch (reqCode) {
			case GET_FROM_CONTACT_REQ:
				if (resultCode == Activity.RESULT_OK) {
					Log.d("ContactsH","ResOK");
					Uri contactData = data.getData();
					// The first query reads the display name and _ID of the picked contact.
					Cursor cursor =  mContext.getContentResolver().query(contactData, null, null, null, null);
					if (cursor.moveToFirst()) {
						String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

						ContentResolver cr = mContext.getContentResolver();
						String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

						// The second query lists every phone number of that contact. Each
						// number becomes its own entry, so a contact with two numbers gives
						// two blacklist rows, and refreshView runs after each insert.
						Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
						while (phones.moveToNext()) {
							String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							// A contact without a display name is stored under the localized
							// unknown label.
							if (name == null || name.length()==0) {
								name = mContext.getString(R.string.unknow);
							}
							PhoneCallUtil.getInstance(mContext).insertBlackCall(
									new BlackCall()
											.setName(name)
											.setNumber(number));
							refreshView();
						}
						phones.close();
					}
					cursor.close();
				}
				// A result other than RESULT_OK leaves this case silently, without adding
				// anything.
				break;
			default:
				Log.d("ContactsH","Canceled");
		}
	}
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View inflate = inflater.inflate(R.layout.fragment_blacklist, container, false);
		mBtnAdd = inflate.findViewById(R.id.btn_add);
		mLvBlacklist = inflate.findViewById(R.id.lv_blacklist);
		mSwtBlockUnknown = inflate.findViewById(R.id.swt_block_unknown);
		mTvNoItem = inflate.findViewById(R.id.tv_no_item);
		/*Init View*/
		LinearLayoutManager lm = new LinearLayoutManager(mContext);
		mLvBlacklist.setLayoutManager(lm);
		// This call must come after the views are found and the layout manager is set, because
		// refreshView uses mTvNoItem and mLvBlacklist.
		refreshView();
		mBtnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The add dialog opens only from onAdClosed, so it appears only after AdsManager
				// reports that the ad has closed.
				AdsManager.getInstance(mContext)
						.showInterstitialAd(AdsManager.intersAds, new InterstitialAdListener() {
							@Override
							public void onAdClosed() {
								new AddToBlacklistDialog(mListener)
										.show(getFragmentManager(), "add_to_blacklist");
							}
						});

			}
		});
		// The stored value is applied before the listener is attached, so loading it does not
		// write it back.
		mSwtBlockUnknown.setChecked(SharedPreferenceUtil.getInstance(mContext).getBoolean(Constants.BLOCK_UNKNOWN_NUMBER));
		mSwtBlockUnknown.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Every toggle is saved at once under the same preference key that was read above.
				SharedPreferenceUtil.getInstance(mContext).putBoolean(Constants.BLOCK_UNKNOWN_NUMBER,isChecked);
			}
		});
		return inflate;
	}
}
