/*
 * Runs a non-cancelable dialog that finishes a Facebook sign-up by collecting nickname, email,
 * phone, birthday, country and Tunisian city. The fields are prefilled from the argument bundle,
 * or from preferences when the dialog has no arguments. The register button drives a fixed chain:
 * a local empty-field check, a server nickname check, a local email-format check, a server phone
 * check, and finally the registration post. Each step calls the next only when it passes. The form
 * values live in the v_* fields, which the click handler refreshes before the chain starts. On
 * success the returned profile is written to CFManager and Prefs, including the Facebook keys this
 * dialog reads back when opened without arguments.
 */
package com.teltanex.coachingfoot.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dd.morphingbutton.impl.IndeterminateProgressButton;
import com.elvishew.xlog.XLog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mukesh.countrypicker.fragments.CountryPicker;
import com.mukesh.countrypicker.interfaces.CountryPickerListener;
import com.pixplicity.easyprefs.library.Prefs;
import com.teltanex.coachingfoot.R;
import com.teltanex.coachingfoot.helpers.CFFonts;
import com.teltanex.coachingfoot.helpers.CFManager;
import com.teltanex.coachingfoot.helpers.CFRestClient;
import com.teltanex.coachingfoot.models.Country;
import com.teltanex.coachingfoot.models.User;
import com.teltanex.coachingfoot.utils.StadiumBaseActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import cz.msebera.android.httpclient.Header;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnShowListener for its own dialog, registered at the end of onCreateView. It
 * implements OnDateSetListener so the birthday picker opened by showDatePicker reports back to
 * onDateSet on this instance.
 */
public class DialogFragFacebookRegistration extends DialogFragment implements DialogInterface.OnShowListener, DatePickerDialog.OnDateSetListener {

    /**
     * View references, all bound in onCreateView from the popup_facebook layout. They are null
     * before that runs.
     */
    private TextView fb_birthday, fb_country;
    private AppCompatEditText fb_email, fb_tel, fb_nickname;
    private Spinner fb_ville;
    private IndeterminateProgressButton btn_connexion;
    private ImageView loader;
    private PercentRelativeLayout parent_popup, popup_layout;
    private CFManager mManager;

    private CountryPicker countryPicker;

    /**
     * Form values for the request chain. The click handler overwrites them from the views each
     * time, and onDateSet also sets v_birthday. v_ville can remain null, and then no ville
     * parameter is sent.
     */
    private String v_email, v_birthday, v_username, v_phone, v_ville;
    /**
     * Only ever reassigned with a new Country, first to Tunisia in onCreateView and later by the
     * country picker, so it holds a value before any validation runs.
     */
    private Country v_country;

    /**
     * Sent as oauth_uid and threaded through to the final request. Both are written back to Prefs
     * after a successful registration, which is where onCreateView reads them when there are no
     * arguments.
     */
    private String boauth_uid, fbToken;

    /**
     * The whole argument bundle, including the three keys newInstance adds. It stays null when the
     * fragment has no arguments, which skips the whole Facebook prefill block.
     */
    private Bundle facebookParams;

    /**
     * When true, a tap on the backdrop dismisses the dialog and the saved Facebook email and
     * birthday are not reapplied. It stays false when the fragment has no arguments.
     */
    private boolean fromLogin;

    public DialogFragFacebookRegistration() {
    }

