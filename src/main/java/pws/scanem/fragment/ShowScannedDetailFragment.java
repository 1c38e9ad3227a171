/*
 * Shows the details of one scanned contact. The contact id travels through the static scan_id: the
 * int constructor stores it, and init later reads it to load rows from DBHelper. onCreateView
 * inflates the layout and sets the header, then init looks up every view, copies the fields of the
 * loaded rows into string fields, and calls setValues. setValues always fills the image, name and
 * first mobile. For each optional field it shows that field's row with the text when the value is
 * non-empty, and hides the row when it is empty.
 */
package pws.scanem.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.pws.rest.AppController;
import com.pws.rest.PreferenceSetting;

import java.util.List;

import pws.scanem.R;
import pws.scanem.custom.CircularImageView;
import pws.scanem.database.DBHelper;
import pws.scanem.database.EmoplyeeDetailModel;
import pws.scanem.listener.ActivityInterface;
import pws.scanem.listener.OnHeaderTextChanged;

public class ShowScannedDetailFragment extends Fragment {

	CircularImageView ivPopupImage;
	TextView tvpopupName, tvpopupMobile1, tvpopupDesignation, tvpopupPhone,
			tvpopupEmail, tvpopupCompanyNmae, tvpopupWebAdd, tvpopupAddress,
			tvpopupFacebook, tvpopupTwitter, tvpopupInstagram, tvpopupSkype,
			tvpopupMobile2, tvpopupMobile3;
	LinearLayout linear_phone, linear_email, linear_company_name,
			linear_webadress, linear_address, linear_designation,
			linear_facebook, linear_twitter, linear_instagram, linear_skype,
			linear_mobile2, linear_mobile3;
	PreferenceSetting preference;
	View root;
	Button btnAddContact, btnSaveInApp;
	ImageLoader loader;
	DBHelper db;
	List<EmoplyeeDetailModel> contacts;
	/**
	 * Static, so it is shared by all instances. Any instance whose view is created later,
	 * including one rebuilt through the empty constructor, loads the id the int constructor stored
	 * most recently.
	 */
	public static int scan_id;
	String phone, email, title, mobile, fname, mname, lname, company_name,
			designation, address, web_address, facebook_url, twitter_url,
			instagram_url, skype_id, mobile2, mobile3, imageUrl;
	OnHeaderTextChanged headerText;
	ActivityInterface activityInterface;
	Context context;

	@SuppressLint("ValidFragment")
	public ShowScannedDetailFragment(Context context,
			OnHeaderTextChanged headerText, ActivityInterface activityInterface) {
		this.context = context;
		this.headerText = headerText;
		this.activityInterface = activityInterface;
	}

	/**
	 * Only records the id. The instance it returns has no context or listeners until onCreateView
	 * takes them from the host activity.
	 */
	@SuppressLint("ValidFragment")
	public ShowScannedDetailFragment(int scan_id) {
		ShowScannedDetailFragment.scan_id = scan_id;
		// Debug log of the id being recorded.
		Log.d("aa", scan_id + "");
	}

