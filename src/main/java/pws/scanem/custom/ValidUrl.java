/*
 * Wraps Android's URLUtil.isValidUrl as a static check on a website string.
 */
package pws.scanem.custom;

import android.webkit.URLUtil;

public class ValidUrl {

	public static boolean isValidUrl(String txtWebsite) {
		return URLUtil.isValidUrl(txtWebsite);
	}
}