    /**
     * Writes the three keys into the caller's own bundle and uses that same bundle as the
     * arguments. With a null bundle no arguments are set, so onCreateView falls back to Prefs for
     * boauth_uid and fbToken and treats fromLogin as false.
     */
    public static DialogFragFacebookRegistration newInstance(Bundle params, String boauth_uid, String fbToken, boolean fromLogin) {
        DialogFragFacebookRegistration frag = new DialogFragFacebookRegistration();
        if (params != null) {
            params.putString("boauth_uid",boauth_uid);
            params.putString("fbToken",fbToken);
            params.putBoolean("fromLogin",fromLogin);
            frag.setArguments(params);
        }
        return frag;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // STYLE_NO_FRAME drops the default dialog frame, leaving the layout and the playerDialog
        // theme to draw the popup.
        setStyle(STYLE_NO_FRAME, R.style.playerDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.popup_facebook, container);
        // Centres the dialog window; the gravity change goes into the window attributes.
        getDialog().getWindow().getAttributes().gravity = Gravity.CENTER;
        // Back presses and outside touches do not cancel the dialog. The only dismissal wired in
        // this class is the backdrop click handler, and only when fromLogin is set.
        setCancelable(false);

        mManager = CFManager.getInstance(getActivity());

        // Argument values take priority. Prefs is consulted only when the fragment was created
        // with a null bundle.
        if (getArguments() != null) {
            this.boauth_uid = getArguments().getString("boauth_uid");
            this.fbToken = getArguments().getString("fbToken");
            this.fromLogin = getArguments().getBoolean("fromLogin");
            this.facebookParams = getArguments();
        } else {
            this.boauth_uid = Prefs.getString("boauth_uid","");
            this.fbToken = Prefs.getString("fbToken","");
        }

        parent_popup = (PercentRelativeLayout) view.findViewById(R.id.parent_popup);
        popup_layout = (PercentRelativeLayout) view.findViewById(R.id.popup_layout);
        fb_nickname = (AppCompatEditText) view.findViewById(R.id.fb_nickname);
        fb_email = (AppCompatEditText) view.findViewById(R.id.fb_email);
        fb_tel = (AppCompatEditText) view.findViewById(R.id.fb_tel);
        fb_birthday = (TextView) view.findViewById(R.id.fb_birthday);
        fb_country = (TextView) view.findViewById(R.id.fb_country);
        fb_ville = (Spinner) view.findViewById(R.id.fb_ville);

        btn_connexion = (IndeterminateProgressButton) view.findViewById(R.id.btn_connexion);
        loader = (ImageView) view.findViewById(R.id.loader);

        ((StadiumBaseActivity) getActivity()).morphToInitial(btn_connexion, 0,
                String.valueOf(getText(R.string.btn_register)));

        btn_connexion.setTypeface(CFFonts.getOpenSansSemiBold());
        fb_nickname.setTypeface(CFFonts.getOpenSansRegular());
        fb_email.setTypeface(CFFonts.getOpenSansRegular());
        fb_tel.setTypeface(CFFonts.getOpenSansRegular());
        fb_birthday.setTypeface(CFFonts.getOpenSansRegular());
        fb_country.setTypeface(CFFonts.getOpenSansRegular());

        // Uses mManager's filterNoSpecialCharacters on every character typed or pasted into the
        // nickname. The server nickname check still runs afterwards.
        fb_nickname.setFilters(new InputFilter[]{mManager.filterNoSpecialCharacters});

        // This one array feeds the spinner and is also the list the Facebook location is matched
        // against. The same index therefore selects the matched city.
        final String[] array_spinner = getResources().getStringArray(R.array.villes_tunisia);

        // Anonymous adapter that restyles each row after the base class inflates it. The cast to
        // TextView relies on row_spinner_sex having a TextView as its root.
        ArrayAdapter<String> lang_adapter = new ArrayAdapter<String>(getActivity(),
                R.layout.row_spinner_sex, array_spinner){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                Typeface externalFont = CFFonts.getOpenSansRegular();
                ((TextView) v).setTypeface(externalFont);
                ((TextView) v).setGravity(Gravity.CENTER);

                return v;
            }

            // Drop-down rows also get 15 pixels of top and bottom padding; setPadding takes raw
            // pixels, not dp.
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v =super.getDropDownView(position, convertView, parent);
                Typeface externalFont = CFFonts.getOpenSansRegular();
                ((TextView) v).setTypeface(externalFont);
                ((TextView) v).setGravity(Gravity.CENTER);
                ((TextView) v).setPadding(0,15,0,15);

                return v;
            }
        };

        fb_ville.setAdapter(lang_adapter);

        // Tunisia is the default country even when no Facebook data arrives, so the country line
        // never starts blank.
        v_country = new Country(getString(R.string.tunisia), getString(R.string.tunisia_code));
        fb_country.setText(v_country.getName());

        // Facebook prefill. Bundle.getString with a default returns "" for a missing key, so only
        // non-empty values are copied into the fields.
        if (facebookParams != null) {
        if (facebookParams.getString("email","") != null && !facebookParams.getString("email","").equalsIgnoreCase("")) {
           this.v_email = facebookParams.getString("email","");
           fb_email.setText(v_email);
        }
        if (facebookParams.getString("birthday","") != null && !facebookParams.getString("birthday","").equalsIgnoreCase("")) {
           this.v_birthday = facebookParams.getString("birthday","");
           fb_birthday.setText(v_birthday);
           }
           if (facebookParams.getString("location","") != null && !facebookParams.getString("location","").equalsIgnoreCase("")) {
            String fb_location = facebookParams.getString("location","");
            // In non-French mode the location is turned into the Arabic label before matching. For
            // example, "Sousse" becomes its Arabic key from getVillesArabicTranslation. A location
            // not in that map is left unchanged.
            if(!Prefs.getBoolean("isFrench", false) && getVillesArabicTranslation().get(fb_location) != null) {
                fb_location = getVillesArabicTranslation().get(fb_location);
            }
            XLog.Log.e("fb_location 2 ", fb_location);

            // The match is case-insensitive and the last matching index wins. With no match the
            // position stays 0, so the first city is selected and v_ville takes that label rather
            // than staying null.
            int position = 0;
            for(int i=0; i<array_spinner.length; i++) {
                if(fb_location.equalsIgnoreCase(array_spinner[i])) {
                   position = i;
                }
            }

            XLog.Log.e("fb_location", fb_location);
            fb_ville.setSelection(position);
            // This value is provisional. The click handler recomputes v_ville from the spinner,
            // applying the French translation, before any request is made.
            v_ville = fb_ville.getSelectedItem().toString();

            // Any non-empty Facebook location forces the country back to Tunisia, whatever the
            // location said.
            fb_country.setText(getString(R.string.tunisia));
            v_country = new Country(getString(R.string.tunisia), getString(R.string.tunisia_code));
        }
        }

        // Outside the login path the birthday and email saved by a previous successful
        // registration replace whatever was prefilled. If nothing was saved, the empty default
        // blanks those fields.
        if (!fromLogin) {
            fb_birthday.setText(Prefs.getString("fbBirthday",""));
            fb_email.setText(Prefs.getString("fbEmail",""));
        }

        // The picker is built from the bundled country.json asset. On a JSONException the error is
        // only printed.
        try {
            JSONObject obj = new JSONObject(mManager.loadJSONFromAsset("json/country.json"));
            countryPicker = CountryPicker.newInstance(getString(R.string.hint_country), obj, CFFonts.getOpenSansRegular());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Opens the birthday picker. The chosen date comes back through onDateSet, which writes it
        // into fb_birthday.
        fb_birthday.setOnClickListener(new View.OnClickListener()     {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        fb_country.setOnClickListener(new View.OnClickListener()     {
            @Override
            public void onClick(View v) {
                countryPicker.show(getActivity().getSupportFragmentManager(), "COUNTRY_PICKER");
            }
        });

        // Dismisses the picker, hides the city spinner for any country whose name differs from the
        // Tunisia string, and replaces v_country. The country code, not the name, is what later
        // gets sent as pays.
        countryPicker.setListener(new CountryPickerListener() {

            @Override
            public void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID) {
                countryPicker.dismiss();
                XLog.Log.e("COUNTRY", name + " / " + code);

                if(!name.equals(getString(R.string.tunisia))) {
                    fb_ville.setVisibility(View.GONE);
                }else {
                    fb_ville.setVisibility(View.VISIBLE);
                }

                v_country = new Country(name, code);
                fb_country.setText(v_country.getName());
            }
        });

        // Values are read from the views at click time, so edits made after the prefill are what
        // gets validated and sent.
        btn_connexion.setOnClickListener(new View.OnClickListener()     {
                @Override
      public void onClick(View v) {

                v_birthday = fb_birthday.getText().toString();
                v_email = fb_email.getText().toString();
                v_username = fb_nickname.getText().toString();
                v_phone = fb_tel.getText().toString();

                // In French mode the spinner label is used as is. Otherwise it is mapped from
                // Arabic to French so the server receives the French spelling. A label missing
                // from the map yields null, which drops the ville parameter. With no selected
                // item, v_ville keeps its earlier value.
                if(fb_ville.getSelectedItem() != null) {

                    if (Prefs.getBoolean("isFrench", false)) {
                        v_ville =  fb_ville.getSelectedItem().toString();
                    } else {
                        v_ville = getVillesFrenchTranslation().get(fb_ville.getSelectedItem().toString());
                    }

                }

                // The key-store exceptions that can surface on the first request are only printed.
                // When one occurs the chain stops with no message to the user.
                try {
                    verificationFieldsPart1();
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
        });

        // The backdrop closes the dialog only on the login path. Elsewhere a tap outside the card
        // does nothing, since the dialog is also non-cancelable.
        parent_popup.setOnClickListener(new View.OnClickListener()     {
                @Override
      public void onClick(View v) {
                        if (fromLogin) {
                            getDialog().dismiss();
                        }
                }
        });

        // This empty listener makes the card itself clickable, so taps inside it are consumed and
        // do not reach the backdrop listener above.
        popup_layout.setOnClickListener(new View.OnClickListener()     {
            @Override
            public void onClick(View v) {

            }
        });

        // Registers this fragment as its dialog's show listener; onShow only logs.
        getDialog().setOnShowListener(this);

        return view;
    }

    /**
     * First gate of the chain. Birthday, email, nickname and phone must all be non-empty, and the
     * birthday must not still read as the hint text. The city is not required. On success the
     * country code is passed on as pays.
     */
    private void verificationFieldsPart1() throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {

        if (v_birthday.equals("") || v_email.equals("") || v_username.equals("") || v_phone.equals("") || v_country == null
                                    || v_birthday.equals(getString(R.string.hint_birthday))) {

            mManager.showWarning(getActivity(),getString(R.string.error_empty_fields));

            } else {

                testAPINicknameExists(v_birthday, v_email, v_username, v_phone, v_country.getCode(), v_ville);
            }

    }

    /**
     * Runs only after the server accepts the nickname. The email format is checked locally through
     * CFManager before the phone check goes to the server.
     */
    private void verificationFieldsPart2() throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        if(!mManager.isValidEmail(v_email)) {

            mManager.showWarning(getActivity(),getString(R.string.error_email));

           } else {

            testAPIPhoneNumberExists(v_birthday, v_email, v_username, v_phone, v_country.getCode(), v_ville);
            }
    }

    /**
     * Final step of the chain, reached only when the phone check reports a valid, unused number.
     * It posts every collected field. On success it stores the returned profile, and in every
     * failure case it shows a warning and resets the button.
     */
    public void completeFacebookRegistration(final String boauth_uid, final String fbToken, String v_birthday, final String v_email, final String v_username, final String v_phone, final String v_pays, String v_ville) throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {

        RequestParams params = new RequestParams();
        params.put("oauth_uid", boauth_uid);
        params.put("lang", mManager.getLanguageForAPI());
        params.put("username", v_username);
        params.put("phone", v_phone);
        params.put("email", v_email);
        params.put("birthday", v_birthday);
        params.put("pays", v_pays);

        // The city is optional. A null v_ville, which arises when a non-French label has no
        // translation or no city was picked, simply leaves the parameter out.
        if(v_ville != null) {
            params.put("ville", v_ville);
        }

        XLog.Log.e("completeFacebookRegistration","completeFacebookRegistration : " + CFRestClient.API_USER_FACEBOOK_REGISTER_COMPLETE + " / boauth_uid : "+boauth_uid
         +  " / username : "+v_username+ " / v_phone : "+ v_phone + " / v_email : "+v_email
         +  " / v_birthday : "+v_birthday+ " / v_pays : "+ v_pays+ " / v_ville : "+ v_ville );

        // The request is signed with whatever access token CFManager holds at that moment. A
        // successful response replaces that token with the returned key.
        new CFRestClient(mManager.getAccessToken()).post(CFRestClient.API_USER_FACEBOOK_REGISTER_COMPLETE, params, new JsonHttpResponseHandler() {
            // Puts the button into its progress state with the loader. Every failure path below
            // restores it after an 800 ms delay; the success path leaves it in progress.
            @Override public void onStart()     {
                super.onStart();
                ((StadiumBaseActivity) getActivity()).morphToProgress(btn_connexion, loader, 700);
            }

            // Failure whose body parsed as JSON. The parameter order tells it apart from the
            // plain-text overload below. Both handle the error the same way.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                XLog.Log.e("RESPONSE", "failure with msg : " + errorResponse);
                // The backdrop may have closed the dialog while the request ran.
                if (getActivity() == null) return;
                mManager.showWarning(getActivity(),getString(R.string.connexion_problem));

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        ((StadiumBaseActivity) getActivity()).morphToInitial(btn_connexion, loader, 700,
                                String.valueOf(getText(R.string.btn_register)));
                    }
                }, 800L);
            }

            // Failure whose body was not JSON, such as an HTML error page or empty text. It shows
            // the same warning and restore as the JSON overload.
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                XLog.Log.e("RESPONSE", "failure with msg : " + res + " / statusCode : " + statusCode);
                if (getActivity() == null) return;

                                mManager.showWarning(getActivity(),getString(R.string.connexion_problem));

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() == null) return;
                                        ((StadiumBaseActivity) getActivity()).morphToInitial(btn_connexion, loader, 700,
                                                String.valueOf(getText(R.string.btn_register)));
                                    }
                                }, 800L);
            }

            // A success only when status parses as true. After storing the profile, the button and
            // loader, still in progress, are handed to mManager.getAllTeams together with fbToken.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The response carries the access key, so only the status is logged
                XLog.Log.e("RESPONSE_REGISTER_COMPLETE", "status : " + response.optString("status"));
                if (getActivity() == null) return;

                try {
                    // data is read before status is checked. A response without a data object
                    // therefore goes to the JSONException branch even when its status is false.
                    JSONObject data = response.getJSONObject("data");

                    // parseBoolean returns true only for "true" in any letter case. A status of
                    // "1" or "yes" counts as false and takes the warning branch.
                    boolean status = Boolean.parseBoolean(response.getString("status"));

                    if (status) {

                        // Store accessToken
                        String key = data.getString("key");
                        // The new key becomes the access token right away, and it is also saved
                        // under "token" and carried inside the User.
                        mManager.setAccessToken(key);

                        String id = data.getString("id");
                        String first_name = data.getString("first_name");
                        String last_name = data.getString("last_name");
                        String username = data.getString("username");
                        String email = data.getString("email");
                        String phone = data.getString("phone");
                        String pays = data.getString("pays");

                        String ville = data.getString("ville");
                        String avatar_name = data.getString("avatar");
                        String birthday = data.getString("birthday");
                        String gender = data.getString("gender");

                        String n_matchday = data.getString("n_matchday");

                        // getInt throws a JSONException for a missing or non-numeric field. That
                        // lands in the catch branch after the setters above have already run, so
                        // the access token is updated even then.
                        int pts_matchday = data.getInt("pts_matchday");
                        int pts_glob = data.getInt("pts_glob");
                        int moy = data.getInt("moy");
                        int token = data.getInt("token");
                        mManager.setMoney(token);
                        XLog.Log.e("1money", "money" + token);

                        int matchday_ranking = data.getInt("matchday_ranking");
                        int user_penalty = data.getInt("user_penalty");
                        boolean team_exists = data.getBoolean("team_exists");

                        mManager.setTeamCreated(team_exists);

                        String budget = data.getString("budget");

                        float budget_restant;

                        // The server can send the literal string "null" for the budget, which is
                        // read as 0. Any other non-numeric text makes Float.valueOf throw, and
                        // that is not caught here.
                        if (!budget.equalsIgnoreCase("null")) {
                            budget_restant = Float.valueOf(budget);
                        } else {
                            budget_restant = 0;
                        }

                        // Examples: budget "null" with team_exists false gives main_budget 100.
                        // Budget "0" with team_exists true gives 0, and "85.5" gives 85.5 whatever
                        // team_exists says.
                        if (budget_restant == 0 && !team_exists ) {
                            mManager.main_budget = 100;// that means the user didn't create a team
                        } else {
                            mManager.main_budget = budget_restant;
                        }

                        mManager.main_money = token;
                        XLog.Log.e("2money","money" + mManager.main_money);

                        String name_favorite_team = data.getString("name_favorite_team");
                        String full_name_team = data.getString("full_name_team");
                        String name_team = data.getString("name_team");
                        boolean secure_captain = data.getBoolean("secure_captain");
                        boolean unlimited_transfers = data.getBoolean("unlimited_transfers");
                        int nb_invitation_challenge = data.getInt("nb_invitation_challenge");

                        boolean end_season = data.getBoolean("end_season");

                        int caculated_matchday = data.getInt("caculated_matchday");
                        int nb_live_match = data.getInt("nb_live_match");

                        String resgistred_matchday = data.getString("resgistred_matchday");
                        int current_match = data.getInt("current_matchday");

                        //save notification nombres :
                        mManager.setNotif_live_match_nb(nb_live_match);
                        mManager.setNotif_icon_nb(nb_invitation_challenge);

                        mManager.setEndSeason(end_season);
                        mManager.setFixedAPIMoneyTransfertIllimite(data.getInt("free_transfer_money"));
                        mManager.setFixedAPIMoneyViceCapitaine(data.getInt("vice_captain_money"));
                        mManager.setFixedAPIMoneyDefis(data.getInt("challenge_money"));

                        XLog.Log.e("3money","money" + mManager.getMoney());

                        User user = new User(id,first_name,last_name,username,"",
                                email, phone,pays,ville,avatar_name,birthday,gender,key,
                                n_matchday,pts_matchday,matchday_ranking,user_penalty,pts_glob,moy,
                                token,budget_restant,name_favorite_team,full_name_team,name_team,
                                secure_captain,unlimited_transfers,end_season,nb_invitation_challenge,
                                nb_live_match,caculated_matchday,resgistred_matchday,current_match);

                        // Store User Main Object
                        mManager.setUser(user);

                        Prefs.putString("user_id", id);
                        Prefs.putString("close_matchday", data.getString("date_close_matchday"
                        ));
                        Prefs.putString("user_id", id);
                        Prefs.putString("close_matchday", data.getString("date_close_matchday"
                        ));

                        // Profile values are mirrored into Prefs as strings. Numbers are converted
                        // with String.valueOf, so the budget is stored as, for example, "100.0".
                        Prefs.putString("token",key);
                        Prefs.putString("FirstName", first_name);
                        Prefs.putString("LastName", last_name);
                        Prefs.putString("NameFavoriteTeam", name_favorite_team);
                        Prefs.putString("Avatar", avatar_name);
                        Prefs.putString("PenalitesLastMatchday",String.valueOf(user_penalty));
                        Prefs.putString("RankingLastMatchday", String.valueOf(matchday_ranking));
                        Prefs.putString("PointsLastMatchday", String.valueOf(pts_matchday));
                        Prefs.putString("NumberMatchday", n_matchday);
                        Prefs.putString("NameTeam", name_team);
                        Prefs.putString("FullNameFavoriteTeam", full_name_team);
                        Prefs.putString("BudgetRestant", String.valueOf(budget_restant));
                        Prefs.putString("MoneyJetton",String.valueOf(token));
                        Prefs.putString("CurrentMatchDay",data.getString("current_matchday"));
                        Prefs.putString("Country", String.valueOf(pays));
                        Prefs.putString("City", String.valueOf(ville));
                        Prefs.putString("phone", String.valueOf(phone));
                        Prefs.putBoolean("HasSecure_captain",secure_captain);
                        Prefs.putBoolean("Unlimited_transfers",unlimited_transfers);

                        // These Facebook keys are what onCreateView reads back. boauth_uid and
                        // fbToken are used when there are no arguments, and fbEmail and fbBirthday
                        // when fromLogin is false.
                        Prefs.putString("fbToken",fbToken);
                        Prefs.putString("boauth_uid",boauth_uid);
                        Prefs.putString("fbFirstName",first_name);
                        Prefs.putString("fbLastName",last_name);
                        Prefs.putString("fbEmail",email);
                        Prefs.putString("fbGender",gender);
                        Prefs.putString("fbBirthday",birthday);

                        mManager.setFromSplash(1);
                        // The Firebase token is sent for this user id only when one has been
                        // saved; an empty stored value skips the call.
                        if (!Prefs.getString("firebase_token", "").equalsIgnoreCase("")) {
                            mManager.storeFirebaseRefreshedToken(id, Prefs.getString("firebase_token", ""));
                        }

                        // GET ALL teams and players :
                        mManager.getAllTeams(getActivity(),btn_connexion,loader,false,true,null,null,fbToken,false);

                    }  else {

                        // A false status shows the generic connection warning and restores the
                        // button after 800 ms, the same as a network failure.
                        mManager.showWarning(getActivity(),getString(R.string.connexion_problem));

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) return;
                                ((StadiumBaseActivity) getActivity()).morphToInitial(btn_connexion, loader, 700,
                                        String.valueOf(getText(R.string.btn_register)));
                            }
                        }, 800L);
                    }

                } catch (JSONException e) {
                    // A malformed or incomplete success body is handled like a failed request: a
                    // warning, then the button is restored.
                    e.printStackTrace();

                    mManager.showWarning(getActivity(),getString(R.string.connexion_problem));

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null) return;
                            ((StadiumBaseActivity) getActivity()).morphToInitial(btn_connexion, loader, 700,
                                    String.valueOf(getText(R.string.btn_register)));
                        }
                    }, 800L);

                } catch (UnrecoverableKeyException e) {
                    // Key-store exceptions from the calls in the success path are only printed.
                    // The button is not restored in these branches.
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (KeyStoreException e) {
                    e.printStackTrace();
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                }

            }
            // Runs after either success or failure and only logs.
            @Override public void onFinish()
            {
                XLog.Log.e("RESPONSE", "finish ");
            }
        });
    }

    /**
     * Second gate: only the nickname is sent. On an accepted nickname the chain continues through
     * verificationFieldsPart2, which reads the instance fields rather than these parameters.
     */
    private void testAPINicknameExists(final String v_birthday, final String v_email, final String v_username, final String v_phone, final String v_pays, final String v_ville) throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {

        RequestParams params = new RequestParams();
        params.put("pseudo", v_username);

        new CFRestClient(mManager.getAccessToken()).post(CFRestClient.API_TEST_NICKNAME_EXISTS, params, new JsonHttpResponseHandler() {

            boolean exists;
            public SweetAlertDialog loading;
            @Override
            public void onStart() {
                super.onStart();
                XLog.Log.e("TEST NICKNAME", CFRestClient.API_TEST_NICKNAME_EXISTS + " / " + R.id.nick_verif);
                // The progress dialog is built in onStart and cannot be cancelled by the user.
                // Each failure overload and onSuccess dismiss it, so it closes on every outcome.
                loading = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
                loading.setCancelable(false);
                loading.setTitleText(getString(R.string.nick_verif));
                loading.getProgressHelper().setBarColor(getResources().getColor(R.color.redCoaching));
                // Restyles the title text once the dialog is shown, because the title view exists
                // only after show.
                loading.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        TextView text = (TextView) ((SweetAlertDialog) dialog).findViewById(R.id.title_text);
                        text.setTextSize(TypedValue.COMPLEX_UNIT_SP , 15);
                        text.setTypeface(CFFonts.getOpenSansLight());
                        text.setGravity(Gravity.CENTER);
                    }
                });

                loading.show();
            }

            // On a transport or parse failure the chain stops here with a verification-failed
            // warning.
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                XLog.Log.e("TEST NICKNAME", "failure : " + res);
                loading.dismiss();
                mManager.showWarning(getActivity(),getString(R.string.nick_verif_failed));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, t, errorResponse);
                XLog.Log.e("TEST NICKNAME", "failure : " + errorResponse);
                loading.dismiss();
                mManager.showWarning(getActivity(),getString(R.string.nick_verif_failed));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                XLog.Log.e("TEST NICKNAME", "success : " + response);
                loading.dismiss();

                try {
                    // A missing error field throws and is reported as a failed verification.
                    String error = response.getString("error");

                    // Only "0" advances the chain. Codes "1", "2" and "3" each show their own
                    // warning, and any other code shows nothing and ends the chain silently.
                    switch(error){

                        case "0":
                            verificationFieldsPart2();
                            break;
                        case "1":
                            mManager.showWarning(getActivity(),getString(R.string.nick_exists));
                            break;
                        case "2":
                            mManager.showWarning(getActivity(),getString(R.string.nick_name_no_Spe_char));
                            break;
                        case "3":
                            mManager.showWarning(getActivity(),getString(R.string.nick_name_noOnly_chiffre));
                            break;

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    mManager.showWarning(getActivity(),getString(R.string.nick_verif_failed));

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

            @Override public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Third gate: sends the phone number with the device's network country, then either shows a
     * warning or calls completeFacebookRegistration.
     */
    private void testAPIPhoneNumberExists(final String v_birthday, final String v_email, final String v_username, final String v_phone, final String v_pays, final String v_ville)
            throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {

        // The network country ISO comes from the telephony service and is uppercased, for example
        // "tn" becomes "TN". The server receives it next to the raw phone text.
        final String countryCode = ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso().toUpperCase();

        RequestParams params = new RequestParams();
        params.put("phone", v_phone);
        params.put("countryCode", countryCode);

        new CFRestClient(mManager.getAccessToken()).post(CFRestClient.API_TEST_PHONE_EXISTS, params, new JsonHttpResponseHandler() {

            // Same lifecycle as the nickname progress dialog. It is created in onStart and
            // dismissed on success and on both kinds of failure.
            public SweetAlertDialog loading2;

            @Override
            public void onStart() {
                super.onStart();
                loading2 = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
                loading2.setCancelable(false);
                loading2.setTitleText(getString(R.string.phone_verif));
                loading2.getProgressHelper().setBarColor(getResources().getColor(R.color.redCoaching));
                loading2.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        TextView text = (TextView) ((SweetAlertDialog) dialog).findViewById(R.id.title_text);
                        text.setTextSize(TypedValue.COMPLEX_UNIT_SP , 15);
                        text.setTypeface(CFFonts.getOpenSansLight());
                        text.setGravity(Gravity.CENTER);
                    }
                });

                loading2.show();
            }

            // A failed phone check shows the warning before dismissing the progress dialog, the
            // reverse of the order in the nickname handler.
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                mManager.showWarning(getActivity(),getString(R.string.phone_num_verif_failed));
                loading2.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, t, errorResponse);
                mManager.showWarning(getActivity(),getString(R.string.phone_num_verif_failed));
                loading2.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                loading2.dismiss();

                try {
                    // Both flags must be present; if either is missing, the JSONException branch
                    // runs.
                    boolean exists = response.getBoolean("exists");
                    boolean valid = response.getBoolean("valid");

                    // Validity is checked before existence. A response with valid false and exists
                    // true shows only the invalid-phone warning.
                    if (!valid) {
                        mManager.showWarning(getActivity(),getString(R.string.error_phone));
                        return;
                    }

                    if (exists) {
                        mManager.showWarning(getActivity(),getString(R.string.phone_num_exists));

                    } else {

                        // The credentials come from the instance fields set in onCreateView, while
                        // the form values come from this request's captured parameters.
                        completeFacebookRegistration(boauth_uid, fbToken,v_birthday, v_email, v_username, v_phone, v_pays, v_ville);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error is reported twice, as a Snackbar on the activity's content
                    // view and as a CFManager warning.
                    Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.phone_num_verif_failed), Snackbar.LENGTH_LONG).show();
                    mManager.showWarning(getActivity(),getString(R.string.phone_num_verif_failed));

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

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Called once the dialog window is shown, because onCreateView registers this fragment as the
     * show listener. It only logs.
     */
    @Override public void onShow(DialogInterface dialog) {
        XLog.Log.e("onShow", "onShow inside");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Maps each Arabic city label to its French spelling, 24 entries in all. A fresh map is built
     * on every call. Used only when a non-French label is sent to the server.
     */
    private ConcurrentHashMap<String,String> getVillesFrenchTranslation(){
        ConcurrentHashMap<String,String> countryMap = new ConcurrentHashMap<String, String>();
        countryMap.put("أريانة","Ariana");
        countryMap.put("باجة","Béja");
        countryMap.put("قابس","Gabès");
        countryMap.put("قفصة","Gafsa");
        countryMap.put("جندوبة","Jendouba");
        countryMap.put("القيروان","Kairouan");
        countryMap.put("سيدي بوزيد","Sidi Bouzid");
        countryMap.put("بن عروس","Ben Arous");
        countryMap.put("قبلي","Kébili");
        countryMap.put("الكاف","Kef");
        countryMap.put("المهدية","Mahdia");
        countryMap.put("منوبة","Manouba");
        countryMap.put("المنستير","Monastir");
        countryMap.put("نابل","Nabeul");
        countryMap.put("صفاقس","Sfax");
        countryMap.put("سليانة","Siliana");
        countryMap.put("سوسة","Sousse");
        countryMap.put("تطاوين","Tataouine");
        countryMap.put("توزر","Tozeur");
        countryMap.put("تونس","Tunis");
        countryMap.put("زغوان","Zaghouan");
        countryMap.put("بنزرت","Bizerte");
        countryMap.put("مدنين","Médenine");
        countryMap.put("القصرين","Kasserine");

        return countryMap;
    }

    /**
     * The exact inverse of getVillesFrenchTranslation. It is used only to turn a Facebook location
     * into the Arabic spinner label before matching.
     */
    private ConcurrentHashMap<String,String> getVillesArabicTranslation(){
        ConcurrentHashMap<String,String> countryMap = new ConcurrentHashMap<String, String>();
        countryMap.put("Ariana","أريانة");
        countryMap.put("Béja","باجة");
        countryMap.put("Gabès","قابس");
        countryMap.put("Gafsa","قفصة");
        countryMap.put("Jendouba","جندوبة");
        countryMap.put("Kairouan","القيروان");
        countryMap.put("Sidi Bouzid","سيدي بوزيد");
        countryMap.put("Ben Arous","بن عروس");
        countryMap.put("Kébili","قبلي");
        countryMap.put("Kef","الكاف");
        countryMap.put("Mahdia","المهدية");
        countryMap.put("Manouba","منوبة");
        countryMap.put("Monastir","المنستير");
        countryMap.put("Nabeul","نابل");
        countryMap.put("Sfax","صفاقس");
        countryMap.put("Siliana","سليانة");
        countryMap.put("Sousse","سوسة");
        countryMap.put("Tataouine","تطاوين");
        countryMap.put("Tozeur","توزر");
        countryMap.put("Tunis","تونس");
        countryMap.put("Zaghouan","زغوان");
        countryMap.put("Bizerte","بنزرت");
        countryMap.put("Médenine","مدنين");
        countryMap.put("Kasserine","القصرين");

        return countryMap;
    }


    /**
     * Opens the birthday picker on the year list, themed with the app accent colour. It is shown
     * through the activity's platform fragment manager, unlike the country picker, which uses the
     * support manager. It is dismissed if the activity pauses.
     */
    private void showDatePicker() {


        // Default and latest selectable date: today, ten years ago
        final Calendar c = Calendar.getInstance(Locale.FRANCE);
        int year = c.get(Calendar.YEAR) - 10;
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, year, month, day);
        datePickerDialog.setThemeDark(false);
        datePickerDialog.vibrate(true);
        datePickerDialog.dismissOnPause(true);
        datePickerDialog.showYearPickerFirst(true);
        datePickerDialog.setAccentColor(ContextCompat.getColor(getActivity(), R.color.redCoachingLogo));
        datePickerDialog.setTitle(getString(R.string.hint_birthday));

        // Builds the upper bound by copying today's month and day onto the year ten years back.
        // Any later birthday is not selectable.
        final Calendar calendar2 = Calendar.getInstance(Locale.FRANCE);
        calendar2.set(Calendar.YEAR, c.get(Calendar.YEAR) - 10);
        calendar2.set(Calendar.MONTH, c.get(Calendar.MONTH));
        calendar2.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.setMaxDate(calendar2);
        datePickerDialog.show(getActivity().getFragmentManager(), "Datepickerdialog");

    }


    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        // monthOfYear is zero-based, so one is added. For example, year Y, month index 2 and day 5
        // give "Y-3-5", which the parse and format below turn into "Y-03-05".
        String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;

        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "yyyy-MM-dd";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern,Locale.FRANCE);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern,Locale.FRANCE);


        // Parsing and reformatting with the same pattern only adds zero padding. If parsing fails,
        // the unpadded string is kept.
        try {
            Date d = inputFormat.parse(date);
            date = outputFormat.format(d);
            System.out.println("DATE" + d);
            System.out.println("Formated" + outputFormat.format(d));
        } catch (Exception excep) {
            System.out.println("Excep" + excep);
        }



        // Shown in fb_birthday, which is the value the click handler actually reads before
        // validation.
        v_birthday = date;
        fb_birthday.setText(v_birthday);
    }

}
