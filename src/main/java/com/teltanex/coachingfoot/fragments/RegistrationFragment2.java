/*
 * Runs the second page of a registration pager, where the user enters an email, a password and a
 * phone number. onCreateView inflates the layout, binds every widget through
 * getVariableDeclaration and refills the fields from values the shared CFManager kept from an
 * earlier pass. onActivityCreated, which the fragment lifecycle calls afterwards, hooks the back
 * key and page changes onto the pager bound in that step. A tap on the button, or the keyboard's
 * enter or done action on the password, runs secondScreenProcess. It checks locally for empty
 * fields, a short password and the email format, then asks the server whether the phone is valid
 * and unused and, only then, whether the email is free. When that last check reports true, the
 * three values are stored in CFManager, the part is marked complete and the pager moves to page 2.
 */
package com.teltanex.coachingfoot.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatEditText;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dd.morphingbutton.MorphingButton;
import com.dd.morphingbutton.impl.IndeterminateProgressButton;
import com.elvishew.xlog.XLog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.teltanex.coachingfoot.R;
import com.teltanex.coachingfoot.helpers.CFFonts;
import com.teltanex.coachingfoot.helpers.CFManager;
import com.teltanex.coachingfoot.helpers.CFRestClient;
import com.teltanex.coachingfoot.utils.CanBlockViewpager;
import com.teltanex.coachingfoot.utils.StadiumBaseActivity;

import cz.msebera.android.httpclient.Header;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment shown as one page of the activity's pager; every widget field below is null until
 * onCreateView has run getVariableDeclaration.
 */
