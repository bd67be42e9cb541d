/*
 * Runs the last registration step: it shows a profile photo, lets the user replace it, and submits
 * everything staged in CFManager to the register endpoint. The photo comes from the Facebook photo
 * URL, which is shown through Picasso and also downloaded to a cache file for upload. Failing
 * that, it comes from a previously stored file. A new photo from the gallery (onActivityResult,
 * request 2000) or from the camera (onSuccess) goes through doImageTreatment and is stored with
 * setProfilePhoto. The register button checks connectivity, picks the city name to send and calls
 * registerRequest. The response handlers either reset the button after 800 ms or clear the staged
 * data and log in with the same credentials.
 */
package com.teltanex.coachingfoot.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.models.Image;
import com.dd.morphingbutton.impl.IndeterminateProgressButton;
import com.elvishew.xlog.XLog;
import com.facebook.FacebookSdk;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pixplicity.easyprefs.library.Prefs;
import com.teltanex.coachingfoot.R;
import com.teltanex.coachingfoot.RegisterActivity;
import com.teltanex.coachingfoot.helpers.CFFonts;
import com.teltanex.coachingfoot.helpers.CFManager;
import com.teltanex.coachingfoot.helpers.CFRestClient;
import com.teltanex.coachingfoot.utils.CanBlockViewpager;
import com.teltanex.coachingfoot.utils.CircleImageView;
import com.teltanex.coachingfoot.utils.StadiumBaseActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.soulwolf.image.picturelib.PictureFrom;
import net.soulwolf.image.picturelib.PictureProcess;
import net.soulwolf.image.picturelib.listener.OnPicturePickListener;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnPicturePickListener so that camera results started by the shared PictureProcess
 * come back to onSuccess and onError here.
 */
public class RegistrationFragment4 extends Fragment implements OnPicturePickListener {

    private CircleImageView img_profile_picture;
    private Button btn_change_picture;
    private IndeterminateProgressButton btn_register;
    private CFManager mManager;
    /**
     * Latest gallery pick after doImageTreatment; assigned only in onActivityResult and null when
     * treatment fails.
     */
    private File img;
    /**
     * Obtained from the host RegisterActivity rather than created here, so the camera flow shares
     * the activity's instance.
     */
    private PictureProcess mPictureProcess;

    /**
     * Looked up in the activity's layout, not this fragment's, and used by the back-key handler to
     * leave this page.
     */
    private CanBlockViewpager viewPager;
    private ImageView loader;
    /**
     * Held in a field so the confirm listener can dismiss the same dialog; a new one replaces it
     * on each JSON-object failure.
     */
    private SweetAlertDialog sweet;

    /**
     * Log tag passed to every XLog call in this class.
     */
    String Tag = "RegistrationFragment4";

