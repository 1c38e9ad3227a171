package com.pws.rest;

/**
 * Server address and purchase flags shared across the app.
 */
public class Constant {
    /**
     * The app's server; every form post goes here. It points at this machine, where the
     * stand-in in stubs/ serves it.
     */
    public static String BASE_URL = "http://localhost:8089/";

    /**
     * Placeholder for the Play billing public key; never a real key.
     */
    public static final String base64EncodedPublicKey = "YOUR_PLAY_BILLING_PUBLIC_KEY";

    /**
     * Kept in memory only, so both flags reset when the process restarts.
     */
    public static boolean isSupportToBilling = false;
    public static boolean hasPaymentDone = false;

    /**
     * Preference key that marks the "scanem" item as paid.
     */
    public static final String IS_PAID = "is_paid";
}
