/*
 * Builds the settings screen: inflates the layout, sets the header, starts an ad session and
 * places a banner, and shows the purchase button only while the session reports no purchase.
 * Button clicks go through onClick, which either swaps in another fragment through the host's
 * ActivityInterface, opens the purchase screen for a result, or offers a text-share chooser. The
 * ad listener is shared by the session start and every banner it creates, and its session-started
 * callback places a banner again. onResume makes the back key finish the host activity, and
 * onDestroy hides the banner.
 */
package pws.scanem.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.vending.billing.IInAppBillingService;
import com.revmob.RevMob;
import com.revmob.RevMobAdsListener;
import com.revmob.ads.banner.RevMobBanner;
import com.revmob.ads.link.RevMobLink;

import pws.scanem.Model.PurchaseActivity;
import pws.scanem.R;
import pws.scanem.listener.ActivityInterface;
import pws.scanem.listener.OnHeaderTextChanged;
import pws.scanem.util.SessionManager;

public class SettingFragment extends Fragment implements View.OnClickListener {

	Context context;
	View root;
	Button btnScannedList, btnUpdateContact;
	RevMobBanner banner;
	private RevMob revmob;
	private RevMobLink link;
	private boolean linkIsLoaded = false;
	Button purchase, share;
	IInAppBillingService mservice;
	ServiceConnection connection;
	String inappid = "android.test.purchased";
	/**
	 * Request code passed to startActivityForResult, so that onActivityResult can tell the
	 * purchase screen's result apart from others.
	 */
	private final int PURCHASE_FLOW = 97;
	SessionManager session;
	OnHeaderTextChanged headerText;
	ActivityInterface activityInterface;

	/**
	 * Constructor the host uses; the context and both listeners are needed in onCreateView, so an
	 * instance built with the no-arg constructor takes them from the host activity there.
	 */
	@SuppressLint("ValidFragment")
	public SettingFragment(Context context, OnHeaderTextChanged headerText,
			ActivityInterface activityInterface) {
		this.context = context;
		this.headerText=headerText;
		this.activityInterface=activityInterface;
	}
	public SettingFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (context == null) {
			// Recreated by the system through the empty constructor: the host activity is all three.
			context = getActivity();
			headerText = (OnHeaderTextChanged) getActivity();
			activityInterface = (ActivityInterface) getActivity();
		}
		root = LayoutInflater.from(context).inflate(
				R.layout.fragment_setting, container, false);
		headerText.setHeaderText("Settings", false, "");
		// The listener's session-started callback calls showBanner again; showBanner replaces the
		// banner it added here, so one banner shows.
		revmob = RevMob.startWithListener(getActivity(), revmobListener);
		session = new SessionManager(getActivity());
		btnScannedList=(Button)root.findViewById(R.id.btnScannedList);
		btnUpdateContact=(Button)root.findViewById(R.id.btnUpdateContact);
		purchase=(Button) root.findViewById(R.id.purchase_btn);
		share=(Button) root.findViewById(R.id.share_btn);
		
		btnScannedList.setOnClickListener(this);
		btnUpdateContact.setOnClickListener(this);
		share.setOnClickListener(this);
		purchase.setOnClickListener(this);

		showBanner();
		// Read each time the view is created, so the button's visibility follows the stored flag
		// as of the last inflate.
		if (session.isPurchageIn()) {
			purchase.setVisibility(View.GONE);
		}else {
			purchase.setVisibility(View.VISIBLE);	
		}
		return root;
	}
	
	/**
	 * Passed both to RevMob.startWithListener and to every createBanner call; only the
	 * session-started callback acts, and the rest only log.
	 */
	RevMobAdsListener revmobListener = new RevMobAdsListener() {
		@Override
		public void onRevMobSessionIsStarted() {
			showBanner();
			Log.i("[RevMob]", "RevMob session is started");
		}

		@Override
		public void onRevMobSessionNotStarted(String message) {
			Log.i("[RevMob]", "RevMob session failed to start");
		}

		@Override
		public void onRevMobAdReceived() {
			Log.i("[RevMob]", "RevMob ad received.");
		}

		@Override
		public void onRevMobAdNotReceived(String message) {
			Log.i("[RevMob]", "RevMob ad not received.");
		}

		@Override
		public void onRevMobAdDismissed() {
			Log.i("[RevMob]", "Ad dismissed.");
		}

		@Override
		public void onRevMobAdClicked() {
			Log.i("[RevMob]", "Ad clicked.");
		}

		@Override
		public void onRevMobAdDisplayed() {
			Log.i("[RevMob]", "Ad displayed.");
		}
	};

	/**
	 * Creates a fresh banner on each call and swaps it into the banner container on the UI thread,
	 * because callbacks may arrive off it. Clearing the container first means only the newest
	 * banner is shown after repeated calls. The runnable reads root, so this must run after
	 * onCreateView has inflated it, and the whole call is skipped when the fragment is no longer
	 * attached.
	 */
	void showBanner() {
		if(getActivity()!=null){
			banner = revmob.createBanner(getActivity(), revmobListener);
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					ViewGroup view = (ViewGroup) root.findViewById(R.id.banner);
					view.removeAllViews();
					view.addView(banner);
				}
			});
		}
	}


	@Override
	public void onClick(View v) {
		Fragment fragment;
		// The two navigation cases hand this fragment's context and listeners to the new fragment,
		// so it does not have to fall back on the host activity, and pass a tag naming that
		// fragment.
		switch (v.getId()) {
		case R.id.btnScannedList:
			fragment=new ContactListFragment(context, headerText, activityInterface);
			activityInterface.changeMainFragmentWithMenuWithShared(fragment, "ContactListFragment");
			break;
		case R.id.btnUpdateContact:
			fragment=new UpdateContactFragment(context, headerText, activityInterface);
			activityInterface.changeMainFragmentWithMenuWithShared(fragment, "UpdateContactFragment");
			break;
		case R.id.purchase_btn:
			Intent intent = new Intent(getActivity(), PurchaseActivity.class);
			// Started from the fragment rather than the activity, so the result is routed back to
			// this fragment's onActivityResult.
			startActivityForResult(intent, PURCHASE_FLOW);
			break;
		case R.id.share_btn:
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT,getResources().getString(R.string.share_text));
			sendIntent.setType("text/plain");
			// Wrapping the intent in a chooser asks the user to pick an app every time instead of
			// using a stored default.
			startActivity(Intent.createChooser(sendIntent, "Share To:-"));
			break;

		default:
			break;
		}
	}
	/**
	 * The root view must be focusable and focused, or the key listener below never receives the
	 * back key.
	 */
	public void onResume() {
		super.onResume();

		this.getView().setFocusableInTouchMode(true);
		this.getView().requestFocus();
		this.getView().setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Both the down and the up event of one press reach the listener; matching only
				// ACTION_UP acts once per press. Returning true consumes it, and other keys return
				// false and pass on.
				if (event.getAction() == KeyEvent.ACTION_UP
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					// Ends the whole host activity rather than going back to a previous fragment.
					getActivity().finish();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Null when the view was never created, since the session is started in onCreateView.
		if(revmob!=null){
			revmob.hideBanner(getActivity());
		}
		
		if (connection!= null) {
			getActivity().unbindService(connection);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case PURCHASE_FLOW:

			break;
		}
	}
}