    @Override
    public void onActivityCreated (@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // Only ACTION_DOWN is acted on, so one back press moves the pager once; the
                // matching ACTION_UP falls through and returns false.
                if( event.getAction() == KeyEvent.ACTION_DOWN )
                {
                    if( keyCode == KeyEvent.KEYCODE_BACK )
                    {
                        // Moves smoothly to page index 2 and returns true, which consumes the back
                        // press so the activity is not closed.
                        viewPager.setCurrentItem(2, true);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * The framework re-creates fragments through their public no-argument constructor, so this one
     * must stay.
     */
    public RegistrationFragment4(){}

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.registration_fragment4, container, false);

        mManager  = CFManager.getInstance(getActivity());
        // The cast requires the host to be RegisterActivity, and the PictureProcess it returns is
        // the one used by changePicture.
        mPictureProcess = ((RegisterActivity)getActivity()).getmPictureProcess();
        img_profile_picture = (CircleImageView) rootView.findViewById(R.id.img_profile_picture);
        btn_change_picture = (Button) rootView.findViewById(R.id.btn_change_picture);
        btn_register = (IndeterminateProgressButton) rootView.findViewById(R.id.btn_connexion);
        loader = (ImageView) rootView.findViewById(R.id.loader);
        // Found through getActivity() because the pager belongs to the activity layout that holds
        // this fragment.
        viewPager = (CanBlockViewpager) getActivity().findViewById(R.id.viewpager);

        ((StadiumBaseActivity) getActivity()).morphToInitial(btn_register,loader,0,String.valueOf(getText(R.string.btn_register)));

        // Receives Picasso's decoded bitmap and puts it in the circle view; the placeholder and
        // failure callbacks only log.
        Target target = new Target() {
            @Override
            public void onBitmapLoaded (final Bitmap bitmap, Picasso.LoadedFrom from){
                img_profile_picture.setImageBitmap(bitmap);
                XLog.Log.e(Tag, ""+bitmap);
            }

            @Override
            public void onBitmapFailed (Drawable errorDrawable){
                XLog.Log.e(Tag, ""+errorDrawable);
            }

            @Override
            public void onPrepareLoad (Drawable placeHolderDrawable){
                XLog.Log.e(Tag, ""+placeHolderDrawable);
            }
        };

        // The Facebook URL takes precedence, and the stored file is shown only when no URL is set.
        if (mManager.getFacebookProfilePhoto()!=null) {
            XLog.Log.e(Tag, mManager.getFacebookProfilePhoto());
            // Loads for display only, with the same placeholder drawable used while loading and on
            // error; the upload file is produced separately below.
            Picasso.with(getActivity()).load(mManager.getFacebookProfilePhoto())
                    .placeholder(R.drawable.placeholder_user_photo)
                    .error(R.drawable.placeholder_user_photo)
                    .into(target);

            try {
                // Creates a uniquely named file in the app cache dir with prefix "my_photo" and
                // suffix "png", which will hold the downloaded copy for the avatar upload.
                final File temp = File.createTempFile("my_photo", "png", getActivity().getCacheDir());
                // The download blocks on network I/O, so it runs in an AsyncTask instead of on the
                // main thread.
                AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
                    @Override
                    protected String doInBackground(String... params) {

                        // Download the Facebook profile photo into the temp file
                        try {
                            // Copies the URL's bytes into temp; on IOException the error is only
                            // logged and temp keeps whatever was written.
                            FileUtils.copyURLToFile(new URL(mManager.getFacebookProfilePhoto()),temp);
                            XLog.Log.e(Tag, new URL(mManager.getFacebookProfilePhoto()).toString());
                        } catch (IOException e) {
                            e.printStackTrace();
                            XLog.Log.e(Tag, "couldn't make file");
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        super.onPostExecute(result);
                        // Runs on the main thread after the download and registers temp as the
                        // profile photo whether or not the copy succeeded.
                        mManager.setProfilePhoto(temp);
                        XLog.Log.e(Tag, "could make file");
                    }
                };
                task.execute();
            } catch (IOException e) {
                // If the temp file cannot be created, no download starts and the stored profile
                // photo is left as it was.
                e.printStackTrace();
            }
        }
        else if (mManager.getProfilePhoto()!=null){
            // Shows the file that a previous pick or download stored in CFManager.
            img_profile_picture.setImageURI(Uri.fromFile(mManager.getProfilePhoto()));
        }
        // A touch listener rather than a click listener is used so the button can be tinted while
        // pressed.
        btn_change_picture.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent m) {
                switch (m.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Applies a colour filter over the button background during the press; it
                        // is removed on UP or CANCEL below.
                        v.getBackground().setColorFilter(0x77FFFFFF, PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        // The runtime storage permission is checked from SDK 23 on. Earlier
                        // levels go straight to changePicture.
                        if (Build.VERSION.SDK_INT >= 23){
                            // When the storage read permission is missing, the three permissions
                            // are requested with code 1 and the picture dialog is not opened in
                            // that branch.
                            if(getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS);
                                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},1);
                            }
                            else
                                changePicture();
                        }
                        else
                            changePicture();
                        // falls through to clear the pressed tint
                    case MotionEvent.ACTION_CANCEL:
                        // Reached on both ACTION_UP (after the fall-through) and ACTION_CANCEL, so
                        // the press tint is always removed when the gesture ends.
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                }

