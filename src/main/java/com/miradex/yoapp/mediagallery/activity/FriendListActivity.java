/*
 * Shows a contact picker for sharing files. It combines friends discovered on the local network
 * with a contact list cached in internal storage, and lets the user toggle selections. It then
 * sends every shared file to every selected friend. The discovered friends are built synchronously
 * in onCreate behind a section header. The cached contacts are appended later by a background
 * task. Tapping a row flips its selection and refreshes the bottom send bar. Sending either opens
 * the single conversation or, after a delay, the message history, and then returns to the gallery
 * with a result.
 */
package com.miradex.yoapp.mediagallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.miradex.aync_task.ImageCompression;
import com.miradex.layer.control.DiscoverControl;
import com.miradex.message.callback.MobileDataActiveListener;
import com.miradex.message.control.MessageControl;
import com.miradex.message.control.UserSelectionControl;
import com.miradex.message.data.model.Buddy;
import com.miradex.message.data.model.HyperNetBuddy;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.LocalStorages.InternalStorage;
import com.miradex.yoapp.MessageHistoryActivity;
import com.miradex.yoapp.OnApplication;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.adapters.datamodel.ContactModelNew;
import com.miradex.yoapp.mediagallery.Utility.Util;
import com.miradex.yoapp.mediagallery.adapter.FriendListAdapter;
import com.miradex.yoapp.mediagallery.asynctask.PrepareSelectedFileMessage;
import com.miradex.yoapp.mediagallery.model.FriendModel;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.OnView;
import com.miradex.yoapp.utility.YoCommonUtility;
import com.miradex.yoapp.view.YOActivity;

import java.util.ArrayList;
import java.util.List;