public class RegistrationFragment2 extends Fragment{
    /**
     * Input fields read by secondScreenProcess and checked again by MyTextWatcher after each edit.
     */
    public AppCompatEditText edit_email, edit_password, edit_tel;
    /**
     * Error labels shown under the matching input; each is hidden or shown together with a swap of
     * the input's background between edit_login3 and bg_edittext_floated_error.
     */
    public TextView error_email, error_password, error_tel;
    /**
     * Log tag passed to every XLog call in this class.
     */
    String Tag="RegistrationFragment2";
    /**
     * Pager of the hosting activity, looked up in the activity rather than in this fragment's own
     * layout; used for back navigation and to advance to page 2.
     */
    private CanBlockViewpager viewPager;
    private IndeterminateProgressButton btn_register;
    private ImageView loader;
    /**
     * Shared holder of the in-progress registration values, the access token, the language mode
     * and the email validator.
     */
    private CFManager mManager;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // viewPager is dereferenced below, so this relies on onCreateView having already bound it,
        // which the fragment lifecycle guarantees.
        super.onActivityCreated(savedInstanceState);
        // The root view must be focusable and hold focus, otherwise it never receives key events
        // and the listener below would not see BACK.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // Only the down event is handled; the matching up event and all other keys return
                // false and keep their default handling.
                if( event.getAction() == KeyEvent.ACTION_DOWN )
                {
                    if( keyCode == KeyEvent.KEYCODE_BACK )
                    {

                        // BACK returns to page 0 with a smooth scroll instead of leaving the
                        // screen, and returning true consumes the event.
                        viewPager.setCurrentItem(0, true);

                        return true;
                    }
                }
                return false;
            }
        } );
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // Only page 1 triggers an action; page 0 and any other page are ignored.
                switch (position) {
                    case 0:break;
                    case 1:
                        // Calls the manager's keyboard helper with false each time page 1 becomes
                        // the selected page.
                        mManager.showSoftwareKeyboard(getActivity(), false);
                        break;
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {}
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is not attached to the container here; the fragment manager attaches it.
        View v = inflater.inflate(R.layout.registration_fragment2, container, false);

        // Must run first: every statement below uses the fields this call assigns.
        getVariableDeclaration(v);

        edit_email.setTypeface(CFFonts.getOpenSansRegular());
        edit_password.setTypeface(CFFonts.getOpenSansRegular());
        edit_tel.setTypeface(CFFonts.getOpenSansRegular());

        error_email.setTypeface(CFFonts.getOpenSansRegular());
        error_password.setTypeface(CFFonts.getOpenSansRegular());
        error_tel.setTypeface(CFFonts.getOpenSansRegular());

        // Default country prefix, replaced just below when a phone number was saved from an
        // earlier pass.
        edit_tel.setText("+216");

        // Each saved value is applied only when not null, so a first visit keeps empty fields and
        // the prefix.
        if(mManager.getRegistrationEmail() != null){
            edit_email.setText(mManager.getRegistrationEmail());
        }
        if(mManager.getRegistrationPassword() != null){
            edit_password.setText(mManager.getRegistrationPassword());
        }

        if(mManager.getRegistrationPhone() != null){
            edit_tel.setText(mManager.getRegistrationPhone());
        }

        // Puts the cursor after the last character so typing continues after the prefix or the
        // restored number, e.g. after the four characters of "+216".
        edit_tel.setSelection(edit_tel.getText().length());

    // A duration of 0 applies the button's shape, colours and text at once, without visible
    // animation.
    morphToInitial(btn_register,0);

        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                secondScreenProcess();


            }
        });

        edit_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Parsed as (event non-null and key is ENTER) or (action is DONE), so a DONE
                // action submits even when no key event comes with it. Returning false lets the
                // keyboard go on with its default handling.
                if(event!=null&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || (actionId == EditorInfo.IME_ACTION_DONE)){

                    secondScreenProcess();

                }
                return false;
            }
        });

        // Hides the register button while the soft keyboard is open and shows it again once the
        // keyboard closes.
        KeyboardVisibilityEvent.setEventListener(
                getActivity(),
                new KeyboardVisibilityEventListener() {
                    @Override
                    public void onVisibilityChanged(boolean isOpen) {
                        if(isOpen){
                            btn_register.setVisibility(View.GONE);
                        }else{
                            btn_register.setVisibility(View.VISIBLE);
                        }
                    }
                });

        // Outside French mode the three inputs are right-aligned; in French mode they are
        // left-aligned. Both keep vertical centring.
        if(!mManager.isFrenchMode()){

            edit_email.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
            edit_tel.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
            edit_password.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);


        }else{

            edit_email.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            edit_tel.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            edit_password.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);

        }

        return v;
    }

    /**
     * Binds the manager and every widget; the pager comes from the activity, so the host layout
     * must contain R.id.viewpager as a CanBlockViewpager or the cast fails.
     */
    private void getVariableDeclaration(View v) {
        mManager =CFManager.getInstance(getActivity());

        loader = (ImageView) v.findViewById(R.id.loader);
        edit_email = (AppCompatEditText) v.findViewById(R.id.email);
        edit_password = (AppCompatEditText) v.findViewById(R.id.password);
        edit_tel = (AppCompatEditText) v.findViewById(R.id.tel);
        error_email = (TextView) v.findViewById(R.id.error_email);
        error_password = (TextView) v.findViewById(R.id.error_password);
        error_tel = (TextView) v.findViewById(R.id.error_tel);
        viewPager = (CanBlockViewpager) getActivity().findViewById(R.id.viewpager);
        btn_register = (IndeterminateProgressButton) v.findViewById(R.id.btn_connexion);
    }



    /**
     * Validates in a fixed order and stops at the first failing stage: empty fields, then password
     * length, then email format, then the two server checks. The empty check has to come first
     * because lengthEditText treats an empty password as not too short.
     */
    private void secondScreenProcess() {

        final String email = edit_email.getText().toString();
        final String password = edit_password.getText().toString();
        final String phone = edit_tel.getText().toString();

        // Logs the negation of lengthEditText, so it prints true when the password is empty or at
        // least 8 characters long.
        XLog.Log.e(Tag, "+"+(lengthEditText(edit_password)==false));

        // Entered when any of the three fields is empty; each field is then marked or cleared on
        // its own, so the user sees every missing value at once.
        if (email.equals("") || password.equals("") || phone.equals("")) {

            Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.error_empty_fields), Snackbar.LENGTH_SHORT).show();


            if (email.equals("")) {
                error_email.setVisibility(View.VISIBLE);
                error_email.setText(getString(R.string.error_empty_field));
                edit_email.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_edittext_floated_error));
            } else {

                error_email.setVisibility(View.GONE);
                edit_email.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.edit_login3));

            }

            if (password.equals("")) {
                error_password.setVisibility(View.VISIBLE);
                error_password.setText(getString(R.string.error_empty_field));
                edit_password.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_edittext_floated_error));

            } else {

                error_password.setVisibility(View.GONE);
                edit_password.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.edit_login3));

            }


            // Inside this branch a phone holding only the "+216" prefix is also marked empty. A
            // prefix-only phone with email and password filled does not enter this branch and goes
            // on to the later stages.
            if (phone.equals("")||phone.equals("+216")) {
                error_tel.setVisibility(View.VISIBLE);
                error_tel.setText(getString(R.string.error_empty_field));
                edit_tel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_edittext_floated_error));

            } else {
                error_tel.setVisibility(View.GONE);
                edit_tel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.edit_login3));

            }
            // From here on, every edit to these fields reruns MyTextWatcher; a listener is added
            // each time this branch runs.
            edit_email.addTextChangedListener(new MyTextWatcher(edit_email));
            edit_password.addTextChangedListener(new MyTextWatcher(edit_password));
            edit_tel.addTextChangedListener(new MyTextWatcher(edit_tel));


        } else if (lengthEditText(edit_password)) {

            edit_password.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_edittext_floated_error));
            error_password.setVisibility(View.VISIBLE);
            error_password.setText(getString(R.string.error_minimum_chars));
            edit_password.addTextChangedListener(new MyTextWatcher(edit_password));

            Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.error_minimum_chars),  Snackbar.LENGTH_SHORT).show();

        } else if (!mManager.isValidEmail(email)) {
            Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.error_email),  Snackbar.LENGTH_SHORT).show();
            XLog.Log.e(Tag, "emailnn:" + email);
            error_email.setVisibility(View.VISIBLE);
            edit_email.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_edittext_floated_error));
            error_email.setText(getString(R.string.error_msg_email));

        } else {

            // All local checks passed; the server checks start with the phone, and the email check
            // is chained from the phone response.
            try {

                testAPIPhoneNumberExists(email, phone, password);

            } catch (UnrecoverableKeyException e) {

                e.printStackTrace();
                Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.phone_num_verif_failed), Snackbar.LENGTH_LONG).show();

            } catch (NoSuchAlgorithmException e) {

                e.printStackTrace();
                Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.phone_num_verif_failed), Snackbar.LENGTH_LONG).show();

            } catch (KeyStoreException e) {

                e.printStackTrace();
                Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.phone_num_verif_failed), Snackbar.LENGTH_LONG).show();

            } catch (KeyManagementException e) {

                e.printStackTrace();
                Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.phone_num_verif_failed), Snackbar.LENGTH_LONG).show();

            }
        }

    }

    /**
     * Asks the server whether the email can be used and finishes the page when it can. It only
     * runs from the phone check's success path, so phone, email and password have already passed
     * every earlier check. The checked exceptions in the throws clause are not caught here.
     */
    private void testAPIEmailExists(final String email, final String phone, final String password) throws UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, KeyManagementException {

        RequestParams p = new RequestParams();
        // Only the email is sent; phone and password are kept in the final parameters for the
        // success path.
        p.put("email", email);
        CFRestClient c = new CFRestClient(mManager.getAccessToken());

        c.post(CFRestClient.API_TEST_EMAIL_EXISTS, p, new JsonHttpResponseHandler(){

            // Progress dialog created in onStart and dismissed in each failure callback and in
            // onSuccess.
            public SweetAlertDialog loading;

            @Override
            public void onStart() {
                super.onStart();

                loading = new SweetAlertDialog(getActivity(),
                        SweetAlertDialog.PROGRESS_TYPE);

                // Cancelable, so the user can close the dialog before the response arrives; the
                // response callbacks still run.
                loading.setCancelable(true);

                loading.setTitleText(getString(R.string.email_verif));
                // Colours the progress bar with the app's red; the same setup is repeated in the
                // phone check.
                loading.getProgressHelper().setBarColor(getResources().getColor(R.color.redCoaching));
                loading.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // The title view is only looked up once the dialog is shown, then restyled
                        // to 15sp, light font, centred.
                        TextView text = (TextView) ((SweetAlertDialog) dialog)
                                .findViewById(R.id.title_text);
                        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        text.setTypeface(CFFonts.getOpenSansLight());
                        text.setGravity(Gravity.CENTER);
                    }
                });
                loading.show();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                // Overload for a failure whose body is not JSON; it and the JSON-body overload
                // below report the same message.
                super.onFailure(statusCode, headers, res, t);
                loading.dismiss();
                Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.mail_verif_failed),
                        Snackbar.LENGTH_LONG).show();

            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, t, errorResponse);
                loading.dismiss();

                Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.mail_verif_failed),
                        Snackbar.LENGTH_LONG).show();
            }

            // A "status" of true means the email is accepted; false means it is already
            // registered.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // called when response HTTP status is "200 OK"
                super.onSuccess(statusCode, headers, response);
                loading.dismiss();

                XLog.Log.e(Tag, "success : " + response);

                try {
                    if (response.getBoolean("status")) {

                        // Values are saved only after both checks pass, so going back and
                        // returning restores them through onCreateView.
                        mManager.setRegistrationEmail(email);
                        mManager.setRegistrationPassword(password);
                        mManager.setRegistrationPhone(phone);

                        // Marks part 2 done in the manager before the pager moves to page 2.
                        mManager.setRegistrationPart_2_complete(true);

                        viewPager.setCurrentItem(2, true);


                    } else {
                        // The email is shown as already registered both under the field and in a
                        // long snackbar.
                        error_email.setVisibility(View.VISIBLE);
                        error_email.setText(getString(R.string.email_exists));
                        edit_email.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_edittext_floated_error));

                        Snackbar.make(getActivity().findViewById(android.R.id.content),
                                getString(R.string.email_exists), Snackbar.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    // A missing or non-boolean "status" lands here; besides the snackbar, the
                    // activity's morphToInitial restores the button over 700 ms with the register
                    // label.
                    e.printStackTrace();

                    Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.mail_verif_failed),
                            Snackbar.LENGTH_LONG).show();
                    ((StadiumBaseActivity)getActivity()).morphToInitial(btn_register,loader,700,
                            String.valueOf(getText(R.string.btn_register)));

                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Sends the phone number with the network country code and reads two flags from the reply.
     * Only when the phone is valid and unused does it clear every field error and start
     * testAPIEmailExists, so the two requests never overlap.
     */
    private void testAPIPhoneNumberExists(final String email, final String phone, final String password)
            throws UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, KeyManagementException {

       TelephonyManager tm = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // The ISO code reported by the mobile network is uppercased before sending, e.g. "tn"
        // becomes "TN".
        final String countryCode = tm.getNetworkCountryIso().toUpperCase();

        RequestParams p = new RequestParams();
        p.put("phone", phone);
        p.put("countryCode", countryCode);
        CFRestClient c = new CFRestClient(mManager.getAccessToken());

        c.post(CFRestClient.API_TEST_PHONE_EXISTS, p, new JsonHttpResponseHandler(){

            // Separate progress dialog for this request; it is dismissed before the email check
            // opens its own dialog.
            public SweetAlertDialog loading2;

            @Override
            public void onStart() {
                super.onStart();

                loading2 = new SweetAlertDialog(getActivity(),
                        SweetAlertDialog.PROGRESS_TYPE);

                loading2.setCancelable(true);

                loading2.setTitleText(getString(R.string.phone_verif));
                loading2.getProgressHelper().setBarColor(getResources().getColor(R.color.redCoaching));
                loading2.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        TextView text = (TextView) ((SweetAlertDialog) dialog)
                                .findViewById(R.id.title_text);
                        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        text.setTypeface(CFFonts.getOpenSansLight());
                        text.setGravity(Gravity.CENTER);
                    }
                });
                loading2.show();

            }

            // Both failure overloads show the snackbar first and then dismiss the dialog.
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                Snackbar.make(getActivity().findViewById(android.R.id.content), R.string.phone_num_verif_failed,
                        Snackbar.LENGTH_LONG).show();
                loading2.dismiss();

            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, t, errorResponse);

                Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.phone_num_verif_failed),
                        Snackbar.LENGTH_LONG).show();
                loading2.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // called when response HTTP status is "200 OK"
                super.onSuccess(statusCode, headers, response);
                loading2.dismiss();

                XLog.Log.e(Tag, "success : " + response);

                try {
                    // Both flags are read before any branch, so a reply missing either key goes to
                    // the JSONException handler even if the other key is present.
                    boolean exists = response.getBoolean("exists");
                    boolean valid=response.getBoolean("valid");

                    // Validity is checked before existence: a reply with valid false and exists
                    // true shows only the invalid-phone error.
                    if(!valid){
                        Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.error_phone),
                                Snackbar.LENGTH_SHORT).show();

                        error_tel.setText(getString(R.string.error_phone));
                        error_tel.setVisibility(View.VISIBLE);
                        edit_tel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_edittext_floated_error));

                    }else if(exists){

                        edit_tel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_edittext_floated_error));

                        error_tel.setText(getString(R.string.phone_num_exists));
                        error_tel.setVisibility(View.VISIBLE);

                        Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.phone_num_exists),Snackbar.LENGTH_LONG).show();

                    }else{

                        // All three fields are cleared of errors and error backgrounds before the
                        // email check, since every earlier check has passed by now.
                        error_password.setVisibility(View.GONE);
                        error_tel.setVisibility(View.GONE);
                        error_email.setVisibility(View.GONE);

                        edit_tel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.edit_login3));
                        edit_password.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.edit_login3));
                        edit_email.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.edit_login3));

                        // The only caller of the email check; a checked exception it throws is
                        // caught below and reported with the mail-verification message, not the
                        // phone one.
                        testAPIEmailExists(email, phone, password);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.phone_num_verif_failed),
                            Snackbar.LENGTH_LONG).show();
                } catch (UnrecoverableKeyException e) {
                    e.printStackTrace();
                    Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.mail_verif_failed), Snackbar.LENGTH_LONG).show();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.mail_verif_failed), Snackbar.LENGTH_LONG).show();
                } catch (KeyStoreException e) {
                    e.printStackTrace();
                    Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.mail_verif_failed), Snackbar.LENGTH_LONG).show();
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                    Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.mail_verif_failed), Snackbar.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Returns true only for 1 to 7 characters: "" gives false, "abc" gives true, "abcdefgh" gives
     * false. Empty is therefore never treated as too short, which is why callers test emptiness on
     * their own.
     */
    private boolean lengthEditText(AppCompatEditText edittext) {
        return edittext.getText().length()> 0 && edittext.getText().length() < 8;
    }


    /**
     * Sets the button to its initial state: size and text come from resources, and the corner
     * radius equals the height, which rounds the ends fully. The typeface is applied before morph,
     * and duration 0 makes the change immediate.
     */
    private void morphToInitial(IndeterminateProgressButton view, int duration) {
        MorphingButton.Params circle = MorphingButton.Params.create()
                .duration(duration)
                .cornerRadius((int) getResources().getDimension(R.dimen.mb_height_45))
                .width((int) getResources().getDimension(R.dimen.mb_width_200_login))
                .height((int) getResources().getDimension(R.dimen.mb_height_45))
                .color(getResources().getColor(R.color.redOrange))
                .text(String.valueOf(getText(R.string.btn_next)))
                .colorPressed(getResources().getColor(R.color.redOrangePressed));
        view.setTypeface(CFFonts.getOpenSansSemiBold());
        view.morph(circle);
    }


    /**
     * Inner class, so it reads and writes the fragment's fields directly; one instance watches one
     * input and picks what to check from that input's view id.
     */
    class MyTextWatcher implements TextWatcher {

        private View view;

        /**
         * Keeps the watched view so afterTextChanged can switch on its id.
         */
        private MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        /**
         * Only this callback does work, running once the text has changed and can be read in full.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                // Checks emptiness only, so a format error shown by secondScreenProcess is cleared
                // as soon as the field is non-empty.
                case R.id.email:
                    if (((AppCompatEditText) view).getText().toString().equals("")) {
                        error_email.setVisibility(View.VISIBLE);
                        edit_email.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_edittext_floated_error));
                        error_email.setText(getString(R.string.error_empty_field));

                    } else {
                        error_email.setVisibility(View.GONE);
                        edit_email.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.edit_login3));
                    }
                    break;


                case R.id.password:
                    if (((AppCompatEditText) view).getText().toString().equals("")) {
                        error_password.setVisibility(View.VISIBLE);
                        error_password.setText(getString(R.string.error_empty_field));
                        edit_password.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_edittext_floated_error));

                    } else {
                        error_password.setVisibility(View.GONE);
                        edit_password.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.edit_login3));
                    }

                    // The length check runs after the empty check; an empty field keeps its
                    // empty-field error.
                    if (lengthEditText((AppCompatEditText) view)) {
                        error_password.setVisibility(View.VISIBLE);
                        error_password.setText(getString(R.string.error_minimum_chars));
                        edit_password.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_edittext_floated_error));

                    } else if (!((AppCompatEditText) view).getText().toString().equals("")) {
                        error_password.setVisibility(View.GONE);
                        edit_password.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.edit_login3));


                    }

                    break;

                // Checks emptiness only; a phone left at just "+216" is not marked here.
                case R.id.tel:
                    if (((AppCompatEditText) view).getText().toString().equals("")) {
                        error_tel.setVisibility(View.VISIBLE);
                        error_tel.setText(getString(R.string.error_empty_field));
                        edit_tel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_edittext_floated_error));

                    } else {
                        error_tel.setVisibility(View.GONE);
                        edit_tel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.edit_login3));
                    }
                    break;
            }
        }
    }
}