                // Returning true consumes every touch event, so the button's normal click handling
                // never runs and the work is done on ACTION_UP instead.
                return true;
            }
        });

        // Checks the network, builds the arguments from the staged registration data, sends the
        // request and switches the button to its progress state.
        btn_register.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                XLog.Log.e(Tag, "jdoe uplaod"+mManager.getProfilePhoto());


                // Gets the connectivity service through the application context held by
                // FacebookSdk rather than through the fragment's activity.
                ConnectivityManager cm =
                        (ConnectivityManager) FacebookSdk.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                // Offline means only that there is no active network; the WiFi or mobile type test
                // below is used only for the log line.
                boolean isConnected = activeNetwork != null;
                if (isConnected) {
                    boolean isWiFi = (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI);
                    boolean isMobile = (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE);
                    if (isWiFi || isMobile)
                        XLog.Log.e(Tag, "You are connected to a WiFi/mobile Network");

                    // Arabic city names mapped to the names the server expects
                    Map<String, String> toPass = new ConcurrentHashMap<String, String>();
                    // Keys are Arabic city names as staged by an earlier step, and values are the
                    // Latin names sent as ville; for example, a staged city of "تونس" is sent as
                    // "Tunis". A city that is not a key gives null.
                    toPass.put("أريانة","Ariana");
                    toPass.put("باجة","Béja");
                    toPass.put("قابس","Gabès");
                    toPass.put("قفصة","Gafsa");
                    toPass.put("جندوبة","Jendouba");
                    toPass.put("القيروان","Kairouan");
                    toPass.put("سيدي بوزيد","Sidi Bouzid");
                    toPass.put("بن عروس","Ben Arous");
                    toPass.put("قبلي","Kébili");
                    toPass.put("الكاف","Kef");
                    toPass.put("المهدية","Mahdia");
                    toPass.put("منوبة","Manouba");
                    toPass.put("المنستير","Monastir");
                    toPass.put("نابل","Nabeul");
                    toPass.put("صفاقس","Sfax");
                    toPass.put("سليانة","Siliana");
                    toPass.put("سوسة","Sousse");
                    toPass.put("تطاوين","Tataouine");
                    toPass.put("توزر","Tozeur");
                    toPass.put("تونس","Tunis");
                    toPass.put("زغوان","Zaghouan");
                    toPass.put("بنزرت","Bizerte");
                    toPass.put("مدنين","Médenine");
                    toPass.put("القصرين","Kasserine");

                    // The isFrench preference defaults to false; when it is true the staged city
                    // is sent unchanged, since it is assumed to be in Latin form already.
                    boolean isFrench= Prefs.getBoolean("isFrench", false);

                    if(isFrench==true){
                        try {
                            // Name goes in as lastname and surname as firstname, the birthday
                            // travels in the hint_name parameter, and the country is sent as its
                            // code.
                            registerRequest(
                                    mManager.getRegistrationName(), // lastname
                                    mManager.getRegistrationSurname(), // firstname
                                    mManager.getRegistrationNickname(), // username
                                    mManager.getRegistrationPhone(), // msisdn
                                    mManager.getRegistrationEmail(), // email
                                    mManager.getRegistrationPassword(), // pwd
                                    mManager.getRegistrationBirthday(), // birthday
                                    mManager.getRegistrationSex(), // genre
                                    mManager.getRegistrationCountry().getCode(), // country code
                                    mManager.getRegistrationCity(), // ville
                                    mManager.getProfilePhoto()); //photo
                        } catch (Exception e) {
                            // Any exception, including the declared key-store ones, is only
                            // printed, and the button still morphs to progress afterwards.
                            e.printStackTrace();
                        }
                    }
                    else {

                        try {
                            // Same call as above, except that ville is looked up in toPass, so an
                            // unmapped city is sent as null.
                            registerRequest(
                                    mManager.getRegistrationName(), // lastname
                                    mManager.getRegistrationSurname(), // firstname
                                    mManager.getRegistrationNickname(), // username
                                    mManager.getRegistrationPhone(), // msisdn
                                    mManager.getRegistrationEmail(), // email
                                    mManager.getRegistrationPassword(), // pwd
                                    mManager.getRegistrationBirthday(), // birthday
                                    mManager.getRegistrationSex(), // genre
                                    mManager.getRegistrationCountry().getCode(), // country code
                                    toPass.get(mManager.getRegistrationCity()), // ville
                                    mManager.getProfilePhoto()); //photo
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    ((StadiumBaseActivity) getActivity()).morphToProgress(btn_register, loader,700);

                }
                else {
                    XLog.Log.e(Tag, "no Network");
                    // Offline: shows a warning and leaves the button in its initial state, so the
                    // user can tap again.
                    mManager.showWarning(getActivity(), getString(R.string.verify_internet));
                }
            }

        });
        return rootView;
    }

    /**
     * Shows a two-button dialog: the positive button opens the gallery picker and the negative
     * button opens the camera through PictureProcess.
     */
    protected void changePicture()
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        alertDialogBuilder.setPositiveButton(getString(R.string.galerie), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent(getActivity(), AlbumSelectActivity.class);
                // A limit of 1 restricts the album picker to one image, and request code 2000 is
                // the value onActivityResult matches.
                intent.putExtra("limit", 1);
                // Started from the fragment, not the activity, so the result is delivered to this
                // fragment's onActivityResult.
                startActivityForResult(intent, 2000);
            }
        });

        alertDialogBuilder.setNegativeButton(getString(R.string.camera), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if(Build.VERSION.SDK_INT>=24){
                    try{
                        Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                        m.invoke(null);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
                try {
                    // Camera source, no clipping, at most one picture; execute receives this
                    // fragment as listener, so the result arrives in onSuccess or onError.
                    mPictureProcess.setPictureFrom(PictureFrom.CAMERA);
                    mPictureProcess.setClip(false);
                    mPictureProcess.setMaxPictureCount(1);
                    mPictureProcess.execute(RegistrationFragment4.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The dialog is created before it is shown so that the show listener can style it;
        // AlertDialog buttons exist only once the dialog is shown.
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setMessage(getString(R.string.change_profile_pic));

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                AlertDialog alert = (AlertDialog) dialog;
                Button b = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                Button c = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                TextView tv = (TextView) alert.findViewById(android.R.id.message);
                // Both buttons get the redOrange colour, and the buttons and the message text get
                // the OpenSans Light font.
                b.setTextColor(getResources().getColor(R.color.redOrange));
                c.setTextColor(getResources().getColor(R.color.redOrange));
                b.setTypeface(CFFonts.getOpenSansLight());
                tv.setTypeface(CFFonts.getOpenSansLight());
                c.setTypeface(CFFonts.getOpenSansLight());
            }
        });

        alertDialog.show();
    }

    /**
     * Builds multipart parameters and posts them to API_USER_REGISTER using the current access
     * token. On success it clears the staged data and logs in; on failure it warns and restores
     * the button. The key-store exceptions are left for the caller, which catches Exception.
     */
    public void registerRequest(String lastname, String firstname, String username,
                                String msisdn, String email, String password,
                                String hint_name, String gender, String country,
                                String ville, File image) throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {

        // Logs every field except the password, joined by slashes.
        XLog.Log.e(Tag, lastname + "/" + firstname + "/" + username + "/" + msisdn + "/" + email + "/" + hint_name + "/" + gender + "/" + country + "/" + ville);

        RequestParams rp = new RequestParams();
        rp.put("first_name", firstname);
        rp.put("last_name", lastname);
        rp.put("username", username);
        rp.put("phone", msisdn);
        rp.put("email", email);
        rp.put("password", password);
        // The value passed as hint_name is the birthday, as the call sites in onClick show.
        rp.put("birthday", hint_name);
        rp.put("gender", gender);
        // The country code is sent under the key "pays", and the city under "ville" on the next
        // line.
        rp.put("pays", country);
        rp.put("ville", ville);
        try {
            // RequestParams throws FileNotFoundException for a missing file; that is only printed,
            // so the request is then sent without an avatar.
            rp.put("avatar", image);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The handler's onFailure overloads are chosen by how the error body parses: JSON array,
        // JSON object or plain string. onSuccess handles a JSON-object body.
        new CFRestClient(mManager.getAccessToken()).post(CFRestClient.API_USER_REGISTER, rp, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONArray errorResponse) {
                // An array error body is only logged; no button reset is scheduled in this
                // overload.
                super.onFailure(statusCode, headers, throwable, errorResponse);
                XLog.Log.e(Tag, "i m here33 : " );
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                XLog.Log.e(Tag, "failure with msgg : "+errorResponse);
                // Shows an error dialog first, then adds a more specific warning when the body
                // carries a message.
                sweet = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText(getString(R.string.oops))
                    .setContentText(getString(R.string.instable_connexion))
                    .setConfirmText(getString(R.string.ok));
                sweet.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweet.dismiss();
                    }
                });
                sweet.show();

                if(errorResponse!=null) {
                    try {
                    // A message containing "exists" maps to user_exists, "missing" to
                    // error_empty_fields, and anything else to connexion_problem; for example,
                    // "email exists" gives the user_exists warning. A missing "message" key ends
                    // up in the catch with connexion_problem.
                    String errorMsg = errorResponse.getString("message");
                        if(errorMsg.contains("exists"))
                            mManager.showWarning(getActivity(), getString(R.string.user_exists));
                        else if(errorMsg.contains("missing"))
                            mManager.showWarning(getActivity(), getString(R.string.error_empty_fields));
                        else
                            mManager.showWarning(getActivity(), getString(R.string.connexion_problem));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mManager.showWarning(getActivity(), getString(R.string.connexion_problem));
                    }
                }

                // After 800 ms the button morphs back to its initial label, giving the progress
                // animation time before the reset.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // This method will be executed once the timer is over
                        ((StadiumBaseActivity) getActivity()).morphToInitial(btn_register, loader,700, String.valueOf(getText(R.string.btn_register)));
                    }
                }, 800);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                super.onFailure(statusCode, headers, errorResponse, throwable);
                // Used when the error body is not JSON; the raw text and the status code are
                // logged.
                XLog.Log.e(Tag, "failure with msg : " + errorResponse + " / statusCode : " + statusCode);
                XLog.Log.e(Tag, "i m here22 : " );

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // This method will be executed once the timer is over; by then the
                        // activity closed below may be gone.
                        if (getActivity() == null) return;
                        ((StadiumBaseActivity) getActivity()).morphToInitial(btn_register, loader,700, String.valueOf(getText(R.string.btn_register)));
                    }
                }, 800);

                // The same keyword matching as the JSON case is applied directly to the raw body
                // text.
                if(errorResponse.contains("exists"))
                    mManager.showWarning(getActivity(), getString(R.string.user_exists));
                else if(errorResponse.contains("missing"))
                    mManager.showWarning(getActivity(), getString(R.string.error_empty_fields));
                else
                    mManager.showWarning(getActivity(), getString(R.string.connexion_problem));

                // Closes the host activity after the warning is queued, which is why the delayed
                // reset above checks getActivity() for null.
                getActivity().finish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                // Handles a JSON-object reply; the status check and all key reads happen inside
                // one try, so malformed data ends in the catch with a warning.
                XLog.Log.e(Tag, "" + jsonObject);

                try {
                    // Expects a "data" array whose first object carries "key", which replaces the
                    // stored access token before anything else is read.
                    JSONObject res=jsonObject.getJSONArray("data").getJSONObject(0);

                    mManager.setAccessToken(res.getString("key"));

                    try
                    {
                        // The three amounts are read in order inside one try, so a missing key
                        // skips the ones after it while keeping those already set.
                        mManager.setFixedAPIMoneyTransfertIllimite(res.getInt("free_transfer_money"));
                        mManager.setFixedAPIMoneyViceCapitaine(res.getInt("vice_captain_money"));
                        mManager.setFixedAPIMoneyDefis(res.getInt("challenge_money"));
                    }
                    catch (JSONException jex)
                    {
                        // continue without these values
                        jex.printStackTrace();
                    }


                    // The token is read and stored as money before status is checked, so it is
                    // saved even when status is not true. If it is missing, the outer catch shows
                    // a warning and no button reset is scheduled.
                    int token = res.getInt("token");
                    mManager.setMoney(token);
                    XLog.Log.e(Tag, "moneymoneymoney" + token + "//" + mManager.getMoney());
                    // getString turns a boolean into its text, so both the JSON boolean true and
                    // the string "true" (in any case) pass this check.
                    if (jsonObject.getString("status").equalsIgnoreCase("true")) {

                        // Clears every staged field, both photo sources and the three completion
                        // flags, so the next registration starts empty.
                        mManager.setRegistrationBirthday(null);
                        mManager.setRegistrationCity(null);
                        mManager.setRegistrationCountry(null);
                        mManager.setRegistrationEmail(null);
                        mManager.setRegistrationName(null);
                        mManager.setRegistrationNickname(null);
                        mManager.setRegistrationPassword(null);
                        mManager.setRegistrationPhone(null);
                        mManager.setRegistrationSex(null);
                        mManager.setRegistrationSurname(null);
                        mManager.setFacebookProfilePhoto(null);
                        mManager.setProfilePhoto(null);
                        mManager.setRegistrationPart_1_complete(false);
                        mManager.setRegistrationPart_2_complete(false);
                        mManager.setRegistrationPart_3_complete(false);

                        try {
                            // Logs in with the email and password that were sent, passing the
                            // button and loader so the login can drive their state; key-store
                            // exceptions are only printed.
                            mManager.login(getActivity(), email, password, btn_register,loader, true, false);
                        } catch (UnrecoverableKeyException e) {
                            e.printStackTrace();
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        } catch (KeyStoreException e) {
                            e.printStackTrace();
                        } catch (KeyManagementException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // The status was not true: shows a warning and restores the button after
                        // 800 ms.
                        mManager.showWarning(getActivity(), getString(R.string.connexion_problem));

                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // This method will be executed once the timer is over
                                ((StadiumBaseActivity) getActivity()).morphToInitial(btn_register, loader,700, String.valueOf(getText(R.string.btn_register)));
                            }
                        }, 800);
                    }
                } catch (JSONException e) {
                    // Reached on a missing data, key, token or status field; shows a warning
                    // without restoring the button.
                    e.printStackTrace();
                    mManager.showWarning(getActivity(), getString(R.string.connexion_problem));
                }

            }

            @Override
            public void onFinish () {
                // Called after every success or failure; it only logs.
                XLog.Log.e(Tag, "finish ");
            }

        });
    }

    @Override
    public void onSuccess(List<String> picture) {
        XLog.Log.e(Tag, "onSuccess");

        // When treatment fails the method returns here, and the shown image and stored photo stay
        // as they were.
        File thepic = doImageTreatment(new File(picture.get(picture.size()-1)));
        if (thepic == null)
            return;
        img_profile_picture.setImageURI(Uri.fromFile(thepic));
        // The treated file replaces any earlier photo, including the Facebook download, as the one
        // uploaded at registration.
        mManager.setProfileImageSet(true);
        mManager.setProfilePhoto(thepic);
    }

    /**
     * samples and rotates the image, then saves it to a new file
     *
     * @param img
     *            original file
     * @return the saved file, or null on failure
     */
    private File doImageTreatment(File img) {
        // Stays null unless both the bitmap load and the save succeed, so callers check for null.
        File resultFile = null;

        Bitmap rotatedBitmap = null;
        try {
            // An IOException while loading is only printed and leaves rotatedBitmap null, which
            // skips the save step.
            rotatedBitmap = mManager.handleSamplingAndRotationBitmap(getActivity(), Uri.fromFile(img));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (rotatedBitmap != null) {
            try {
                // saveBitmap writes a new file, and the original pick is left untouched.
                resultFile = mManager.saveBitmap(rotatedBitmap);
                XLog.Log.e(Tag, "done ImageTreatment");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Logged on every path, including failure.
        XLog.Log.e(Tag, "doImageTreatment");
        return resultFile;
    }



    @Override
    public void onError(Exception e) {
        XLog.Log.e(Tag, "onError");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode== 2000 && resultCode== Activity.RESULT_OK & data!=null){
            //The array list has the image paths of the selected images
            ArrayList<Image> images = data.getParcelableArrayListExtra("images");
            StringBuffer stringBuffer = new StringBuffer();
            // Joins the selected paths; with the limit of 1 there is a single path, so the string
            // is exactly that file's path.
            for (int i = 0, l = images.size(); i < l; i++) {
                stringBuffer.append(images.get(i).path);
            }
            XLog.Log.e(Tag, "IMAGE PATH = "+ stringBuffer.toString());

            img = new File(stringBuffer.toString());
            // The picked file is replaced by the sampled and rotated copy, which may be null; then
            // nothing is shown or kept.
            img = doImageTreatment(img);

            if (img ==null) {
                XLog.Log.e(Tag, "img null");
                return;
            }

            // Shows the treated copy, marks the image as set and stores it as the photo to upload.
            img_profile_picture.setImageURI(Uri.fromFile(img));
            mManager.setProfileImageSet(true);
            mManager.setProfilePhoto(img);
        }
    }
}
