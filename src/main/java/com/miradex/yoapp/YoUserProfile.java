/*
 * Shows one contact's profile screen built from Intent extras, with avatar, name, email and call
 * buttons, plus favorite, block and mute toggles whose states come from MessageDatabase. onCreate
 * reads the extras and stored state once into fields. onClick then changes the contacts provider
 * or the database and resyncs each toggle from the fields. Any toggle press sets hasChanged, which
 * onBackPressed reports through an EventBus event and a broadcast. onStart and onStop drive a
 * lazily created static analytics tracker.
 */
package com.miradex.yoapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v7.internal.widget.AbsSpinnerICS;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import unnamed.AudioSender;
import unnamed.BitmapUtil;
import unnamed.ContactLoadEvent;
import unnamed.DatabaseProvider;
import unnamed.EventBus;
import unnamed.AppServices;
import unnamed.ImageRequest;
import unnamed.AnalyticsTracker2;
import unnamed.MessageDatabase;
import unnamed.AppState;

/**
 * Acts as its own click listener, so every button is handled in one switch on the view id.
 */
public class YoUserProfile extends Activity implements View.OnClickListener{

	private MessageDatabase dbHelper;
	private LinearLayout footerLayout;
	/**
	 * isFavorite stays false unless a non-empty contactId lets onCreate read it. showActions
	 * decides whether the favorite and mute toggles are visible.
	 */
	private boolean isFavorite,showActions;
	/**
	 * All of these are filled from Intent extras or database lookups in onCreate and are not
	 * reloaded afterwards.
	 */
	private String name,avatarUri,qName,fromWhere,mobile,blockState,muteState,email,contactId;
	private Button callButton,emailButton;
	private final String hyperLocalSource = "hyperLocal";
	private ToggleButton favoriteButton,blockButton,muteButton;
	/**
	 * Set by any favorite, block or mute press, even one that fails, and read only in
	 * onBackPressed.
	 */
	private boolean hasChanged = false;
	private ImageView avatarView;
	private TextView nameView;
	/**
	 * Mirrors the block toggle, with 0 for unblocked and 1 for blocked. The block handler and the
	 * final setChecked call trust this value over the toggle's own state.
	 */
	private int blockFlag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yo_user_profile);
		dbHelper = DatabaseProvider.getMessageDatabase(this);
		hasChanged = false;
		footerLayout = (LinearLayout)findViewById(R.id.footer);
		nameView = (TextView) findViewById(R.id.user_name);
		TextView footerHeaderView = (TextView)findViewById(R.id.footer_header);
		Button backButtonView = (Button) findViewById(R.id.back_button);
		emailButton = (Button)findViewById(R.id.emailButton);
		callButton = (Button)findViewById(R.id.callButton);
		favoriteButton = (ToggleButton)findViewById(R.id.favoriteButton);
		blockButton = (ToggleButton)findViewById(R.id.blockButton);
		muteButton = (ToggleButton)findViewById(R.id.muteButton);
	
		avatarView = (ImageView) findViewById(R.id.userAvatar);
		// Each of the seven views repeats this guard. The font asset is read only while the shared
		// static Typeface is null, and every later view reuses that cached instance.
		ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(this);
		if (ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi == null) {
			ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi = Typeface.createFromAsset(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(), "fonts/neris_semi.otf");
		}
		nameView.setTypeface(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi);
		ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(this);
		if (ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi == null) {
			ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi = Typeface.createFromAsset(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(), "fonts/neris_semi.otf");
		}
		footerHeaderView.setTypeface(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi);
		ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(this);
		if (ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi == null) {
			ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi = Typeface.createFromAsset(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(), "fonts/neris_semi.otf");
		}
		emailButton.setTypeface(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi);
		ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(this);
		if (ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi == null) {
			ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi = Typeface.createFromAsset(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(), "fonts/neris_semi.otf");
		}
		callButton.setTypeface(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi);
		ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(this);
		if (ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi == null) {
			ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi = Typeface.createFromAsset(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(), "fonts/neris_semi.otf");
		}
		favoriteButton.setTypeface(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi);
		ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(this);
		if (ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi == null) {
			ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi = Typeface.createFromAsset(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(), "fonts/neris_semi.otf");
		}
		blockButton.setTypeface(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi);
		ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(this);
		if (ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi == null) {
			ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi = Typeface.createFromAsset(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(), "fonts/neris_semi.otf");
		}
		muteButton.setTypeface(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi);
	
		backButtonView.setOnClickListener(this);
		emailButton.setOnClickListener(this);
		callButton.setOnClickListener(this);
		favoriteButton.setOnClickListener(this);
		blockButton.setOnClickListener(this);
		muteButton.setOnClickListener(this);
		
		// A single try covers the extras and database reads, so an exception stops here and leaves
		// the remaining fields null or false while onCreate goes on.
		try {
		name = getIntent().getStringExtra("name");
		fromWhere = getIntent().getStringExtra("from_where");
		avatarUri = getIntent().getStringExtra("image");
		qName = getIntent().getStringExtra("qname");
		mobile = getIntent().getStringExtra("mobile");
		contactId = getIntent().getStringExtra(ContactsContract.Contacts._ID);
		showActions = dbHelper.isRegistered(qName);
		// For the literal "nm" the footer is hidden and muteState, blockState and isFavorite are
		// never read. The later state block checks the same literal to skip them.
		if(qName.equals("nm")) {
			footerLayout.setVisibility(View.GONE);
		} else {
			muteState = dbHelper.getMuteState(qName);

			blockState = dbHelper.getBlockState(qName);
			try {
			if(contactId!=null && contactId.length()>0) {
				isFavorite = dbHelper.isFavorite(qName);
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		email = getIntent().getStringExtra("email");
		
		// Both branches apply the same rule: favorite and mute are visible only when isRegistered
		// returned true for qName.
		if(fromWhere.equalsIgnoreCase(hyperLocalSource)) {
			if(showActions) {
				favoriteButton.setVisibility(View.VISIBLE);
				muteButton.setVisibility(View.VISIBLE);
			} else {
				favoriteButton.setVisibility(View.GONE);
				muteButton.setVisibility(View.GONE);
			}
		} else {
			if(showActions) {
				favoriteButton.setVisibility(View.VISIBLE);
				muteButton.setVisibility(View.VISIBLE);
			} else {
				favoriteButton.setVisibility(View.GONE);
				muteButton.setVisibility(View.GONE);
			}
		}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		
		// Avatars from the hyperLocal source are decoded by BitmapUtil at 100 by 100, and a null
		// URI keeps the layout's image. Other sources use the literal "av" for the blank avatar. A
		// remote URI is loaded asynchronously, and anything else is treated as a content URI. Any
		// exception escaping here shows blank_audio_new.
		try {
			if(fromWhere.equals(hyperLocalSource)) {
				if(avatarUri!=null) {
					BitmapUtil.getInstance();
					avatarView.setImageBitmap(BitmapUtil.load(avatarUri, 100, 100));
				}
			} else {


				if(avatarUri.equalsIgnoreCase("av")) {
					avatarView.setImageResource(R.drawable.blank_avatar);
				} else {
					AudioSender.getInstance();
					if (AudioSender.isRemoteUri(avatarUri)) { // load the avatar from its remote address
					
					ImageRequest request =
                            AppServices.with(this).load(avatarUri).placeholder(R.drawable.blank_avatar);
                            // Setting errorResId before into() makes a failed download show the
                            // same blank avatar as the placeholder.
                            request.errorResId =  R.drawable.blank_avatar ;


                    request.into(avatarView);

					
					} else { // load the avatar from a local content URI
						// This inner catch swallows decode failures, so the view keeps its current
						// image and the outer fallback is not used.
						try {
		                    Uri uri = Uri.parse(avatarUri);
		                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
		                    avatarView.setImageBitmap(bitmap);
		                } catch (Exception e){
		                    e.printStackTrace();
		                }
					}
				}
		
			}
		} catch (Exception e) {
			e.printStackTrace();
			avatarView.setImageResource(R.drawable.blank_audio_new);
		}
		nameView.setText(name);
		// Uses the same test as the email case in onClick: null, empty or the literal "em" hide
		// the button.
		if(email==null || email.equals("") || email.equals("em")) {
			emailButton.setVisibility(View.GONE);
		} else {
			emailButton.setText(email);
		}
		if(mobile==null || mobile.equals("") || mobile.equalsIgnoreCase(AppState.NO_NUMBER)) {
			callButton.setVisibility(View.GONE);
		} else {
			callButton.setText(mobile);
		}
		// A blockState of "OldButUnBlocked" or "notInList" gives an unchecked toggle and flag 0,
		// and "OldButBlocked" gives a checked toggle and flag 1. Any other value leaves the toggle
		// as laid out, with blockFlag still 0.
		try {
			if(!qName.equals("nm")) {
				if(isFavorite) {
					favoriteButton.setChecked(true);
				} else {
					favoriteButton.setChecked(false);
				}
				if(blockState.equalsIgnoreCase("OldButUnBlocked") || blockState.equalsIgnoreCase("notInList")) {
					blockButton.setChecked(false);
					blockFlag = 0;
				} else if (blockState.equalsIgnoreCase("OldButBlocked")) {
					blockButton.setChecked(true);
					blockFlag = 1;
				}
				if(muteState.equalsIgnoreCase(AppState.MUTED)) {
					muteButton.setChecked(true);
				} else {
					muteButton.setChecked(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	@Override
	public void onStart() {
		super.onStart();
		    // The tracker lives in a static field and is created on first use. onStop repeats the
		    // check so stop() is never called on null.
		    if (AnalyticsTracker2.instance == null) {
		    	AnalyticsTracker2.instance = new AnalyticsTracker2(this);
		    }
		    AnalyticsTracker2.instance.start(this);
			
	}

	 @Override
	 public void onStop() {
	 super.onStop();
	 if(AnalyticsTracker2.instance == null)
		{
			AnalyticsTracker2.instance = new AnalyticsTracker2(this);
			
		}
		AnalyticsTracker2.instance.stop();
	 }
	
	@Override
	public void onBackPressed() {
		// The event is posted only after a toggle press. The application context is cached in a
		// static field the first time it is needed and reused afterwards.
		if(hasChanged) {
			EventBus eventBus = EventBus.getInstance();
			if (AbsSpinnerICS.RecycleBin.mContext == null && this != null) {
				AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
			}
			Context context = AbsSpinnerICS.RecycleBin.mContext;
			eventBus.post(new ContactLoadEvent(context, false));
		}
		// Calling equals on the constant keeps a null fromWhere from throwing; it falls to the
		// "fav_broadcast" action. The "msg" extra carries hasChanged either way, so receivers can
		// tell whether anything changed.
		if(hyperLocalSource.equals(fromWhere)) {
			Intent intent = new Intent("fav_broadcast_local");
			intent.putExtra("msg",hasChanged);
			this.sendBroadcast(intent);
		} else {
			Intent intent = new Intent("fav_broadcast");
			intent.putExtra("msg",hasChanged);
			this.sendBroadcast(intent);
		}
		// The transition override must follow super.onBackPressed, which finishes the activity, so
		// it applies to that exit.
		super.onBackPressed();
		overridePendingTransition(R.anim.top_to_bottom,R.anim.top_to_bottom_push);
	}
	@Override
	public void onClick(View view) {
	switch (view.getId()) {
	case R.id.emailButton:
		// Contacts opened from the hyperLocal source are refused here even though onCreate may
		// still show their email button.
		if(email==null || email.equals("") || email.equals("em") || hyperLocalSource.equals(fromWhere)) {
			Toast.makeText(this, "No email ID found for this user", 0).show();
		} else {
		// ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps. If no app
		// matches, the catch shows a toast instead of crashing. Toast duration 0 is LENGTH_SHORT
		// and 1 is LENGTH_LONG.
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setType("message/rfc822");
		intent.setData(Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
		intent.putExtra(Intent.EXTRA_SUBJECT, "");
		intent.putExtra(Intent.EXTRA_TEXT, "");
		try {
			startActivity(Intent.createChooser(intent,"Send mail ..."));
		} catch(ActivityNotFoundException e) {
			Toast.makeText(this, "There are no email clients installed.", 0).show();
		}
		}
		break;
	case R.id.callButton:
		if(mobile==null || mobile.equals("") || mobile.equalsIgnoreCase(AppState.NO_NUMBER)) { 
			Toast.makeText(this, "No phone number found.", 1).show();
		} else {
			try {
			// ACTION_CALL places the call directly and needs the CALL_PHONE permission. Any
			// exception, including a SecurityException, ends in the same toast.
			Intent intent = new Intent(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:"+mobile));
			startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(this, "There are no calling clients installed.", 0).show();
			}
		}
		break;
	case R.id.favoriteButton:
		try {
			// hasChanged is set first so even a failed update is reported on back. The provider
			// row gets the opposite of the current flag, then the flag is flipped and copied to
			// YO_DB. Example: isFavorite false writes STARRED "1", becomes true, and stores
			// cfavorite "1". If the provider update throws, the flag is not flipped.
			hasChanged = true;
		
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Contacts.STARRED, isFavorite ? "0" : "1");
		String selection = ContactsContract.Contacts._ID + " = ?";
		getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values, selection, new String[] { contactId });
		isFavorite = !isFavorite;
		String isFavoriteValue = isFavorite ? "1" : "0";
		try {
			String sql = "UPDATE YO_DB SET cfavorite = ? WHERE cID = ?";
			dbHelper.database.execSQL(sql, new Object[] { isFavoriteValue, contactId });
		} catch (Exception e) {
			// a failed local update is ignored
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The ToggleButton has already flipped itself on click, so this resets it to the flag that
		// was actually stored.
		favoriteButton.setChecked(isFavorite);
		break;
	case R.id.blockButton:
		try {
			hasChanged = true;
			// Blocking is the same for every source: a missing record is first inserted as
			// "OldButUnBlocked", then set to "OldButBlocked". Unblocking for "internet" needs both
			// updateBlockRecord and clearBlockState to return true, and the && skips the clear
			// when the update fails. Other sources only set "OldButUnBlocked".
			if(fromWhere.equals("internet")) {
				if(!qName.equals("nm")) {
				if(blockFlag == 0) {
					if(!dbHelper.hasBlockRecord(qName)) {
						dbHelper.insertBlockRecord(qName, mobile, "OldButUnBlocked");
					}
					boolean oldFlag = dbHelper.setBlockState(qName,"OldButBlocked");
					if(oldFlag) {
						blockButton.setChecked(true);
						blockFlag = 1;
					} else {
						Toast.makeText(this, getResources().getString(R.string.something_wrong), 1).show();
					}
				} else {
					if(dbHelper.updateBlockRecord(qName, mobile, "OldButUnBlocked") && dbHelper.clearBlockState(qName, "OldButUnBlocked")) {
						blockButton.setChecked(false);
						blockFlag = 0;
					} else {
						Toast.makeText(this, getResources().getString(R.string.something_wrong), 1).show();
					}
				}
				}
			} else {
				if(!qName.equals("nm")) {
				if(blockFlag == 0) {
					if(!dbHelper.hasBlockRecord(qName)) {
						dbHelper.insertBlockRecord(qName, mobile, "OldButUnBlocked");
					}
					boolean oldFlag = dbHelper.setBlockState(qName,"OldButBlocked");
					if(oldFlag) {
						blockButton.setChecked(true);
						blockFlag = 1;
					} else {
						Toast.makeText(this, getResources().getString(R.string.something_wrong), 1).show();
					}
				} else {
					boolean oldFlag = dbHelper.setBlockState(qName, "OldButUnBlocked");
					if(oldFlag) {
						blockButton.setChecked(false);
						blockFlag = 0;
					} else {
						Toast.makeText(this, getResources().getString(R.string.something_wrong), 1).show();
					}
				
				}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		// Resyncs the toggle from blockFlag, which changes only on a successful write. A failure,
		// an exception or the "nm" case therefore returns the toggle to its previous state.
		blockButton.setChecked(blockFlag == 1);
		break;
	case R.id.muteButton:
		try {
			hasChanged = true;
			// The local muteState reads the database on each press rather than the field loaded in
			// onCreate. Example: a stored MUTED value becomes UNMUTED and the toggle is unchecked.
			String muteState = dbHelper.getMuteState(qName);
			if(muteState.equalsIgnoreCase(AppState.MUTED)) {
				dbHelper.setMuteState(qName,AppState.UNMUTED);
				muteButton.setChecked(false);
			} else {
				dbHelper.setMuteState(qName,AppState.MUTED);
				muteButton.setChecked(true);
			}
			dbHelper.getMuteState(qName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		break;
	// Routes to onBackPressed so the on-screen back button sends the same event and broadcast as
	// the system back key.
	case R.id.back_button:
		onBackPressed();

	}
	}

}
