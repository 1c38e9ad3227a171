/*
 * Marks the purchase as an int 1 under Constant.IS_PAID in the "scanem" preferences file.
 * isPurchageIn is false until createPurchageSession has run, and commit stores the mark before
 * returning.
 */
package pws.scanem.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.pws.rest.Constant;

/**
 * Records a finished purchase of the "scanem" item.
 */
public class SessionManager {
    SharedPreferences preference;

    public SessionManager(Context context) {
        preference = context.getSharedPreferences("scanem", Context.MODE_PRIVATE);
    }

    public void createPurchageSession() {
        preference.edit().putInt(Constant.IS_PAID, 1).commit();
    }

    public boolean isPurchageIn() {
        return preference.getInt(Constant.IS_PAID, 0) == 1;
    }
}
