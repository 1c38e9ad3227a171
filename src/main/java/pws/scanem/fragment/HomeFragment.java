/*
 * Shows a home screen with three tabs (QR, scan, settings) that highlight the chosen TextView and
 * ask the activity to show the matching fragment. onClick maps the tapped view to an index from 0
 * to 2. setSelector marks exactly one tab as selected and swaps in a new QrCodeFragment,
 * ScanFragment or SettingFragment built with the same context and listeners. The index is stored
 * in position and applied again each time the view is created, so the first view, starting from 0,
 * shows the QR tab.
 */
package pws.scanem.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import pws.scanem.R;
import pws.scanem.listener.ActivityInterface;
import pws.scanem.listener.OnHeaderTextChanged;

public class HomeFragment extends Fragment implements View.OnClickListener {

    Context context;
    OnHeaderTextChanged headerText;
    ActivityInterface activityInterface;
    View root;
    TextView tvQR,tvScan,tvSetting;
    /**
     * Index of the selected tab (0 QR, 1 scan, 2 settings); it is not saved in a Bundle, so a
     * fragment recreated by the system starts on the QR tab again.
     */
    int position;
    boolean useUIThread = true;


    public HomeFragment(){
    }

    /**
     * Arguments live only as long as this instance; onCreateView falls back to the host activity
     * when context is null.
     */
    @SuppressLint("ValidFragment")
    public HomeFragment(Context context, OnHeaderTextChanged headerText, ActivityInterface activityInterface) {
        this.context = context;
        this.headerText = headerText;
        this.activityInterface = activityInterface;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (context == null) {
            // Recreated by the system through the empty constructor: the host activity is all three.
            context = getActivity();
            headerText = (OnHeaderTextChanged) getActivity();
            activityInterface = (ActivityInterface) getActivity();
        }
        root = LayoutInflater.from(context).inflate(R.layout.fragment_home,container,false);
        initialize();
        // Must run after initialize because setSelector uses the three TextViews; it also replaces
        // the main fragment, so every view creation builds a fresh tab fragment.
        setSelector(position);
        return root;
    }


    private void initialize() {
        tvQR = (TextView) root.findViewById(R.id.tv_qr);
        tvScan = (TextView) root.findViewById(R.id.tv_scan);
        tvSetting = (TextView) root.findViewById(R.id.tv_setting);

        tvQR.setOnClickListener(this);
        tvScan.setOnClickListener(this);
        tvSetting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_qr:
                setSelector(0);
                break;
            case R.id.tv_scan:
                setSelector(1);
                break;
            case R.id.tv_setting:
                setSelector(2);
                break;
            default: break;
        }
    }

    /**
     * Any value outside 0 to 2 is still stored in position but changes neither the highlight nor
     * the fragment.
     */
    private void setSelector(int position) {
        this.position=position;
        switch (position){
            case 0:
                tvQR.setSelected(true);
                tvScan.setSelected(false);
                tvSetting.setSelected(false);
                // A new fragment instance is created on every selection, even when the already
                // selected tab is tapped again.
                activityInterface.changeMainFragmentWithMenu(new QrCodeFragment(context,headerText, activityInterface));
                break;
            case 1:
                tvQR.setSelected(false);
                tvScan.setSelected(true);
                tvSetting.setSelected(false);
                activityInterface.changeMainFragmentWithMenu(new ScanFragment(context,headerText, activityInterface));
                break;
            case 2:
                tvQR.setSelected(false);
                tvScan.setSelected(false);
                tvSetting.setSelected(true);
                activityInterface.changeMainFragmentWithMenu(new SettingFragment(context,headerText, activityInterface));
                break;
            default:break;
        }
    }
}
