// Stand-in for Google Play's billing service interface: a type only, never bound here.
package com.android.vending.billing;

import android.os.IInterface;

/**
 * Declares no methods, unlike Play's billing interface.
 */
public interface IInAppBillingService extends IInterface {
}
