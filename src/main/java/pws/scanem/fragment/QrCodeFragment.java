/*
 * Shows a saved QR code card with a ticking 12-hour clock, today's date, and the city name plus
 * the temperature in Fahrenheit, and can save that card as an image or set the saved image as the
 * wallpaper. The bitmaps are read from app-private files when the view is built. When the network
 * is up, lat_long first resolves the city with the Geocoder on a worker thread and then sends a
 * weather request, whose reply comes back through onTaskComplete with request code 1. The clock is
 * driven by a self-reposting Runnable that onResume starts and onStop cancels. The save flag hides
 * the save button, skips the banner ads and also loads the user image.
 */
package pws.scanem.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.pws.rest.RequestCall;
import com.pws.rest.listener.AsyncTaskCompleteListener;
import com.revmob.RevMob;
import com.revmob.RevMobAdsListener;
import com.revmob.ads.banner.RevMobBanner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pws.scanem.GPSTracker;
import pws.scanem.HomeActivity;
import pws.scanem.Model.Consts;
import pws.scanem.Model.Weather;
import pws.scanem.R;
import pws.scanem.custom.CircularImageView1;
import pws.scanem.listener.ActivityInterface;
import pws.scanem.listener.OnHeaderTextChanged;

/**
 * Shows the saved QR code with a live clock, the date, and the city plus temperature in
 * Fahrenheit. It can save the visible card to external storage as QR.png. Views are inflated with
 * the injected context, or the host activity's after a recreation.
 */
public class QrCodeFragment extends Fragment implements AsyncTaskCompleteListener<String>{

    Context context;
    View root;
    OnHeaderTextChanged headerText;
    ImageView ivQrcode,ivSave;
    CircularImageView1 ivUser;
    private RevMob revmob;
    Bitmap myBitmap;
    RevMobBanner banner;
    /**
     * When true: the save button is hidden, no ad session starts, and getImageBitmap also loads
     * the "_user" image. It is read in onCreateView, so setSave must be called before the view is
     * built.
     */
    boolean save;
    Bitmap wallpaper;
    WallpaperManager wallpaperManager;
    Button btnWall;
    ActivityInterface activityInterface;
    TextView tvCity,tvTime,tvDate;
    Date noteTS;
    GPSTracker gps;
    double latitude, longitude;
    LinearLayout relative_id;
    String city;
    /**
     * Written on two paths: the Geocoder thread writes cityName and the weather reply reads it;
     * the clock tick writes min, hr and sec as two-digit strings.
     */
    String cityName,min,hr,sec;
    /**
     * Created when the fragment is constructed, so the clock Runnable runs on that thread's
     * looper, normally the main thread, where it may touch tvTime.
     */
    Handler mHandler = new Handler();
    private int mHour,mMinute,mSecond;
    /**
     * Each run redraws the clock and then posts itself again 1000 ms later, so the display ticks
     * about once a second until onStop removes the pending post.
     */
    private Runnable mUpdate = new Runnable() {
        public void run() {
            // Here, we update the time value
            Calendar c = Calendar.getInstance();
            mHour = c.get(Calendar.HOUR_OF_DAY);
            mMinute = c.get(Calendar.MINUTE);
            mSecond = c.get(Calendar.SECOND);
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm ", Locale.getDefault());
            min = "" + mMinute;
            hr = ""+mHour;
            sec = ""+mSecond;
            // Pads single-digit values to two digits; for example, minute 5 becomes "05" and hour
            // 9 becomes "09".
            if(min.length()==1)
            {
                min = "0" + mMinute;
            }
            if(hr.length()==1)
            {
                hr = "0"+mHour;
            }
            if(sec.length()==1){
                sec = "0"+mSecond;
            }
            // The visible time comes from the "hh:mm " pattern, so it is in 12-hour form with a
            // trailing space; updateTextView adds the AM/PM marker.
            updateTextView(sdf.format(c.getTime()));
            mHandler.postDelayed(this, 1000);
        }
    };
    RevMobAdsListener revmobListener = new RevMobAdsListener() {
        @Override
        public void onRevMobSessionIsStarted() {
            // Shows the banner again once the session reports it has started, on top of the call
            // made right after the session is requested; each call replaces the previous banner
            // view.
            showBanner();
            Log.i("[RevMob]", "RevMob session is started");

        }
        @Override
        public void onRevMobSessionNotStarted(String message) {
            Log.i("[RevMob]", "RevMob session failed to start");

        }
        @Override
        public void onRevMobAdReceived() {
            Log.i("[RevMob]", "RevMob ad received.");
        }
        @Override
        public void onRevMobAdNotReceived(String message) {
            Log.i("[RevMob]", "RevMob ad not received.");
        }
        @Override
        public void onRevMobAdDismissed() {
            Log.i("[RevMob]", "Ad dismissed.");
        }
        @Override
        public void onRevMobAdClicked() {
            Log.i("[RevMob]", "Ad clicked.");
        }
        @Override
        public void onRevMobAdDisplayed() {
            Log.i("[RevMob]", "Ad displayed.");
        }
    };
    /**
     * Needed so the framework can recreate the fragment. In that case onCreateView takes context,
     * headerText and activityInterface from the host activity.
     */
    public QrCodeFragment() {
    }

