/*
 * Hosts the home screen: a header with a back button, a main fragment area, and HomeFragment in
 * the bottom area. Fragments drive it through ActivityInterface, which swaps the main fragment
 * either plainly or onto the back stack. They also use OnHeaderTextChanged, which sets the title
 * and shows or hides the back button. The back button runs onBackPressed, which first pops the
 * back stack when it holds an entry.
 */
package pws.scanem;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import pws.scanem.fragment.HomeFragment;
import pws.scanem.listener.ActivityInterface;
import pws.scanem.listener.OnHeaderTextChanged;

/**
 * Home screen: a header, the main fragment, and the tab bar of HomeFragment at the bottom.
 */
public class HomeActivity extends FragmentActivity implements ActivityInterface, OnHeaderTextChanged {

    TextView tvHeader;
    Button btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        tvHeader = (TextView) findViewById(R.id.tvHeader);
        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (savedInstanceState == null) { // after a recreation the restored tab bar is kept
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.bottom_container, new HomeFragment(this, this, this)).commit();
        }
    }

    /**
     * Returns false when there is no active network or when it is not connected.
     */
    public static boolean haveNetworkConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public void changeMainFragmentWithMenu(Fragment fragment) {
        // No back stack entry is added, so back does not return to the replaced fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
    }

    @Override
    public void changeMainFragmentWithMenuWithShared(Fragment fragment, String tag) {
        // commit runs the transaction later on the main thread, so the new fragment cannot yet be
        // found when this returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment, tag)
                .addToBackStack(tag).commit();
    }

    @Override
    public void setHeaderText(String text, boolean back, String extra) {
        // The extra argument is not used here.
        tvHeader.setText(text);
        btnBack.setVisibility(back ? View.VISIBLE : View.GONE);
    }
}
