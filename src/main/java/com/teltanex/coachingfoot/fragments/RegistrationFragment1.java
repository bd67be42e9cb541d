/*
 * Runs the first step of a registration flow. It collects a name, surname and nickname, checks
 * that none is empty, then asks the server whether the nickname may be used before moving on.
 * onCreateView binds the views through getVariableDeclaration, restores earlier entries from the
 * shared CFManager, and sends both the Next button and the keyboard's enter or done action to
 * firstScreenProcess. That method either marks the empty fields or calls testAPINicknameExists,
 * whose reply decides whether the values are stored in CFManager and the view pager moves to its
 * second page.
 */
package com.teltanex.coachingfoot.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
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

import cz.msebera.android.httpclient.Header;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationFragment1 extends Fragment {

    /**
     * Log tag passed to every XLog call in the request handler, so all of this step's request logs
     * share one label.
     */
    String Tag = "RegistrationFragment1";

    // Declarations
    public AppCompatEditText edit_surname;
    public AppCompatEditText edit_name;
    public AppCompatEditText edit_nickname;


    /**
     * The pager belongs to the host activity, not to this fragment's layout, so it is looked up
     * through getActivity() rather than the inflated view.
     */
    private CanBlockViewpager viewPager;

    /**
     * Singleton shared with the rest of the registration flow; it holds the values typed so far,
     * the completion flag for this step and the access token used for the request.
     */
    private CFManager mManager;

    /**
     * Error labels shown under each field; error_pseudo belongs to the nickname field.
     */
    private TextView error_surname;
    private TextView error_name;
    private TextView error_pseudo;


    // Buttons
    IndeterminateProgressButton btn_register;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.registration_fragment1, container, false);

        // Must run before every statement below, since all the view and manager fields are still
        // null until it has bound them.
        getVariableDeclaration(view);

        // Set fonts
        edit_name.setTypeface(CFFonts.getOpenSansRegular());
        edit_surname.setTypeface(CFFonts.getOpenSansRegular());
        edit_nickname.setTypeface(CFFonts.getOpenSansRegular());

        error_surname.setTypeface(CFFonts.getOpenSansRegular());
        error_name.setTypeface(CFFonts.getOpenSansRegular());
        error_pseudo.setTypeface(CFFonts.getOpenSansRegular());


        // Block special characters in edit_nickname
        edit_nickname.setFilters(new InputFilter[]{mManager.filterNoSpecialCharacters});

        // Get data if available
        if (mManager.getRegistrationName() != null)
            edit_name.setText(mManager.getRegistrationName());
        if (mManager.getRegistrationSurname() != null)
            edit_surname.setText(mManager.getRegistrationSurname());
        if (mManager.getRegistrationNickname() != null)
            edit_nickname.setText(mManager.getRegistrationNickname());

        // A duration of 0 applies the button's shape, colour and label at once, without animation.
        morphToInitial(btn_register, 0);

        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                firstScreenProcess();

            }
        });


        // Hides the Next button while the soft keyboard is open and shows it again when the
        // keyboard closes; the listener is registered on the host activity.
        KeyboardVisibilityEvent.setEventListener(
                getActivity(),
                new KeyboardVisibilityEventListener() {
                    @Override
                    public void onVisibilityChanged(boolean isOpen) {

                        if (isOpen) {
                            btn_register.setVisibility(View.GONE);
                        } else {
                            btn_register.setVisibility(View.VISIBLE);
                        }

                    }
                });

        edit_nickname.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int keyCode, KeyEvent keyEvent) {
                // Accepts either a hardware Enter key event or the IME done action; for IME
                // actions the key event can be null, hence the null check. Returning false tells
                // the framework the action was not consumed, so its default handling still runs.
                if ((keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (keyCode == EditorInfo.IME_ACTION_DONE)) {

                    firstScreenProcess();
                }
                return false;
            }
        });


        /*
         * ----------------------------------------------------------------------------------------
		 * Set text alignment depending on the language
		 * ----------------------------------------------------------------------------------------
		 */
        if (mManager.isFrenchMode() == false) {

            edit_name.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            edit_surname.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            edit_nickname.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        } else {

            edit_name.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            edit_surname.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            edit_nickname.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }


        return view;
    }

    /*
        Declare all variables needed
     */
    private void getVariableDeclaration(View v) {
        // The manager is fetched with the activity as context, so getActivity() must be non-null
        // here, which holds while onCreateView runs.
        mManager = CFManager.getInstance(getActivity());

        error_surname = (TextView) v.findViewById(R.id.error_surname);
        error_name = (TextView) v.findViewById(R.id.error_name);
        error_pseudo = (TextView) v.findViewById(R.id.error_pseudo);

        edit_name = (AppCompatEditText) v.findViewById(R.id.name);
        edit_surname = (AppCompatEditText) v.findViewById(R.id.surname);
        edit_nickname = (AppCompatEditText) v.findViewById(R.id.nickname);

        // Init view pager
        viewPager = (CanBlockViewpager) getActivity().findViewById(R.id.viewpager);

        // The Next button uses the layout id btn_connexion.
        btn_register = (IndeterminateProgressButton) v.findViewById(R.id.btn_connexion);

    }

    /*
        Verify when user touch the Next button of Registration step 1
     */
    private void firstScreenProcess() {

        // Raw text is compared with "" below without trimming, so a field holding only spaces,
        // such as "  ", counts as filled.
        String str_name = edit_name.getText().toString();
        String str_surname = edit_surname.getText().toString();
        String str_nickname = edit_nickname.getText().toString();


        // Check if filled
        if (str_name.equals("") || str_surname.equals("") || str_nickname.equals("")) {
            // One snackbar covers the whole form; each field is then marked on its own below.
            Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.error_empty_fields), Snackbar.LENGTH_SHORT).show();


            // Each field is either marked (error text plus error background) or cleared back to
            // the normal background, so marks left by an earlier attempt are reset for fields now
            // filled.
            if (str_name.equals("")) {
                error_name.setVisibility(View.VISIBLE);
                error_name.setText(getString(R.string.error_empty_field));

                edit_name.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_edittext_floated_error));
            } else {
                error_name.setVisibility(View.GONE);
                edit_name.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.edit_login3));

            }

            if (str_surname.equals("")) {
                error_surname.setVisibility(View.VISIBLE);
                error_surname.setText(getString(R.string.error_empty_field));

                edit_surname.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_edittext_floated_error));

            } else {
                error_surname.setVisibility(View.GONE);
                edit_surname.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.edit_login3));

            }


            if (str_nickname.equals("")) {
                error_pseudo.setVisibility(View.VISIBLE);
                error_pseudo.setText(getString(R.string.error_empty_field));

                edit_nickname.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_edittext_floated_error));

            } else {
                error_pseudo.setVisibility(View.GONE);
                edit_nickname.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.edit_login3));

            }


            // These watchers re-run the empty check after every edit, so a field's mark updates
            // while the user types instead of waiting for the next press of Next.
            edit_name.addTextChangedListener(new MyTextWatcher(edit_name));
            edit_surname.addTextChangedListener(new MyTextWatcher(edit_surname));
            edit_nickname.addTextChangedListener(new MyTextWatcher(edit_nickname));


            // No server call is made while any field is empty.
            return;
        } else {
            try {
                // testAPINicknameExists declares these key and TLS exceptions; each one is only
                // printed, so the user sees no message when one occurs.
                testAPINicknameExists(str_name, str_surname, str_nickname);
            } catch (UnrecoverableKeyException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }

        }


    }

    /*
        Rest client - nicknameExists
     */
    private void testAPINicknameExists(final String name,
                                       final String surname,
                                       final String nickname) throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        // -----------------------------------------------------------------------------------------
        // Send data to server
        RequestParams params = new RequestParams();

        // Only the nickname is sent, under the key "pseudo"; name and surname stay in the final
        // parameters so the success callback can store them.
        params.put("pseudo", nickname);

        // The client is built with the stored access token.
        CFRestClient client = new CFRestClient(mManager.getAccessToken());
        client.post(CFRestClient.API_TEST_NICKNAME_EXISTS, params, new JsonHttpResponseHandler() {

            // The dialog is held on the handler so that onStart can create it and each failure or
            // success callback can dismiss it.
            public SweetAlertDialog loading;
            boolean exists;

            public void onStart() {
                super.onStart();

                // Every request is logged at error level with its endpoint and nickname.
                XLog.Log.e(Tag, CFRestClient.API_TEST_NICKNAME_EXISTS + " / " + nickname);
                loading = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
                // Cancelable, so the user can close the progress dialog with the back button
                // before the reply arrives.
                loading.setCancelable(true);
                loading.setTitleText(getString(R.string.nick_verif));
                loading.getProgressHelper().setBarColor(getResources().getColor(R.color.redCoaching));

                // The title is restyled in onShow because it is looked up on the dialog once it is
                // being shown.
                loading.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        TextView tv = (TextView) ((SweetAlertDialog) dialog).findViewById(R.id.title_text);
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        tv.setTypeface(CFFonts.getOpenSansLight());
                        tv.setGravity(Gravity.CENTER);
                    }
                });
                loading.show();

            }


            // Failure whose body arrived as plain text; it dismisses the dialog and shows the same
            // failure message as the JSON overload below.
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);

                XLog.Log.e(Tag, "failure : " + responseString);

                loading.dismiss();

                Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.nick_verif_failed), Snackbar.LENGTH_LONG).show();
            }

            // Failure whose body was parsed as a JSON object; the handling matches the plain-text
            // overload.
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                XLog.Log.e(Tag, "failure : " + errorResponse);

                loading.dismiss();

                Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.nick_verif_failed), Snackbar.LENGTH_LONG).show();
            }

            // Reached for a successful HTTP reply whose body is a JSON object; the dialog is
            // dismissed before the reply is read.
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                XLog.Log.e(Tag, "success : " + response);

                loading.dismiss();

                try {
                    // If "status" or "error" is missing or of the wrong type, a JSONException is
                    // thrown and the catch below shows the failure message.
                    exists = response.getBoolean("status");
                    // The server's "error" code is a string. "0" accepts the nickname, "1" shows
                    // nick_exists, "2" shows nick_name_no_Spe_char, and "3" shows
                    // nick_name_noOnly_chiffre. Any other code matches no case, so nothing is
                    // shown and the page does not change.
                    switch (response.getString("error")) {
                        case "0":

                            // The three values reach CFManager only after the server accepts the
                            // nickname, so the restore step in onCreateView only sees accepted
                            // entries.
                            mManager.setRegistrationName(name);
                            mManager.setRegistrationSurname(surname);
                            mManager.setRegistrationNickname(nickname);


                            // Progress to the next page
                            mManager.setRegistrationPart_1_complete(true);
                            // Index 1 is the pager's second page; true makes it scroll there
                            // smoothly rather than jump.
                            viewPager.setCurrentItem(1, true);
                            break;
                        case "1":
                            Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.nick_exists), Snackbar.LENGTH_LONG).show();
                            break;
                        case "2":
                            Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.nick_name_no_Spe_char), Snackbar.LENGTH_LONG).show();
                            break;
                        case "3":
                            Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.nick_name_noOnly_chiffre), Snackbar.LENGTH_LONG).show();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply is shown to the user as the same failure message used for
                    // network failures.
                    Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.nick_verif_failed), Snackbar.LENGTH_LONG).show();
                }
            }

            // Nothing happens here beyond the superclass call; the dialog is already dismissed in
            // the failure and success callbacks.
            public void onFinish() {
                super.onFinish();

            }
        });
    }

    /**
     * Gives the button its resting look: size, colour, pressed colour and the btn_next label. The
     * corner radius uses the same dimension as the height. The duration controls how long the
     * morph animates; onCreateView passes 0.
     */
    private void morphToInitial(final IndeterminateProgressButton morphingButton, int duration) {
        MorphingButton.Params circle = MorphingButton.Params.create()
                .duration(duration)
                .cornerRadius((int) getResources().getDimension(R.dimen.mb_height_45))
                .width((int) getResources().getDimension(R.dimen.mb_width_200_login))
                .height((int) getResources().getDimension(R.dimen.mb_height_45))
                .color(getResources().getColor(R.color.redOrange))
                .text(String.valueOf(getText(R.string.btn_next)))
                .colorPressed(getResources().getColor(R.color.redOrangePressed));

        // The typeface is set before the morph so the label is drawn in it.
        morphingButton.setTypeface(CFFonts.getOpenSansSemiBold());
        morphingButton.morph(circle);
    }



    /*
        Wrapper of the TextWatcher
        - Lets you have access to any views from the layout
     */
    class MyTextWatcher implements TextWatcher {

        /**
         * The field this watcher checks; afterTextChanged picks its branch by this view's id.
         */
        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        /**
         * Repeats firstScreenProcess's empty check for the single field matching view's id,
         * setting or clearing its error text and background. An id other than the three fields
         * matches no case, and the watcher does nothing.
         */
        public void afterTextChanged(Editable editable) {

            switch (view.getId()) {

                case R.id.name:

                    if (((AppCompatEditText) view).getText().toString().equals("")) {
                        error_name.setVisibility(View.VISIBLE);
                        error_name.setText(getString(R.string.error_empty_field));

                        edit_name.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_edittext_floated_error));

                    } else {
                        error_name.setVisibility(View.GONE);
                        edit_name.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.edit_login3));

                    }

                    break;

                case R.id.surname:

                    if (((AppCompatEditText) view).getText().toString().equals("")) {
                        error_surname.setVisibility(View.VISIBLE);
                        error_surname.setText(getString(R.string.error_empty_field));

                        edit_surname.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_edittext_floated_error));

                    } else {
                        error_surname.setVisibility(View.GONE);
                        edit_surname.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.edit_login3));

                    }

                    break;

                case R.id.nickname:
                    if (((AppCompatEditText) view).getText().toString().equals("")) {
                        error_pseudo.setVisibility(View.VISIBLE);
                        error_pseudo.setText(getString(R.string.error_empty_field));

                        edit_nickname.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_edittext_floated_error));

                    } else {
                        error_pseudo.setVisibility(View.GONE);
                        edit_nickname.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.edit_login3));

                    }


                    break;

            }
        }

    }

    /**
     * Rejects a whole inserted chunk if any character in it is not a letter or digit. Returning ""
     * drops the insertion, and returning null keeps the input as typed. For example, pasting
     * "ab-c" inserts nothing because of '-', while typing "a" is kept. A deletion has start equal
     * to end, so the loop does not run and the deletion passes.
     */
    public InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dStart, int dEnd) {
            for (int i = start; i < end; ++i) {
                if (!Character.isLetterOrDigit(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        }
    };

}