    /**
     * Lint is suppressed because fragments normally must not take constructor arguments. These
     * references do not survive recreation; onCreateView then takes them from the activity.
     */
    @SuppressLint("ValidFragment")
    public QrCodeFragment(Context context, OnHeaderTextChanged headerText,ActivityInterface activityInterface) {
        this.context = context;
        this.headerText = headerText;
        this.activityInterface = activityInterface;

    }

    public void setSave(boolean save) {
        this.save = save;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The injected context is null only when the empty constructor was used, so this tells the
        // two ways of creating the fragment apart.
        if (context == null) {
            // Recreated by the system through the empty constructor: the host activity is all three.
            context = getActivity();
            headerText = (OnHeaderTextChanged) getActivity();
            activityInterface = (ActivityInterface) getActivity();
        }
        // The view is inflated with the stored context and not the given inflater, so the theme
        // comes from whichever context was stored.
        root = LayoutInflater.from(context).inflate(R.layout.fragment_qrcode, container, false);
        headerText.setHeaderText("QR Code", false, "");
        ivQrcode = (ImageView) root.findViewById(R.id.ivQrcode);
        ivUser = (CircularImageView1) root.findViewById(R.id.ivUser);
        ivSave = (ImageView) root.findViewById(R.id.ivSave);
        btnWall = (Button) root.findViewById(R.id.btnWall);
        btnWall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetWall();
            }
        });
        // Set before the view is built, so the save button is already hidden when the card is
        // shown.
        if(save)
        {
            ivSave.setVisibility(View.GONE);
        }
        // Runs after ivQrcode and ivUser are found, because getImageBitmap writes into those
        // views.
        getImageBitmap("myimage");
        tvTime = (TextView) root.findViewById(R.id.tvTime);
        tvCity = (TextView) root.findViewById(R.id.tvCity);
        tvDate = (TextView)root.findViewById(R.id.tvDate);
        // Without a network only a modal alert is shown: location, weather, date, ads and the save
        // click handler are all skipped, and tvDate and tvCity keep their layout text.
        if (!HomeActivity.haveNetworkConnection(getActivity())) {
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setTitle("Internet Connection Error!");
            alert.setIcon(android.R.drawable.ic_dialog_alert);
            alert.setMessage("Internet not Connected");
            alert.setPositiveButton("Ok", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    dialog.dismiss();
                }
            });
            alert.setCancelable(false);
            alert.show();
        } else {
            lat_long();
            // Pattern "dd MMMM yyyy" gives, for example, "07 March 2024"; the month name follows
            // the default locale because none is passed.
            SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMMM yyyy");
            String currentDateandTime = sdf2.format(new Date());
            tvDate.setText(currentDateandTime);
            if(!save) {
                revmob = RevMob.startWithListener(getActivity(), revmobListener);
                showBanner();
            }
            ivSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    relative_id = (LinearLayout) root.findViewById(R.id.relative_id);
                    // Posting to the view defers the capture until after a layout pass, so the
                    // measured width and height that captureScreen uses are set.
                    relative_id.post(new Runnable() {
                        @Override
                        public void run() {

                            myBitmap = QrCodeFragment.captureScreen(relative_id);

                            try {
                                // captureScreen returns null when the capture failed, for example
                                // when the view was never measured, and then no file is written
                                // and no message is shown.
                                if (myBitmap != null) {
                                    saveImage(myBitmap);
                                }
                            } catch (Exception e) {

                                e.printStackTrace();
                                Toast.makeText(context,"Your QR Code could not be saved.",Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            });
        }

        return root;
    }
    /**
     * Uses QR.png from the root of external storage, which only exists after a save. If it is
     * missing, nothing happens. If setting the wallpaper fails, the trace is printed and no
     * message is shown.
     */
    public void SetWall() {
        File f= new File(Environment.getExternalStorageDirectory(),"QR.png");
        String path = f.getAbsolutePath();
        if(f.exists())
        {
            Bitmap bmp=BitmapFactory.decodeFile(path);
            WallpaperManager m=WallpaperManager.getInstance(getActivity());
            try {
                m.setBitmap(bmp);
                Toast.makeText(context,"Your QR Code has been set as WallPaper",Toast.LENGTH_LONG).show();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }



    /**
     * Reads one position fix from GPSTracker. If no location can be read, the tracker's settings
     * alert is shown and no weather is requested.
     */
    public void lat_long() {
        gps = new GPSTracker(getActivity());

        // check if GPS enabled
        if (gps.canGetLocation()) {

            latitude = gps.getLatitude();
            longitude = gps.getLongitude();
            // The Geocoder may block on the network, so it runs off the main thread. It fills
            // cityName before the weather request is sent, and the weather reply displays it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Blocks this worker thread until the Geocoder answers, so cityName is set, or
                    // still null, before the request is sent.
                    getLocationName(latitude,longitude);
                    String URL = "http://api.openweathermap.org/data/2.5/weather?";
                    String Apikey = "YOUR_OPENWEATHERMAP_API_KEY";
                    String url = URL+"lat="+latitude+"&lon="+longitude+"&APPID="+Apikey;
                    Log.d("URL", url);
                    // Request code 1 is the value onTaskComplete checks to treat the reply as
                    // weather JSON.
                    new RequestCall(Request.Method.GET,context, url, QrCodeFragment.this, 1);
                }
            }).start();
        } else {

            gps.showSettingsAlert();
        }
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its measured size. A zero size makes
     * createBitmap throw; that is caught and logged, and the result is then null.
     */
    public static Bitmap captureScreen(View v) {
        Bitmap screenshot = null;
        if (v != null) {
            try {
                screenshot = Bitmap.createBitmap(v.getMeasuredWidth(),
                        v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(screenshot);
                v.draw(canvas);
            } catch (Exception e) {
                Log.d("ScreenShot",
                        "Failed to capture screenshot :" + e.getMessage());
            }

        }
        return screenshot;
    }

    private void galleryAddPic() {
        // A media scanner broadcast for QR.png, so the gallery indexes the file that saveImage
        // just wrote.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(Environment.getExternalStorageDirectory()+"/QR.png");
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
        Toast.makeText(context,"Your QR Code has been downloaded to Gallery.",Toast.LENGTH_LONG).show();
    }

    /**
     * Encodes the bitmap into memory first and then overwrites QR.png in the root of external
     * storage. createNewFile returns false if the file exists, and the FileOutputStream then
     * truncates it. Write errors propagate to the caller, which shows a failure message.
     */
    public void saveImage(Bitmap bitmap) throws IOException {

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value 40 for this format.
        bitmap.compress(Bitmap.CompressFormat.PNG, 40, bytes);

        File f = new File(Environment.getExternalStorageDirectory() + File.separator + "QR.png");
        f.createNewFile();
        //write the bytes in file
        FileOutputStream fo = new FileOutputStream(f);
        try {
            fo.write(bytes.toByteArray());
        } finally {
            fo.close();
        }
        galleryAddPic();
    }

    /**
     * Reads bitmaps that were saved earlier to app-private storage under name, and under name +
     * "_user" when save is set. Any failure, such as a missing file, is swallowed and leaves the
     * images not yet read blank.
     */
    public void getImageBitmap(String name) {

        // Consts only holds the decoded bitmaps between reading and display.
        Consts c = new Consts();

        try {
            FileInputStream fis = context.openFileInput(name);
            Bitmap b = BitmapFactory.decodeStream(fis);
            c.setCode(b);
            fis.close();
            ivQrcode.setImageBitmap(c.getCode());
            if (save) {
                fis = context.openFileInput(name + "_user");
                Bitmap b1 = BitmapFactory.decodeStream(fis);
                c.setUser(b1);
                fis.close();
                ivUser.setVisibility(View.VISIBLE);
                ivUser.setImageBitmap(c.getUser());
            }

        } catch (Exception e) {

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes every pending post of the clock Runnable, including the one queued by onResume,
        // so the clock stops while the fragment is not visible.
        mHandler.removeCallbacks(mUpdate);
    }


    /**
     * Makes the time text with the AM/PM marker as a superscript. The span offsets 5 to 8 are
     * fixed and sized for a six-character time plus a two-letter marker, for example "09:41 " and
     * "PM", so the marker is drawn at a quarter of the size.
     */
    public SpannableString getPower(String time,String slot)
    {
        // The grey colour markup is added only when a context is present; the text and superscript
        // are built either way.
        if (context != null) {
            time = "<font color='" + "#5B5B5B" + "'>" + time + "</font>";
            slot = "<font color='" + "#5B5B5B" + "'>" + slot + "</font>";
        }
        SpannableString ss1 = new SpannableString(Html.fromHtml(time+"<sup>"+slot+"</sup>"));
        ss1.setSpan(new RelativeSizeSpan(0.25f),5,8,0);
        return ss1;
    }

    /**
     * Takes the AM/PM marker from a new clock reading and upper-cases it, because some locales
     * format it in lower case.
     */
    private void updateTextView(String time){
        noteTS = Calendar.getInstance().getTime();
        SimpleDateFormat sdf1 = new SimpleDateFormat("a", Locale.getDefault());
        tvTime.setText(getPower(time,sdf1.format(noteTS.getTime()).toUpperCase()));

    }

    /**
     * Replaces the contents of the banner container with a newly created banner. The work is
     * posted to the UI thread so the view changes happen there, whichever thread calls. Nothing
     * happens once the fragment has no activity.
     */
    void showBanner() {

        if(getActivity()!=null) {
            banner = revmob.createBanner(getActivity(), revmobListener);
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ViewGroup view = (ViewGroup) root.findViewById(R.id.banner);
                    view.removeAllViews();
                    view.addView(banner);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The root must be focusable and hold focus to receive key events; a back key release then
        // closes the whole host activity and not only this fragment.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().finish();
                    return true;
                }
                return false;
            }
        });

        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm ", Locale.getDefault());
        mMinute = c.get(Calendar.MINUTE);
        mSecond = c.get(Calendar.SECOND);

        // Draws the clock at once so it is not blank for the first second; mUpdate takes over
        // after 1000 ms.
        updateTextView(sdf.format(c.getTime()));

        mHandler.postDelayed(mUpdate, 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // revmob is set only when a session was started, so with save set or no network there is
        // no banner to hide.
        if(revmob!=null){
            revmob.hideBanner(getActivity());}
    }

    /**
     * Asks for up to 10 addresses and keeps overwriting cityName, so the last address with a
     * non-empty locality wins. On an I/O error, or when no address has a locality, cityName keeps
     * its previous value, which may be null.
     */
    public String getLocationName(double lattitude, double longitude) {

        Geocoder gcd = new Geocoder(context, Locale.getDefault());
        try {
            List<Address> addresses = gcd.getFromLocation(lattitude, longitude, 10);
            for(Address adrs : addresses) {
                if (adrs != null) {

                    String city = adrs.getLocality();
                    if (city != null && !city.equals("")) {
                        cityName = city;
                        Log.d("city", cityName);
                    }
                }  }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return cityName;
    }

    @Override
    public void onTaskComplete(String result, int fromCalling) {
        Log.d("Response_Weather",result);
        if (fromCalling==1) {
            Gson gson = new Gson();
            // Reads the temperature in Kelvin and the place name from the weather JSON.
            Weather weather = gson.fromJson(result, Weather.class);
            double temp = weather.getMain().getTemp();
            city = weather.getName();
            Log.d("temp", "" + temp);
            // Kelvin to Celsius to Fahrenheit; for example, 293.15 K gives 20 °C and then 68.0 °F.
            double tc = temp - 273.15; //celcius
            double tf = (9 * tc / 5) + 32; //faranhit
            Log.d("tf", "" + tf);
            String strTemp = Double.toString(tf);
            // Keeps the digits before the decimal point of Double.toString, so the value is cut
            // toward zero: 68.9 becomes "68" and -3.7 becomes "-3".
            int num1 = Integer.parseInt(strTemp.split("\\.")[0]);
            String strI = String.valueOf(num1);
            // Shows the Geocoder city name, or the weather response's name when it found none.
            tvCity.setText(getTemp(cityName != null ? cityName : city, strI + "'f"));
        }
    }


    public SpannableString getTemp(String city,String temp)
    {
        // The start offset is taken before the markup is added, so the enlarged span begins at the
        // line break and covers the temperature. If city is null, this line throws.
        int start = city.length();
        if (context != null) {
            city = "<font color='" + "#5B5B5B" + "'>" + city.toUpperCase() + "</font>";
            temp = "<font color='" + "#797979" + "'>" + temp + "</font>";
        }
        SpannableString ss1 = new SpannableString(Html.fromHtml(city+"<br>"+temp));
        // Enlarges the temperature line to three times the size of the city name.
        ss1.setSpan(new RelativeSizeSpan(3f),start,ss1.length(),0);
        return ss1;
    }


}
