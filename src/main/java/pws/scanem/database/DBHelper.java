/*
 * Stores scanned contact records in one SQLite table, Employee, in the database QRdatabase, with
 * one TEXT column per contact field and an auto-increment integer id. saveContact and update_byID
 * write rows by copying each getter of EmoplyeeDetailModel into ContentValues. getAllScanned and
 * getAllContacts read rows back and rebuild the models from cursor positions 0 to 18. Those
 * positions, the columns array and the CREATE TABLE statement all share one column order, so a new
 * field must go in the same place in each. search_id only reports by toast whether an id is
 * present, and deleteEntry removes a row by id.
 */
package pws.scanem.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {
	public static final String KEY_INSTAGRAM = "instagram";
    public static final String KEY_SKYPE = "skype";
    public static final String KEY_TWITTER = "twitter";
	public static final String KEY_FACEBOOK = "facebook";
	public static final String KEY_DESIGNATION = "designation";
	public static final String KEY_TITLE = "title";
	public static final String KEY_ID = "id";
	public static final String KEY_FIRST_NAME = "first_name";
	public static final String KEY_LAST_NAME = "last_name";
	public static final String KEY_MIDDLE_NAME = "middle_name";
	public static final String KEY_MOBILE = "mobile";
	public static final String KEY_MOBILE2 = "mobile2";
	public static final String KEY_MOBILE3 = "mobile3";
	public static final String KEY_PHONE = "phone";
	public static final String KEY_EMAIL = "email";
	public static final String KEY_COMPANY_NAME = "company_name";
	public static final String KEY_WEB_ADDRESS = "web_address";
	public static final String KEY_ADDRESS = "address";
	public static final String KEY_IMAGE = "image";

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which drops
	 * the table and every saved contact.
	 */
	static final int DATABASE_VERSION = 19;
	static final String DATABASE_NAME = "QRdatabase";
	static final String TABLE_NAME = "Employee";
	/**
	 * Listed in the same order as the CREATE TABLE columns, so index 0 is id and index 18 is
	 * skype.
	 */
	public static String[] columns = { KEY_ID, KEY_TITLE, KEY_FIRST_NAME,
			KEY_MIDDLE_NAME, KEY_LAST_NAME, KEY_MOBILE, KEY_PHONE, KEY_EMAIL,
			KEY_COMPANY_NAME, KEY_WEB_ADDRESS, KEY_ADDRESS, KEY_IMAGE,
			KEY_MOBILE2, KEY_MOBILE3, KEY_DESIGNATION, KEY_FACEBOOK,
			KEY_TWITTER, KEY_INSTAGRAM, KEY_SKYPE };

	/**
	 * Kept for the toasts shown by search_id.
	 */
	Context sqliteactivity;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.sqliteactivity = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// The column order here fixes the positions that SELECT * returns and that both read
		// methods index into.
		String CREATE_TABLE = "create table " + TABLE_NAME + "( " + KEY_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ KEY_TITLE + " TEXT,"
				+ KEY_FIRST_NAME + " TEXT,"
				+ KEY_MIDDLE_NAME + " TEXT , "
				+ KEY_LAST_NAME + " TEXT, "
				+ KEY_MOBILE + " TEXT, " + KEY_PHONE + " TEXT, "
				+ KEY_EMAIL + " TEXT, " + KEY_COMPANY_NAME + " TEXT, "
				+ KEY_WEB_ADDRESS + " TEXT, " + KEY_ADDRESS + " TEXT, "
				+ KEY_IMAGE + " TEXT, " + KEY_MOBILE2 + " TEXT , "
				+ KEY_MOBILE3 + " TEXT , " + KEY_DESIGNATION + " TEXT , "
				+ KEY_FACEBOOK + " TEXT , " + KEY_TWITTER + " TEXT, "
				+ KEY_INSTAGRAM + " TEXT , " + KEY_SKYPE+ " TEXT)";

		db.execSQL(CREATE_TABLE);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any upgrade, from any old version, discards all rows rather than migrating them and then
		// rebuilds the table through onCreate.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

		// Create tables again
		onCreate(db);
	}

	
	public void saveContact(EmoplyeeDetailModel info) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		// The model's id is written explicitly, so a non-null id is used as is instead of the next
		// AUTOINCREMENT value; an id already in the table makes insert return -1 instead of
		// throwing.
		values.put(KEY_ID, info.getId());
		values.put(KEY_TITLE, info.getTitle());
		values.put(KEY_FIRST_NAME, info.getFirst_name());
		values.put(KEY_MIDDLE_NAME, info.getMiddle_name());
		values.put(KEY_LAST_NAME, info.getLast_name());
		values.put(KEY_MOBILE, info.getMobile());
		values.put(KEY_PHONE, info.getPhone());
		values.put(KEY_EMAIL, info.getEmail());
		values.put(KEY_COMPANY_NAME, info.getCompany_name());
		values.put(KEY_WEB_ADDRESS, info.getWeb_address());
		values.put(KEY_ADDRESS, info.getAddress());
		values.put(KEY_IMAGE, info.getImage());

		values.put(KEY_MOBILE2, info.getMobile2());
		values.put(KEY_MOBILE3, info.getMobile3());

		values.put(KEY_DESIGNATION, info.getDesignation());

		values.put(KEY_FACEBOOK, info.getFacebook_url());
		values.put(KEY_TWITTER, info.getTwitter_url());
		values.put(KEY_INSTAGRAM, info.getInstagram_url());
		values.put(KEY_SKYPE, info.getSkype_id());

		db.insert(TABLE_NAME, null, values);

		Log.d("imageDb", "" + info.getImage());
	}
	
	public void update_byID(int id_update, EmoplyeeDetailModel info) {

		SQLiteDatabase db = this.getWritableDatabase();

		// Every column except id is rewritten, so a null field in info sets that stored column to
		// NULL.
		ContentValues values = new ContentValues();
		values.put(KEY_TITLE, info.getTitle());
		values.put(KEY_FIRST_NAME, info.getFirst_name());
		values.put(KEY_MIDDLE_NAME, info.getMiddle_name());
		values.put(KEY_LAST_NAME, info.getLast_name());
		values.put(KEY_MOBILE, info.getMobile());
		values.put(KEY_PHONE, info.getPhone());
		values.put(KEY_EMAIL, info.getEmail());
		values.put(KEY_COMPANY_NAME, info.getCompany_name());
		values.put(KEY_WEB_ADDRESS, info.getWeb_address());
		values.put(KEY_ADDRESS, info.getAddress());
		values.put(KEY_IMAGE, info.getImage());

		values.put(KEY_MOBILE2, info.getMobile2());
		values.put(KEY_MOBILE3, info.getMobile3());
		values.put(KEY_DESIGNATION, info.getDesignation());
		values.put(KEY_FACEBOOK, info.getFacebook_url());
		values.put(KEY_TWITTER, info.getTwitter_url());
		values.put(KEY_INSTAGRAM, info.getInstagram_url());
		values.put(KEY_SKYPE, info.getSkype_id());

		// The where clause is built from the int id; with no matching row nothing changes and
		// update returns 0.
		db.update(TABLE_NAME, values, KEY_ID + "=" + id_update,null);
	}

	public void search_id(int id_new) {

		SQLiteDatabase db = this.getWritableDatabase();
		// Only checks whether the id exists and writes nothing: an id already stored, say 7, shows
		// "Contact Detail Updated in App", and an unknown id shows "Contact Saved in App".
		Cursor c = db.rawQuery("SELECT * FROM  " + TABLE_NAME + " WHERE id="
				+ id_new, null);
		if (c.moveToFirst()) {
			Toast.makeText(sqliteactivity, "Contact Detail Updated in App",
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(sqliteactivity, "Contact Saved in App",
					Toast.LENGTH_SHORT).show();
		}
		c.close();
	}

	public void deleteEntry(int id_del) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Deleting an id that is not stored removes no rows and raises no error.
		db.delete(TABLE_NAME, KEY_ID + " = " + id_del, null);
	}

	/**
	 * Because id is the primary key, the list holds at most one contact, or none when scan_id is
	 * not stored.
	 */
	public List<EmoplyeeDetailModel> getAllScanned(int scan_id) {

		List<EmoplyeeDetailModel> contactList = new ArrayList<EmoplyeeDetailModel>();

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM  " + TABLE_NAME + " WHERE id="
				+ scan_id, null);

		if (c.moveToFirst()) {

			do {
				EmoplyeeDetailModel contact = new EmoplyeeDetailModel();
				// Column 0 is the integer id, read back as text and parsed; the other indexes
				// follow the CREATE TABLE order.
				contact.setId(Integer.parseInt(c.getString(0)));
				contact.setTitle(c.getString(1));
				contact.setFirst_name(c.getString(2));
				contact.setMiddle_name(c.getString(3));
				contact.setLast_name(c.getString(4));
				contact.setMobile(c.getString(5));
				contact.setPhone(c.getString(6));
				contact.setEmail(c.getString(7));
				contact.setCompany_name(c.getString(8));
				contact.setWeb_address(c.getString(9));
				contact.setAddress(c.getString(10));
				contact.setImage(c.getString(11));
				contact.setMobile2(c.getString(12));
				contact.setMobile3(c.getString(13));
				contact.setDesignation(c.getString(14));
				contact.setFacebook_url(c.getString(15));
				contact.setTwitter_url(c.getString(16));
				contact.setInstagram_url(c.getString(17));
				contact.setSkype_id(c.getString(18));

				contactList.add(contact);
			} while (c.moveToNext());
		}
		c.close();
		return contactList;
	}

	/**
	 * Returns every stored row in the order SQLite yields them, since the query has no ORDER BY;
	 * an empty table gives an empty list.
	 */
	public List<EmoplyeeDetailModel> getAllContacts() {
		List<EmoplyeeDetailModel> contactList = new ArrayList<EmoplyeeDetailModel>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_NAME;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				EmoplyeeDetailModel contact = new EmoplyeeDetailModel();
				contact.setId(Integer.parseInt(cursor.getString(0)));
				contact.setTitle(cursor.getString(1));
				contact.setFirst_name(cursor.getString(2));
				contact.setMiddle_name(cursor.getString(3));
				contact.setLast_name(cursor.getString(4));
				contact.setMobile(cursor.getString(5));
				contact.setPhone(cursor.getString(6));
				contact.setEmail(cursor.getString(7));
				contact.setCompany_name(cursor.getString(8));
				contact.setWeb_address(cursor.getString(9));
				contact.setAddress(cursor.getString(10));
				contact.setImage(cursor.getString(11));
				contact.setMobile2(cursor.getString(12));
				contact.setMobile3(cursor.getString(13));
				contact.setDesignation(cursor.getString(14));
				contact.setFacebook_url(cursor.getString(15));
				contact.setTwitter_url(cursor.getString(16));
				contact.setInstagram_url(cursor.getString(17));
				contact.setSkype_id(cursor.getString(18));

				contactList.add(contact);
			} while (cursor.moveToNext());
		}
		// Only the cursor is closed here; the database object is left for the helper to reuse.
		cursor.close();

		// return contact list
		return contactList;
	}

}
