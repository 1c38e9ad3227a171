/*
 * Drives the Settings screen's purchase and share buttons from a registered HomeActivity. The
 * purchase helper takes the intent HomeActivity started for a result, runs it as PurchaseActivity
 * and expects that screen to finish on its own. The tests then read its result code and check
 * whether Settings still shows the purchase button.
 */
package pws.scanem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import pws.scanem.Model.PurchaseActivity;
import pws.scanem.util.IabHelper;

public class PurchaseTest extends AppTestCase {

    /** Opens the purchase from Settings and returns the finished purchase screen. */
    private static Activity purchase(HomeActivity home) {
        click(home, R.id.tv_setting);
        click(home, R.id.purchase_btn);
        // The purchase is started for a result, so its intent is read from the for-result queue,
        // not the plain started-activity queue.
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        Activity purchase = start(intent, PurchaseActivity.class);
        assertTrue(purchase.isFinishing());
        return purchase;
    }

    @Test
    public void purchaseEndsUnpaidAndButtonStays() throws Exception {
        HomeActivity home = register("Ann", "Lee", "5551");
        Activity purchase = purchase(home);
        assertEquals("purchasing failure", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(purchase).getResultCode());
        click(home, R.id.tv_setting);
        assertEquals(View.VISIBLE, home.findViewById(R.id.purchase_btn).getVisibility());
    }

    @Test
    public void ownedItemIsRecordedAndHidesButton() throws Exception {
        HomeActivity home = register("Ann", "Lee", "5551");
        // setOwnedForTest is a static call, so the finally block resets it even when the assertion
        // fails, and later tests do not see the item as owned.
        IabHelper.setOwnedForTest("scanem", true);
        try {
            assertEquals(Activity.RESULT_OK, shadowOf(purchase(home)).getResultCode());
        } finally {
            IabHelper.setOwnedForTest("scanem", false);
        }
        click(home, R.id.tv_setting);
        assertEquals(View.GONE, home.findViewById(R.id.purchase_btn).getVisibility());
    }

    @Test
    public void shareOpensChooserWithShareText() throws Exception {
        HomeActivity home = register("Ann", "Lee", "5551");
        click(home, R.id.tv_setting);
        click(home, R.id.share_btn);
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent as its EXTRA_INTENT. Its action and MIME type are
        // checked together as one joined string.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " text/plain", send.getAction() + " " + send.getType());
        assertEquals(app().getString(R.string.share_text), send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
