package pws.scanem.listener;

import android.support.v4.app.Fragment;

/**
 * Lets fragments swap the main screen of the home activity.
 */
public interface ActivityInterface {
    /** Replaces the main fragment. */
    void changeMainFragmentWithMenu(Fragment fragment);

    /** Replaces the main fragment, keeping the current one on the back stack under tag. */
    void changeMainFragmentWithMenuWithShared(Fragment fragment, String tag);
}
