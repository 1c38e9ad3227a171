/*
 * Checks for and, if needed, buys the single in-app product "scanem" while a non-cancellable
 * progress dialog is shown. onCreate builds the IabHelper and starts its asynchronous setup, whose
 * callback queries the inventory. The inventory callback then either launches the purchase flow
 * or, when the purchase is already owned, records it in the session and finishes with result -1.
 * The purchase callback finishes with 0 on failure and -1 when a purchase comes back, setting the
 * shared Constant.hasPaymentDone flag each way. onActivityResult must hand results to the helper
 * so that the purchase flow can complete.
 */
package pws.scanem.Model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.pws.rest.Constant;

import java.util.ArrayList;

import org.json.JSONException;

import pws.scanem.util.IabHelper;
import pws.scanem.util.IabResult;
import pws.scanem.util.Inventory;
import pws.scanem.util.Purchase;
import pws.scanem.util.SessionManager;

public class PurchaseActivity extends Activity {

	/**
	 * Shown in onCreate and dismissed by the inventory and consume callbacks.
	 */
	ProgressDialog pdialog;
	SharedPreferences preference;
	SessionManager session;

	/**
	 * Created in onCreate; the listeners and onActivityResult all go through it.
	 */
	private IabHelper mHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().requestFeature(Window.FEATURE_NO_TITLE);// Hide the title bar

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		session = new SessionManager(PurchaseActivity.this);

		preference = getSharedPreferences("scanem", MODE_PRIVATE);

		// Setup runs asynchronously, and the inventory query is started only from its finished
		// callback.
		mHelper = new IabHelper(this, Constant.base64EncodedPublicKey);
		mHelper.enableDebugLogging(true);

		pdialog = new ProgressDialog(PurchaseActivity.this);
		pdialog.setMessage("Loading....");
		pdialog.setIndeterminate(true);
		pdialog.setCancelable(false);
		pdialog.show();
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				// The query also runs after a failed setup when Constant.isSupportToBilling is
				// true.
				if (Constant.isSupportToBilling || result.isSuccess()) {
					ArrayList<String> skuList = new ArrayList<>();
					skuList.add("scanem");
					mHelper.queryInventoryAsync(mGotInventoryListener, skuList);
				}
			}
		});
	}

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			// Failure returns result code 0, which equals Activity.RESULT_CANCELED; the -1 used on
			// success equals RESULT_OK.
			if (result.isFailure()) {
				Constant.hasPaymentDone = false;
				Log.d("SingC", "Error purchasing: " + result);
				Toast.makeText(PurchaseActivity.this, "purchasing failure",
						Toast.LENGTH_LONG).show();
				Intent i = new Intent();
				setResult(0, i);
				finish();
				return;
			} else if (purchase != null) {
				Constant.hasPaymentDone = true;
				session.createPurchageSession();
				Intent i = new Intent();
				setResult(-1, i);
				finish();
			}
		}

	};

	/**
	 * Runs the "subs" history check off the main thread and only ever sets IS_PAID to 1, so a
	 * false result or an exception leaves the stored value unchanged.
	 */
	protected void chaeckPurchase() {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {

				try {
					// check past purchase history
					boolean result = mHelper.isPurchases("subs", "scanem");
					if (result) {
						preference.edit().putInt(Constant.IS_PAID, 1).commit();
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}

		}.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The helper takes the result of its own purchase request (code 4095), and any other
		// result falls through to the default handling.
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Log.d("SingC", "onActivityResult handled by IABUtil.");
		}
	}

	/**
	 * Only dismisses the dialog and prints the helper's message for the consumed purchase.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			pdialog.dismiss();
			System.out.println(result.getMessage());
		}
	};

	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inv) {
			pdialog.dismiss();
			// A failed query dismisses the dialog but sets no result and leaves the activity open.
			if (result.isFailure()) {
			} else {
				// With no owned "scanem" purchase the purchase flow starts; an owned one is
				// handled like a fresh successful purchase.
				if (inv.getPurchase("scanem") == null) {
					// Request code 4095 is what onActivityResult later passes back to the helper
					// to finish this flow.
					mHelper.launchPurchaseFlow(
							PurchaseActivity.this,
							"scanem",
							4095,
							mPurchaseFinishedListener);
				}else{
					session.createPurchageSession();
					Constant.hasPaymentDone = true;
					Intent i = new Intent();
					setResult(-1, i);
					finish();
				}
			}
		}
	};

}
