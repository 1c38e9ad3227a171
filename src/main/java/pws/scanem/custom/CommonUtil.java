/*
 * Tells whether the whole text matches Android's email address pattern.
 */
package pws.scanem.custom;

import android.util.Patterns;

public class CommonUtil {

	public static boolean isValidEmail(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