	public ShowScannedDetailFragment() {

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
				R.layout.popup_contact_detail, container, false);
		headerText.setHeaderText("Scanned Detail", true, "");
		preference = new PreferenceSetting(context);
		init();
		return root;
	}

	private void init() {

		// The app-wide image loader that the circular image view uses in setValues to fetch
		// imageUrl.
		loader = AppController.getInstance().getImageLoader();

		ivPopupImage = (CircularImageView) root.findViewById(R.id.ivPopupImage);
		tvpopupName = (TextView) root.findViewById(R.id.tvpopupName);
		tvpopupMobile1 = (TextView) root.findViewById(R.id.tvpopupMobile1);
		tvpopupDesignation = (TextView) root
				.findViewById(R.id.tvpopupDesignation);
		tvpopupPhone = (TextView) root.findViewById(R.id.tvpopupPhone);
		tvpopupEmail = (TextView) root.findViewById(R.id.tvpopupEmail);
		tvpopupCompanyNmae = (TextView) root
				.findViewById(R.id.tvpopupCompanyNmae);
		tvpopupWebAdd = (TextView) root.findViewById(R.id.tvpopupWebAdd);
		tvpopupAddress = (TextView) root.findViewById(R.id.tvpopupAddress);
		tvpopupFacebook = (TextView) root.findViewById(R.id.tvpopupFacebook);
		tvpopupTwitter = (TextView) root.findViewById(R.id.tvpopupTwitter);
		tvpopupInstagram = (TextView) root.findViewById(R.id.tvpopupInstagram);
		tvpopupSkype = (TextView) root.findViewById(R.id.tvpopupSkype);

		linear_phone = (LinearLayout) root.findViewById(R.id.linear_phone);
		linear_email = (LinearLayout) root.findViewById(R.id.linear_email);
		linear_company_name = (LinearLayout) root
				.findViewById(R.id.linear_company_name);
		linear_webadress = (LinearLayout) root
				.findViewById(R.id.linear_webadress);
		linear_address = (LinearLayout) root.findViewById(R.id.linear_address);
		linear_designation = (LinearLayout) root
				.findViewById(R.id.linear_designation);
		linear_facebook = (LinearLayout) root.findViewById(R.id.linear_facebook);
		linear_twitter = (LinearLayout) root.findViewById(R.id.linear_twitter);
		linear_instagram = (LinearLayout) root
				.findViewById(R.id.linear_instagram);
		linear_skype = (LinearLayout) root.findViewById(R.id.linear_skype);
		linear_mobile2 = (LinearLayout) root.findViewById(R.id.linear_mobile2);
		linear_mobile3 = (LinearLayout) root.findViewById(R.id.linear_mobile3);

		tvpopupMobile2 = (TextView) root.findViewById(R.id.tvpopupMobile2);
		tvpopupMobile3 = (TextView) root.findViewById(R.id.tvpopupMobile3);

		// Built from the host activity, not from the context field.
		db = new DBHelper(getActivity());

		contacts = db.getAllScanned(scan_id);

		// Each pass overwrites every field. If the query returns two rows, the second row's values
		// are the ones shown.
		for (EmoplyeeDetailModel cn : contacts) {

			title = cn.getTitle();
			imageUrl = cn.getImage();
			fname = cn.getFirst_name();
			mobile = cn.getMobile();
			mobile2 = cn.getMobile2();
			mobile3 = cn.getMobile3();
			phone = cn.getPhone();
			mname = cn.getMiddle_name();
			lname = cn.getLast_name();
			email = cn.getEmail();
			company_name = cn.getCompany_name();
			address = cn.getAddress();
			web_address = cn.getWeb_address();
			facebook_url = cn.getFacebook_url();
			twitter_url = cn.getTwitter_url();
			instagram_url = cn.getInstagram_url();
			skype_id = cn.getSkype_id();
			designation = cn.getDesignation();
		}
		// Must run after the loop, since it reads the string fields the loop assigns.
		setValues();

	}

	/**
	 * equals("") is called on each optional value, so those fields are expected to be non-null
	 * here. A value of "" sets its row to GONE rather than INVISIBLE, so it takes no space. Any
	 * other value makes the row visible and puts the value in its text view.
	 */
	private void setValues() {

		ivPopupImage.setImageUrl(imageUrl, loader);
		// Joined with single spaces even when a part is empty. For example, title "Mr", first name
		// "A", middle name "" and last name "B" give "Mr A  B", with two spaces in the middle.
		tvpopupName.setText(title + " " + fname + " " + mname + " " + lname);
		// The first mobile has no empty check, so its view always shows, even when blank.
		tvpopupMobile1.setText(mobile);
		if (!phone.equals("")) {

			linear_phone.setVisibility(View.VISIBLE);
			tvpopupPhone.setText(phone);

		} else {
			linear_phone.setVisibility(View.GONE);
		}
		if (!email.equals("")) {
			linear_email.setVisibility(View.VISIBLE);
			tvpopupEmail.setText(email);
		} else {
			linear_email.setVisibility(View.GONE);
		}
		if (!company_name.equals("")) {
			linear_company_name.setVisibility(View.VISIBLE);
			tvpopupCompanyNmae.setText(company_name);
		} else {
			linear_company_name.setVisibility(View.GONE);
		}
		if (!web_address.equals("")) {
			linear_webadress.setVisibility(View.VISIBLE);
			tvpopupWebAdd.setText(web_address);
		} else {
			linear_webadress.setVisibility(View.GONE);
		}
		if (!address.equals("")) {
			linear_address.setVisibility(View.VISIBLE);
			tvpopupAddress.setText(address);
		} else {
			linear_address.setVisibility(View.GONE);
		}
		if (!designation.equals("")) {
			linear_designation.setVisibility(View.VISIBLE);
			tvpopupDesignation.setText(designation);
		} else {
			linear_designation.setVisibility(View.GONE);
		}
		if (!facebook_url.equals("")) {
			linear_facebook.setVisibility(View.VISIBLE);
			tvpopupFacebook.setText(facebook_url);
		} else {
			linear_facebook.setVisibility(View.GONE);
		}
		if (!twitter_url.equals("")) {
			linear_twitter.setVisibility(View.VISIBLE);
			tvpopupTwitter.setText(twitter_url);
		} else {
			linear_twitter.setVisibility(View.GONE);
		}
		if (!instagram_url.equals("")) {
			linear_instagram.setVisibility(View.VISIBLE);
			tvpopupInstagram.setText(instagram_url);
		} else {
			linear_instagram.setVisibility(View.GONE);
		}
		if (!skype_id.equals("")) {
			linear_skype.setVisibility(View.VISIBLE);
			tvpopupSkype.setText(skype_id);
		} else {
			linear_skype.setVisibility(View.GONE);
		}

		// The extra mobile rows follow the same visible-or-gone rule as the fields above.
		if (!mobile2.equals("")) {
			linear_mobile2.setVisibility(View.VISIBLE);
			tvpopupMobile2.setText(mobile2);
		} else {
			linear_mobile2.setVisibility(View.GONE);
		}
		if (!mobile3.equals("")) {
			linear_mobile3.setVisibility(View.VISIBLE);
			tvpopupMobile3.setText(mobile3);
		} else {
			linear_mobile3.setVisibility(View.GONE);
		}

	}
}