public class FriendListActivity extends YOActivity implements MobileDataActiveListener {
	FriendListAdapter adapter;
	ContactModelNew headerContactModel;
	Toolbar toolbar;
	ContactModelNew model;
	/**
	 * Set in onSaveInstanceState and cleared in onRestoreInstanceState; letsBackToGallery reads it
	 * to decide whether it may still call onBackPressed.
	 */
	private boolean isInstanceStateSaved;
	Tracker tracker;
	private List<ContactModelNew> mContactList;
	private RecyclerView recyclerView;
	private DBManager mDBManager;
	/**
	 * Index 0 always holds a header FriendModel, added by addHyperNetFriendsFromCache before any
	 * discovered buddy.
	 */
	private ArrayList<ContactModelNew> hypernetFriendList = new ArrayList<ContactModelNew>();
	private ArrayList<ContactModelNew> internetFriendList = new ArrayList<ContactModelNew>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_list);
		tracker = ((OnApplication) OnContext.get(this)).getTracker();
		OnView.init().setStatusBarColor(getWindow(), this,
				getResources().getColor(R.color.colorPrimaryDark), true);
		MessageControl.onControl().initConfigs(this);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		initActionToolbarUi();
		recyclerView = (RecyclerView) findViewById(R.id.rv);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));

		mContactList = new ArrayList<>();
		// mContactList starts empty and is filled in place later by mergeLocalFriend and
		// GetFriendFromDB, each of which calls notifyDataSetChanged afterwards.
		adapter = new FriendListAdapter(mContactList, this, Util.getRegisterType(FriendListActivity.this));
		adapter.setClickListener(onClickListener);
		recyclerView.setAdapter(adapter);
		// The database must be assigned before mergeLocalFriend, because onSendClick relies on it
		// for local friends.
		mDBManager = CommonObjectClasss.getDatabase(this);
		headerContactModel = new FriendModel("header", "", "", false, "");
		mergeLocalFriend();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		isInstanceStateSaved = false;
	}

	/**
	 * Shows the discovered friends at once, then starts GetFriendFromDB, which appends the cached
	 * contacts after its background read finishes.
	 */
	private void mergeLocalFriend() {
		addHyperNetFriendsFromCache();
		resetAllHyperLocalFriends();
		mContactList.clear();
		Util.getRegisterType(FriendListActivity.this);
		mContactList.addAll(hypernetFriendList);
		// Only the section header is present, so show nothing
		if (mContactList.size() == 1) {
			mContactList.clear();
		}
		adapter.notifyDataSetChanged();
		new GetFriendFromDB().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Copies the list and starts at index 1 to skip the leading header row. It gives a row a
	 * header letter only when its first letter differs from the previous one. For example, "Ann",
	 * "amy", "Bob" get "A", "", "B", because the stored letter is upper case and the comparison
	 * ignores case. Rows with a null or empty name are left as they are and do not change
	 * prevTitle.
	 */
	private ArrayList<ContactModelNew> headerSet(ArrayList<ContactModelNew> contactList) {
		synchronized (this) {
			String prevTitle = "";
			ArrayList<ContactModelNew> resultList = new ArrayList<ContactModelNew>();
			resultList.addAll(contactList);
			if (resultList.size() > 1) {
				for (int i = 1; i < resultList.size(); i++) {
					String dispName = "";
					if (resultList.get(i).getDisplayName() != null) {
						dispName = resultList.get(i).getDisplayName();
					}

					if (!dispName.equalsIgnoreCase("")) {
						String firstLetter = dispName.substring(0, 1);
						if (prevTitle.equalsIgnoreCase(firstLetter)) {
							resultList.get(i).setHeader("");
						} else {
							prevTitle = firstLetter.toUpperCase();
							resultList.get(i).setHeader(prevTitle);
						}
					}
				}
			}
			return resultList;
		}
	}

	/**
	 * Clears the isLocal flag on each entry and skips null entries. Any exception is printed
	 * rather than thrown.
	 */
	private void resetAllHyperLocalFriends() {
		try {
			for (ContactModelNew cmm : internetFriendList) {
				if (cmm != null && cmm.getIsLocal()) {
					cmm.setIsLocal(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addHyperNetFriendsFromCache() {
		hypernetFriendList.clear();
		FriendModel hyperhead = new FriendModel("hypernetHeader", "", "", false, "");
		hypernetFriendList.add(hyperhead);
		// If the discovered list is null or empty, only the header row remains, and
		// mergeLocalFriend then clears it.
		List<HyperNetBuddy> onlineUser = DiscoverControl.getDiscoveredBuddies();
		if (onlineUser != null && !onlineUser.isEmpty()) {
			for (HyperNetBuddy model : onlineUser) {
				// Skip the bot account
				if (model != null && model.getId() != null
						&& !model.getId().equalsIgnoreCase("yobot@_3ece18667f64428a0c1657338a1370b1")) {
					// Discovered buddies are created with isLocal true, which makes onSendClick
					// build network buddies for them.
					FriendModel contactModel = new FriendModel(model.getUuid(), model.getId(), model.getName(),
							model.getRegistrationId(), true, "", model.getStatus());
					hypernetFriendList.add(contactModel);
				}
			}
		}


		Log.e("hypernet user", hypernetFriendList.size() + "local " + YoCommon.hyperLocalUserDataList.size());
	}

	private void initActionToolbarUi() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			// setSupportActionBar must run before getSupportActionBar, which would otherwise
			// return null.
			setTitle("    " + getString(R.string.contacts));
			toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_black_24);
			toolbar.setTitleTextColor(getResources().getColor(R.color.black_60_percent));
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
	}

	public void setToolbarTitle(String title) {
		if (toolbar != null) {
			toolbar.setTitle("    " + title);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}



	@Override
	public void onResume() {
		super.onResume();
	}

	protected View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			if (adapter == null) {
				return;
			}

			// The adapter is expected to tag each clicked view with its adapter position as an
			// Integer; the cast fails on any other tag.
			final int itemsElementPositionInRecyclerView = (int) v.getTag();
			model = adapter.getItem(itemsElementPositionInRecyclerView);

			if (model == null) {
				return;
			} else if (!(model instanceof FriendModel)) {
				return;
			} else {
				FriendModel friendModel = (FriendModel) model;
				// Only FriendModel rows toggle; any other kind of row returns before the bottom
				// bar is updated.
				friendModel.setIsSelected(!friendModel.isSelected());
				adapter.notifyItemChanged(itemsElementPositionInRecyclerView);
			}
			updateBottomBar();
		}
	};

	@Override
	public void onMobileDataEnable() {
		Log.e("Media_A", "Mobile data is on");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Rebuilds the options menu on every gain or loss of focus.
		invalidateOptionsMenu();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		isInstanceStateSaved = true;
	}

	private void updateBottomBar() {
		int selectedCount = adapter.getSelectedItemCount();
		// With nothing selected the bar is hidden. Otherwise the button shows the send label plus
		// the count, for example the label followed by " 3" for three friends.
		if (selectedCount == 0) {
			findViewById(R.id.bottom).setVisibility(View.GONE);
		} else {
			findViewById(R.id.bottom).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.button_send)).setText(getResources().getString(R.string.send_to) + " " + selectedCount);
		}
	}

	public class GetFriendFromDB extends AsyncTask<Void, Void, Integer> {
		ArrayList<ContactModelNew> contactDatamodel = null;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Integer doInBackground(Void... params) {

			try {
				// A missing key leaves contactDatamodel null. A read or cast failure is printed
				// and also leaves nothing to add.
				if (InternalStorage.isObject("dbcontactmodellistkey")) {
					contactDatamodel = (ArrayList<ContactModelNew>) InternalStorage.readObject("dbcontactmodellistkey");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (contactDatamodel != null) {
				// Runs on the UI thread, so mContactList is only changed on that thread. Each
				// cached contact is marked not local, so onSendClick treats it as an internet
				// buddy.
				for (ContactModelNew helper : contactDatamodel) {
					helper.setIsLocal(false);
					mContactList.add(new FriendModel(helper));
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	public void onUnselectClick(View v) {
		if (adapter == null) {
			return;
		}
		findViewById(R.id.bottom).setVisibility(View.GONE);
		adapter.unselectAll();
	}

	public void onSendClick(View v) {
		boolean isFromGroup = getIntent().getBooleanExtra("isFromExternalShare", false);
		if (isFromGroup) {
		} else {
			if (adapter == null) {
				return;
			}
			// The files come from YoCommon's share list, not from this activity's intent.
			List<String> filePathList = YoCommon.getShareObjects();
			List<ContactModelNew> selectedFriends = adapter.getSelectedFriends();
			if (filePathList == null || selectedFriends == null) {
				return;
			}
			if (filePathList.size() == 0 || selectedFriends.size() == 0) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_select_a_contact), Toast.LENGTH_SHORT).show();
				return;
			}
			Buddy buddy = null;
			// Sends each file to each friend, so 2 files and 3 friends start 6 sends. When the
			// loops end, buddy holds the last friend's buddy.
			for (String filePath : filePathList) {
				for (ContactModelNew model : selectedFriends) {
					if (model.getIsLocal()) {
						String profilePicPath = YoCommonUtility.getInstance().GenerateSDCardLink("/YO/.icons/", (model.getQueueName() + ".jpg"));
						buddy = YoCommonUtility.getHypernetBuddy(((FriendModel) model).getUUId(),
								model.getQueueName(), model.getDisplayName(), model.getIP(), profilePicPath, false);
						HyperNetBuddy hyperBuddy = (HyperNetBuddy) buddy;
						// A local friend with no stored contact row gets one inserted before the
						// file is sent.
						if (!this.mDBManager.checkUserAvailablityByUniqueKey(buddy.getId())) {
							mDBManager.insertContactForSkippedUser(hyperBuddy.getId(),
									hyperBuddy.getIp(), hyperBuddy.getPhotoUrl(),
									hyperBuddy.getName(), 7, 0, YoCommon.CONTACT_INITIAL_TIMESTAMP, "", "",
									model.getContactNumber(), "", hyperBuddy.getProfileImageUpdateTime(),
									hyperBuddy.getProfileInfoUpdateTime(), hyperBuddy.getDevicePlatform());
						}
					} else {
						String profilePicPath = YoCommonUtility.getInstance().GenerateSDCardLink("/YO/.icons/", (model.getQueueName() + ".jpg"));
						buddy = YoCommonUtility.getInternetBuddy(model.getQueueName(), model.getDisplayName(), profilePicPath, false);
					}
					sendFileToBuddy(buddy, filePath);
				}
			}
			// With one friend, buddy is that friend, so the conversation opens straight away. With
			// several, the toast and history screen appear 1000 ms later.
			if (selectedFriends.size() == 1) {
				UserSelectionControl.getInstance().startConversation(this, buddy);
				letsBackToGallery();
			} else if (selectedFriends.size() > 1) {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(FriendListActivity.this, getResources().getString(R.string.send_succesfully), Toast.LENGTH_LONG).show();
						Intent msgHistoryActivity = new Intent(FriendListActivity.this, MessageHistoryActivity.class);
						msgHistoryActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						FriendListActivity.this.startActivity(msgHistoryActivity);
						FriendListActivity.this.overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
						letsBackToGallery();
					}
				}, 1000);
			}
		}
	}

	private void sendFileToBuddy(Buddy buddy, String filePath) {
		// Anything whose media type is not PHOTO is sent with PrepareSelectedFileMessage on the
		// default executor. Photos go through ImageCompression on the thread pool.
		if (!Util.getMediaType(filePath).equalsIgnoreCase("PHOTO")) {
			new PrepareSelectedFileMessage(getApplicationContext(), filePath, buddy, null, "from_internal_media").execute();
		} else {
			new ImageCompression(FriendListActivity.this, filePath, buddy, false, "from_internal_media").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	private void letsBackToGallery() {
		Intent resultIntent = new Intent();
		resultIntent.putExtra("unselect_all", true);
		// unselect_all tells the caller to clear its own selection.
		setResult(Activity.RESULT_OK, resultIntent);
		finish();
		// onBackPressed is skipped once state has been saved, since support activities may throw
		// IllegalStateException for that call after onSaveInstanceState.
		if (!isInstanceStateSaved) {
			onBackPressed();
		}
	}
}
