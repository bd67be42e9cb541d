/*
 * Shows one tab of a football team's details screen, chosen by the integer type inside the
 * TeamsDetailsType passed in the fragment arguments: club information, a squad list with a lineup
 * drawn on a pitch, team totals, player statistics, or a list of matches. onCreateView inflates
 * the layout for that type, fills it from the TeamsDetailsType and wires the taps.
 * placePlayersOnStadium lays the lineup onto fixed goal, defence, midfield and attack slots and
 * tags each slot with its Player. Taps on squad rows, player-statistic rows and pitch slots all go
 * to getPlayerInfos, which fetches one player over REST, builds a Player with statistics and
 * surrounding matches, and opens a player dialog. Taps in the match list instead start another
 * team's details screen or a single-match screen.
 */
package com.teltanex.coachingfoot.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dmcapps.navigationfragment.v7.fragments.NavigationFragment;
import com.elvishew.xlog.XLog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.pixplicity.easyprefs.library.Prefs;
import com.teltanex.coachingfoot.DetailsTeams;
import com.teltanex.coachingfoot.OneMatch;
import com.teltanex.coachingfoot.R;
import com.teltanex.coachingfoot.adapters.TeamsDetailsAdapter;
import com.teltanex.coachingfoot.adapters.TeamsDetailsMatchAdapter;
import com.teltanex.coachingfoot.adapters.TeamsDetailsPlayerAdapter;
import com.teltanex.coachingfoot.helpers.CFFonts;
import com.teltanex.coachingfoot.helpers.CFManager;
import com.teltanex.coachingfoot.helpers.CFRestClient;
import com.teltanex.coachingfoot.models.Match;
import com.teltanex.coachingfoot.models.Player;
import com.teltanex.coachingfoot.models.TeamsDetails;
import com.teltanex.coachingfoot.models.TeamsDetailsType;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the touch listener of all fourteen pitch slot rows, so onTouch handles every
 * slot. Those rows exist only after onCreateView has run with type 1.
 */
public class FragmentTeamsDetails extends NavigationFragment implements View.OnTouchListener {

    /**
     * Holds the view inflated by the latest onCreateView. A type outside the values tested there
     * inflates nothing, so onCreateView then returns whatever this field already holds, which is
     * null on a first call.
     */
    private View rootview;
    /**
     * Set at the start of onCreateView. It supplies right-to-left setup, SVG loading into slot
     * images, warnings, the access token, the API language and age computation, so
     * placePlayersOnStadium and getPlayerInfos both need it set first.
     */
    private CFManager mManager;
    private ImageView img_avatar_team;
    private ImageView img_avatar_teamShirt;
    /**
     * The response handler in getPlayerInfos declares its own field with this name, which shadows
     * this one inside the handler, so the progress dialog shown during a player request is held
     * there and not here.
     */
    public SweetAlertDialog loading;
    private TextView txv_appercu;
    private TextView txv_team_name;
    private TextView txv_fondation;
    private TextView txv_stade;
    private TextView txv_president;
    private TextView txv_coach;
    /**
     * These are the label views of the type 0 layout and get bold type. The txv_ views declared
     * above hold the matching values in regular type.
     */
    private TextView appercu;
    private TextView stade;
    private TextView fondation;
    private TextView president;
    private TextView coach;

    /**
     * Each fragment builds at most one of these three lists, depending on the type: the squad list
     * for type 1, player statistics for types 2 and 3, and matches for types 5 and 6.
     */
    private RecyclerView mRecyclerViewLinup;
    private RecyclerView mRecyclerDetailTeamPlayer;
    private RecyclerView mRecyclerMatch;
    private TeamsDetailsAdapter mAdapter;
    private TeamsDetailsPlayerAdapter mPlayerAdapter;
    private TeamsDetailsMatchAdapter mMatchAdapter;
    /**
     * A single layout manager field, assigned by whichever of the three lists the type builds.
     */
    private LinearLayoutManager mLinearLayoutManager;
    private TextView txv_mes_dernierPlayer;

    private RelativeLayout ly_loading;
    private RelativeLayout layout_stadium;
    /**
     * These are the pitch slot images: one goalkeeper, five defenders, five midfielders and three
     * attackers. placePlayersOnStadium fills them through mManager.loadSVGWithGlideInto.
     */
    private ImageView img_goal_1;
    private ImageView img_def_1;
    private ImageView img_def_2;
    private ImageView img_def_3;
    private ImageView img_def_4;
    private ImageView img_def_5;
    private ImageView img_midf_1;
    private ImageView img_midf_2;
    private ImageView img_midf_3;
    private ImageView img_midf_4;
    private ImageView img_midf_5;
    private ImageView img_att_1;
    private ImageView img_att_2;
    private ImageView img_att_3;

    /**
     * These are the pitch slot rows. Each row that placePlayersOnStadium fills carries its Player
     * as the view tag, and every row has this fragment as its touch listener. That pairing is how
     * onTouch finds which player to fetch.
     */
    private LinearLayout ly_goal_1;
    private LinearLayout ly_def_1;
    private LinearLayout ly_def_2;
    private LinearLayout ly_def_3;
    private LinearLayout ly_def_4;
    private LinearLayout ly_def_5;
    private LinearLayout ly_midf_1;
    private LinearLayout ly_midf_2;
    private LinearLayout ly_midf_3;
    private LinearLayout ly_midf_4;
    private LinearLayout ly_midf_5;
    private LinearLayout ly_att_1;
    private LinearLayout ly_att_2;
    private LinearLayout ly_att_3;

    /**
     * These are the name labels under the slots. Each one is written as the first letter of the
     * last name, a dot and a space, then the first name.
     */
    private TextView txv_goal_1_name;
    private TextView txv_def_1_name;
    private TextView txv_def_2_name;
    private TextView txv_def_3_name;
    private TextView txv_def_4_name;
    private TextView txv_def_5_name;
    private TextView txv_midf_1_name;
    private TextView txv_midf_2_name;
    private TextView txv_midf_3_name;
    private TextView txv_midf_4_name;
    private TextView txv_midf_5_name;
    private TextView txv_att_1_name;
    private TextView txv_att_2_name;
    private TextView txv_att_3_name;

    /**
     * These are header views above the squad list. Type 1 gives them semibold type and otherwise
     * leaves them as inflated.
     */
    private TextView txv_joueur_name;
    private TextView txv_but;
    private TextView txv_passe;
    private TextView txv_Minutes;
    private TextView txv_age;
    private TextView txv_position;
    private LinearLayout layout_goals;
    private LinearLayout layout_defenders;
    private LinearLayout layout_midf;
    private LinearLayout layout_att;
    private LinearLayout layout_substitutes;
    /**
     * This default instance lasts only until onCreateView replaces it with the serialized argument
     * stored under "type". Every branch, every click handler and placePlayersOnStadium read from
     * it.
     */
    private TeamsDetailsType mType = new TeamsDetailsType();

    /**
     * The fragment arguments must contain a TeamsDetailsType under "type", since getArguments() is
     * used without a check. Each if block below tests mType.getType() on its own, and the values
     * 0, 1, 4, 2 or 3, and 5 or 6 never overlap, so at most one layout is inflated per call.
     * Inside each block, views are looked up in the freshly inflated rootview before any text,
     * font or listener is set on them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //recuperation de la donnée passé en parametre
        mType = (TeamsDetailsType) getArguments().getSerializable("type");

        // Needed for the right-to-left calls just below, and later by placePlayersOnStadium and
        // getPlayerInfos.
        mManager = CFManager.getInstance(getActivity());

        //fill details team
        if (this.mType.getType() == 0) {
            // Type 0 shows club information: history, full name, president, founding, stadium with
            // capacity, coach, and two images.
            rootview = inflater.inflate(R.layout.details_team_info, container, false);

            img_avatar_team = (ImageView) rootview.findViewById(R.id.img_avatar_team);
            img_avatar_teamShirt = (ImageView) rootview.findViewById(R.id.img_avatar_teamShirt);
            txv_appercu = (TextView) rootview.findViewById(R.id.txv_appercu);
            txv_team_name = (TextView) rootview.findViewById(R.id.txv_team_name);
            txv_president = (TextView) rootview.findViewById(R.id.txv_president);
            txv_fondation = (TextView) rootview.findViewById(R.id.txv_fondation);
            txv_stade = (TextView) rootview.findViewById(R.id.txv_stade);
            txv_coach = (TextView) rootview.findViewById(R.id.txv_coach);

            appercu = (TextView) rootview.findViewById(R.id.appercu);
            president = (TextView) rootview.findViewById(R.id.president);
            stade = (TextView) rootview.findViewById(R.id.stade);
            coach = (TextView) rootview.findViewById(R.id.coach);
            fondation = (TextView) rootview.findViewById(R.id.fondation);

            //put fonts of text
            txv_appercu.setTypeface(CFFonts.getOpenSansRegular());
            txv_team_name.setTypeface(CFFonts.getOpenSansSemiBold());
            txv_president.setTypeface(CFFonts.getOpenSansRegular());
            txv_fondation.setTypeface(CFFonts.getOpenSansRegular());
            txv_stade.setTypeface(CFFonts.getOpenSansRegular());
            txv_coach.setTypeface(CFFonts.getOpenSansRegular());

            appercu.setTypeface(CFFonts.getOpenSansBold());
            coach.setTypeface(CFFonts.getOpenSansBold());
            president.setTypeface(CFFonts.getOpenSansBold());
            stade.setTypeface(CFFonts.getOpenSansBold());
            fondation.setTypeface(CFFonts.getOpenSansBold());

            //slide title text if too long
            txv_team_name.setSelected(true);

            //if language is not French, set RTL mode
            if (!Prefs.getBoolean("isFrench", false)) {
                // The preference defaults to false when nothing is stored, so a device without a
                // stored French choice gets right-to-left layout on all eleven views.
                mManager.RTL(txv_appercu);
                mManager.RTL(txv_team_name);
                mManager.RTL(txv_president);
                mManager.RTL(txv_fondation);
                mManager.RTL(txv_stade);
                mManager.RTL(txv_coach);
                mManager.RTL(appercu);
                mManager.RTL(president);
                mManager.RTL(stade);
                mManager.RTL(fondation);
                mManager.RTL(coach);
            }

            // Each pass overwrites the same views, so when getDetailsTeams holds several entries
            // the last one is what stays on screen. An empty list leaves the layout's own text and
            // starts no image load.
            for (int i = 0; i < mType.getDetailsTeams().size(); i++) {
                txv_appercu.setText(mType.getDetailsTeams().get(i).getHistoric());
                txv_team_name.setText(mType.getDetailsTeams().get(i).getFull_name_team());
                txv_president.setText(mType.getDetailsTeams().get(i).getPresident());
                txv_fondation.setText(mType.getDetailsTeams().get(i).getFounded());
                txv_coach.setText(mType.getDetailsTeams().get(i).getCoach());
                // The stadium name and capacity are joined with the capacity in brackets; for
                // example, a name N and a capacity of 20000 give "N (20000)".
                txv_stade.setText(mType.getDetailsTeams().get(i).getStadiums_name() + " (" + mType.getDetailsTeams().get(i).getStadiums_capacity() + ")");
                //load the images via Glide
                Glide.with(getActivity())
                        .load(CFRestClient.getImageShirtTeamPNG(mType.getDetailsTeams().get(i).getName_team()))
                        .dontAnimate()
                        .placeholder(R.drawable.placeeholder_teams)
                        .error(R.drawable.placeeholder_teams)
                        .into(img_avatar_teamShirt);

                // Both images come from URLs that CFRestClient builds from the short team name,
                // not the full one. The placeholder shows while loading and is also what remains
                // if the load fails.
                Glide.with(getActivity())
                        .load(CFRestClient.getImageTeamBig(mType.getDetailsTeams().get(i).getName_team()))
                        .dontAnimate()
                        .placeholder(R.drawable.placeeholder_teams)
                        .error(R.drawable.placeeholder_teams)
                        .into(img_avatar_team);

            }
        }

        //fill details team players available
        if (mType.getType() == 1) {
            // Type 1 shows the squad list with the lineup drawn on a pitch above it.
            rootview = inflater.inflate(R.layout.fragment_teams_details_effec, container, false);

            //init RecyclerView
            mRecyclerViewLinup = (RecyclerView) rootview.findViewById(R.id.recyclerPlayers);

            // use a linear layout manager
            mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            mRecyclerViewLinup.setLayoutManager(mLinearLayoutManager);
            // The adapter receives both the player list and the whole TeamsDetailsType. The tap
            // handler further down indexes the same getDetailsTeamsPlayer list by adapter
            // position.
            mAdapter = new TeamsDetailsAdapter(getActivity(), mType.getDetailsTeamsPlayer(), mType);
            mRecyclerViewLinup.setAdapter(mAdapter);


            layout_stadium = (RelativeLayout) rootview.findViewById(R.id.layout_stadium);
            txv_mes_dernierPlayer = (TextView) rootview.findViewById(R.id.txv_mes_dernierPlayer);

            //if not lineup available
            if (mType.getMyGoals().size() == 0 && mType.getMyDefs().size() == 0 && mType.getMyMidfs().size() == 0 && mType.getMyAtts().size() == 0) {
                // placePlayersOnStadium still runs afterwards. With all four position lists empty,
                // its goalkeeper test and both formation tests fail, so the hidden pitch receives
                // no images, names or tags.
                layout_stadium.setVisibility(View.GONE);
                txv_mes_dernierPlayer.setVisibility(View.GONE);
            }


            //find the layout containing goals,defenders,mids,attackers players.
            ly_goal_1 = (LinearLayout) rootview.findViewById(R.id.ly_goal_1);

            ly_def_1 = (LinearLayout) rootview.findViewById(R.id.ly_def_1);
            ly_def_2 = (LinearLayout) rootview.findViewById(R.id.ly_def_2);
            ly_def_3 = (LinearLayout) rootview.findViewById(R.id.ly_def_3);
            ly_def_4 = (LinearLayout) rootview.findViewById(R.id.ly_def_4);
            ly_def_5 = (LinearLayout) rootview.findViewById(R.id.ly_def_5);

            ly_midf_1 = (LinearLayout) rootview.findViewById(R.id.ly_midf_1);
            ly_midf_2 = (LinearLayout) rootview.findViewById(R.id.ly_midf_2);
            ly_midf_3 = (LinearLayout) rootview.findViewById(R.id.ly_midf_3);
            ly_midf_4 = (LinearLayout) rootview.findViewById(R.id.ly_midf_4);
            ly_midf_5 = (LinearLayout) rootview.findViewById(R.id.ly_midf_5);

            ly_att_1 = (LinearLayout) rootview.findViewById(R.id.ly_att_1);
            ly_att_2 = (LinearLayout) rootview.findViewById(R.id.ly_att_2);
            ly_att_3 = (LinearLayout) rootview.findViewById(R.id.ly_att_3);

            layout_goals = (LinearLayout) rootview.findViewById(R.id.layout_goals);
            layout_defenders = (LinearLayout) rootview.findViewById(R.id.layout_defenders);

            layout_midf = (LinearLayout) rootview.findViewById(R.id.layout_midf);
            layout_att = (LinearLayout) rootview.findViewById(R.id.layout_att);
            layout_substitutes = (LinearLayout) rootview.findViewById(R.id.layout_substitutes);

            //find players SVG
            img_goal_1 = (ImageView) rootview.findViewById(R.id.img_goal_1);

            img_def_1 = (ImageView) rootview.findViewById(R.id.img_def_1);
            img_def_2 = (ImageView) rootview.findViewById(R.id.img_def_2);
            img_def_3 = (ImageView) rootview.findViewById(R.id.img_def_3);
            img_def_4 = (ImageView) rootview.findViewById(R.id.img_def_4);
            img_def_5 = (ImageView) rootview.findViewById(R.id.img_def_5);

            img_midf_1 = (ImageView) rootview.findViewById(R.id.img_midf_1);
            img_midf_2 = (ImageView) rootview.findViewById(R.id.img_midf_2);
            img_midf_3 = (ImageView) rootview.findViewById(R.id.img_midf_3);
            img_midf_4 = (ImageView) rootview.findViewById(R.id.img_midf_4);
            img_midf_5 = (ImageView) rootview.findViewById(R.id.img_midf_5);

            img_att_1 = (ImageView) rootview.findViewById(R.id.img_att_1);
            img_att_2 = (ImageView) rootview.findViewById(R.id.img_att_2);
            img_att_3 = (ImageView) rootview.findViewById(R.id.img_att_3);

            txv_goal_1_name = (TextView) rootview.findViewById(R.id.txv_goal_1_name);

            txv_def_1_name = (TextView) rootview.findViewById(R.id.txv_def_1_name);
            txv_def_2_name = (TextView) rootview.findViewById(R.id.txv_def_2_name);
            txv_def_3_name = (TextView) rootview.findViewById(R.id.txv_def_3_name);
            txv_def_4_name = (TextView) rootview.findViewById(R.id.txv_def_4_name);
            txv_def_5_name = (TextView) rootview.findViewById(R.id.txv_def_5_name);

            txv_midf_1_name = (TextView) rootview.findViewById(R.id.txv_midf_1_name);
            txv_midf_2_name = (TextView) rootview.findViewById(R.id.txv_midf_2_name);
            txv_midf_3_name = (TextView) rootview.findViewById(R.id.txv_midf_3_name);
            txv_midf_4_name = (TextView) rootview.findViewById(R.id.txv_midf_4_name);
            txv_midf_5_name = (TextView) rootview.findViewById(R.id.txv_midf_5_name);

            txv_att_1_name = (TextView) rootview.findViewById(R.id.txv_att_1_name);
            txv_att_2_name = (TextView) rootview.findViewById(R.id.txv_att_2_name);
            txv_att_3_name = (TextView) rootview.findViewById(R.id.txv_att_3_name);
            txv_joueur_name = (TextView) rootview.findViewById(R.id.txv_joueur_name);
            txv_but = (TextView) rootview.findViewById(R.id.txv_but);
            txv_passe = (TextView) rootview.findViewById(R.id.txv_passe);

            txv_Minutes = (TextView) rootview.findViewById(R.id.txv_minutes);
            txv_age = (TextView) rootview.findViewById(R.id.txv_age);
            txv_position = (TextView) rootview.findViewById(R.id.txv_position);
            txv_mes_dernierPlayer = (TextView) rootview.findViewById(R.id.txv_mes_dernierPlayer);

            //put fonts of text
            txv_goal_1_name.setTypeface(CFFonts.getOpenSansRegular());

            txv_def_1_name.setTypeface(CFFonts.getOpenSansRegular());
            txv_def_2_name.setTypeface(CFFonts.getOpenSansRegular());
            txv_def_3_name.setTypeface(CFFonts.getOpenSansRegular());
            txv_def_4_name.setTypeface(CFFonts.getOpenSansRegular());
            txv_def_5_name.setTypeface(CFFonts.getOpenSansRegular());

            txv_midf_1_name.setTypeface(CFFonts.getOpenSansRegular());
            txv_midf_2_name.setTypeface(CFFonts.getOpenSansRegular());
            txv_midf_3_name.setTypeface(CFFonts.getOpenSansRegular());
            txv_midf_4_name.setTypeface(CFFonts.getOpenSansRegular());
            txv_midf_5_name.setTypeface(CFFonts.getOpenSansRegular());

            txv_att_1_name.setTypeface(CFFonts.getOpenSansRegular());
            txv_att_2_name.setTypeface(CFFonts.getOpenSansRegular());
            txv_att_3_name.setTypeface(CFFonts.getOpenSansRegular());

            txv_mes_dernierPlayer.setTypeface(CFFonts.getOpenSansSemiBold());
            txv_joueur_name.setTypeface(CFFonts.getOpenSansSemiBold());
            txv_but.setTypeface(CFFonts.getOpenSansSemiBold());
            txv_passe.setTypeface(CFFonts.getOpenSansSemiBold());
            txv_Minutes.setTypeface(CFFonts.getOpenSansSemiBold());
            txv_age.setTypeface(CFFonts.getOpenSansSemiBold());
            txv_position.setTypeface(CFFonts.getOpenSansSemiBold());

            //slide title text if too long

            txv_goal_1_name.setSelected(true);

            txv_def_1_name.setSelected(true);
            txv_def_2_name.setSelected(true);
            txv_def_3_name.setSelected(true);
            txv_def_4_name.setSelected(true);
            txv_def_5_name.setSelected(true);

            txv_midf_1_name.setSelected(true);
            txv_midf_2_name.setSelected(true);
            txv_midf_3_name.setSelected(true);
            txv_midf_4_name.setSelected(true);
            txv_midf_5_name.setSelected(true);

            txv_att_1_name.setSelected(true);
            txv_att_2_name.setSelected(true);
            txv_att_3_name.setSelected(true);

            // The listener is set on every slot row, whether or not a player is placed there.
            // onTouch ignores rows that carry no tag.
            ly_goal_1.setOnTouchListener(this);

            ly_def_1.setOnTouchListener(this);
            ly_def_2.setOnTouchListener(this);
            ly_def_3.setOnTouchListener(this);
            ly_def_4.setOnTouchListener(this);
            ly_def_5.setOnTouchListener(this);

            ly_midf_1.setOnTouchListener(this);
            ly_midf_2.setOnTouchListener(this);
            ly_midf_3.setOnTouchListener(this);
            ly_midf_4.setOnTouchListener(this);
            ly_midf_5.setOnTouchListener(this);

            ly_att_1.setOnTouchListener(this);
            ly_att_2.setOnTouchListener(this);
            ly_att_3.setOnTouchListener(this);

            // Must come after every slot row, image and name label above has been found, because
            // this method writes into those fields directly.
            placePlayersOnStadium();

            // A tap on an item's relative_layout child looks up the player at that adapter
            // position in mType.getDetailsTeamsPlayer() and fetches that player's details by id.
            // Taps on other children are ignored.
            mAdapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    //here u get the current position, and the current child
                    switch (view.getId()) {
                        case R.id.relative_layout:
                            try {
                                // getPlayerInfos declares these security exceptions. Here they are
                                // only printed, so after such a failure no loading dialog, warning
                                // or player dialog appears.
                                FragmentTeamsDetails.this.getPlayerInfos(mType.getDetailsTeamsPlayer().get(position).getId());
                            } catch (UnrecoverableKeyException e) {
                                e.printStackTrace();
                            } catch (NoSuchAlgorithmException e) {
                                e.printStackTrace();
                            } catch (KeyStoreException e) {
                                e.printStackTrace();
                            } catch (KeyManagementException e) {
                                e.printStackTrace();
                            }
                            break;

                    }
                }
            });
        }

        //fill details team stats
        if (mType.getType() == 4) {
            // Type 4 shows team totals: goals scored and conceded, matches played, and yellow and
            // red cards.
            rootview = inflater.inflate(R.layout.fragment_detail_teams_stat, container, false);

            TextView buts_marques = (TextView) rootview.findViewById(R.id.buts_marquee);
            TextView buts_encasee = (TextView) rootview.findViewById(R.id.buts_encassee);
            TextView match = (TextView) rootview.findViewById(R.id.matchs);
            TextView cartons_jaunes = (TextView) rootview.findViewById(R.id.cartons_jaunes);
            TextView cartons_rouges = (TextView) rootview.findViewById(R.id.cartons_rouges);

            TextView txv_buts_marques = (TextView) rootview.findViewById(R.id.txv_but_marques);
            TextView txv_buts_encasee = (TextView) rootview.findViewById(R.id.txv_buts_encassee);
            TextView txv_match = (TextView) rootview.findViewById(R.id.txv_matchs);
            TextView txv_cartons_jaunes = (TextView) rootview.findViewById(R.id.txv_cartons_jaunes);
            TextView txv_cartons_rouges = (TextView) rootview.findViewById(R.id.txv_cartons_rouges);

            //put fonts of text
            buts_marques.setTypeface(CFFonts.getOpenSansRegular());
            buts_encasee.setTypeface(CFFonts.getOpenSansRegular());
            match.setTypeface(CFFonts.getOpenSansRegular());
            cartons_jaunes.setTypeface(CFFonts.getOpenSansRegular());
            cartons_rouges.setTypeface(CFFonts.getOpenSansRegular());

            txv_buts_marques.setTypeface(CFFonts.getOpenSansRegular());
            txv_buts_encasee.setTypeface(CFFonts.getOpenSansRegular());
            txv_match.setTypeface(CFFonts.getOpenSansRegular());
            txv_cartons_jaunes.setTypeface(CFFonts.getOpenSansRegular());
            txv_cartons_rouges.setTypeface(CFFonts.getOpenSansRegular());

            // As in type 0, each entry overwrites the same five values, so the last entry of
            // getDetailsTeams is the one shown.
            for (int i = 0; i < mType.getDetailsTeams().size(); i++) {
                txv_buts_marques.setText(mType.getDetailsTeams().get(i).getGoals_scored());
                txv_buts_encasee.setText(mType.getDetailsTeams().get(i).getBcontre());
                txv_match.setText(mType.getDetailsTeams().get(i).getMatch_played());
                txv_cartons_jaunes.setText(mType.getDetailsTeams().get(i).getYcard());
                txv_cartons_rouges.setText(mType.getDetailsTeams().get(i).getRcard());


            }
        }

        //fill details team players statistic
        if (mType.getType() == 3 || mType.getType() == 2) {
            // Types 2 and 3 share one layout and one adapter. The adapter receives mType along
            // with the player list.
            rootview = inflater.inflate(R.layout.fragment_teams_player_details, container, false);
            mRecyclerDetailTeamPlayer = (RecyclerView) rootview.findViewById(R.id.recyclerDetailTeamPlayer);
            mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            mRecyclerDetailTeamPlayer.setLayoutManager(mLinearLayoutManager);

            mPlayerAdapter = new TeamsDetailsPlayerAdapter(getActivity(), mType.getDetailsTeamsPlayer(), mType);
            mRecyclerDetailTeamPlayer.setAdapter(mPlayerAdapter);


            // This follows the same tap flow as the squad list: a tap on relative_layout fetches
            // the player at that position through getPlayerInfos.
            mPlayerAdapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    //here u get the current position, and the current child
                    switch (view.getId()) {
                        case R.id.relative_layout:
                            try {
                                FragmentTeamsDetails.this.getPlayerInfos(mType.getDetailsTeamsPlayer().get(position).getId());
                            } catch (UnrecoverableKeyException e) {
                                e.printStackTrace();
                            } catch (NoSuchAlgorithmException e) {
                                e.printStackTrace();
                            } catch (KeyStoreException e) {
                                e.printStackTrace();
                            } catch (KeyManagementException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            });

        }

        //fill details team match
        if (mType.getType() == 5 || mType.getType() == 6) {
            // Types 5 and 6 share the match list layout. Within each row, the flags and team names
            // open a team screen, and the status area opens a match screen.
            rootview = inflater.inflate(R.layout.fragment_teams_calen_resl_details, container, false);

            mRecyclerMatch = (RecyclerView) rootview.findViewById(R.id.recyclerNextMatch);
            mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            mRecyclerMatch.setLayoutManager(mLinearLayoutManager);
            // The adapter reads mType.getMatchs(), and every handler below indexes that same list
            // by the tapped position.
            mMatchAdapter = new TeamsDetailsMatchAdapter(getActivity(), mType.getMatchs(), mType);
            mRecyclerMatch.setAdapter(mMatchAdapter);

            mMatchAdapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    //here u get the current position, and the current child
                    switch (view.getId()) {


                        //goto teams
                        case R.id.flag_team_away_1:
                            // With isFrench false, the view whose id says away opens the home
                            // team, and the home id opens the away team. With isFrench true, each
                            // id opens the side it names. In both cases a team equal to
                            // mType.getCurrentTeam() is skipped, so tapping the team already on
                            // screen does nothing.
                            if (!Prefs.getBoolean("isFrench", false)) {
                                if (!mType.getCurrentTeam().equals(mType.getMatchs().get(position).getName_team_home())) {

                                    // DetailsTeams receives the short team name under the TeamName
                                    // extra. The fade animations replace the default activity
                                    // transition.
                                    Intent Match1 = new Intent(getActivity(), DetailsTeams.class);
                                    Match1.putExtra("TeamName", mType.getMatchs().get(position).getName_team_home());
                                    startActivity(Match1);
                                    getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);

                                }
                            } else {
                                if (!mType.getCurrentTeam().equals(mType.getMatchs().get(position).getName_team_away())) {

                                    Intent Match1 = new Intent(getActivity(), DetailsTeams.class);
                                    Match1.putExtra("TeamName", mType.getMatchs().get(position).getName_team_away());
                                    startActivity(Match1);
                                    getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                                }
                            }
                            break;

                        // This mirrors the away flag: it opens the away team when isFrench is
                        // false and the home team when it is true, again skipping the current
                        // team.
                        case R.id.flag_team_home_1:
                            if (!Prefs.getBoolean("isFrench", false)) {
                                if (!mType.getCurrentTeam().equals(mType.getMatchs().get(position).getName_team_away())) {

                                    Intent Match1 = new Intent(getActivity(), DetailsTeams.class);
                                    Match1.putExtra("TeamName", mType.getMatchs().get(position).getName_team_away());
                                    startActivity(Match1);
                                    getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);

                                }
                            } else {
                                if (!mType.getCurrentTeam().equals(mType.getMatchs().get(position).getName_team_home())) {

                                    Intent Match1 = new Intent(getActivity(), DetailsTeams.class);
                                    Match1.putExtra("TeamName", mType.getMatchs().get(position).getName_team_home());
                                    startActivity(Match1);
                                    getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);

                                }
                            }
                            break;

                        case R.id.relative_txt_status:
                            // The status area ignores the language setting. It opens the
                            // single-match screen, passing the whole Match under the match extra
                            // as a Serializable.
                            Intent Match1 = new Intent(getActivity(), OneMatch.class);
                            Match1.putExtra("match", (Serializable) mType.getMatchs().get(position));
                            startActivity(Match1);
                            getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);

                            break;

                        // The team-name text uses the same language swap and current-team check as
                        // the flag above it.
                        case R.id.txv_team_away_1:
                            if (!Prefs.getBoolean("isFrench", false)) {
                                if (!mType.getCurrentTeam().equals(mType.getMatchs().get(position).getName_team_home())) {

                                    Intent Match2 = new Intent(getActivity(), DetailsTeams.class);
                                    Match2.putExtra("TeamName", mType.getMatchs().get(position).getName_team_home());
                                    startActivity(Match2);
                                    getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);

                                }
                            } else {
                                if (!mType.getCurrentTeam().equals(mType.getMatchs().get(position).getName_team_away())) {

                                    Intent Match2 = new Intent(getActivity(), DetailsTeams.class);
                                    Match2.putExtra("TeamName", mType.getMatchs().get(position).getName_team_away());
                                    startActivity(Match2);
                                    getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                                }
                            }
                            break;

                        // This mirrors the away name and matches the home flag: it opens the away
                        // team when isFrench is false and the home team when it is true.
                        case R.id.txv_team_home_1:
                            if (!Prefs.getBoolean("isFrench", false)) {
                                if (!mType.getCurrentTeam().equals(mType.getMatchs().get(position).getName_team_away())) {

                                    Intent Match2 = new Intent(getActivity(), DetailsTeams.class);
                                    Match2.putExtra("TeamName", mType.getMatchs().get(position).getName_team_away());
                                    startActivity(Match2);
                                    getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);

                                }
                            } else {
                                if (!mType.getCurrentTeam().equals(mType.getMatchs().get(position).getName_team_home())) {

                                    Intent Match2 = new Intent(getActivity(), DetailsTeams.class);
                                    Match2.putExtra("TeamName", mType.getMatchs().get(position).getName_team_home());
                                    startActivity(Match2);
                                    getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);

                                }
                            }
                            break;

                    }
                }
            });


        }

        // This is the view built by whichever branch matched the type. Fields that belong to the
        // other types stay unset in this fragment.
        return rootview;
    }


    /**
     * Reads the four position lists and the full lineup from mType and only writes visibility,
     * images, names and tags. Rows that no branch touches keep the visibility their layout gives
     * them and carry no tag. Every name label takes charAt(0) of the last name, so each placed
     * player needs a non-empty last name; otherwise a StringIndexOutOfBoundsException ends the
     * method partway through.
     */
    private void placePlayersOnStadium() {

        //one goal available
        if (mType.getMyGoals().size() > 0) {

            // Only the first entry of getMyGoals is shown. For example, last name "Abc" and first
            // name "Def" give the label "A. Def".
            ly_goal_1.setVisibility(View.VISIBLE);

            mManager.loadSVGWithGlideInto(getActivity(), mType.getMyGoals().get(0), img_goal_1);
            txv_goal_1_name.setText(mType.getMyGoals().get(0).getLast_name().charAt(0) + ". " + mType.getMyGoals().get(0).getFirst_name());
            // onTouch later casts this tag back to Player to get the id it fetches.
            ly_goal_1.setTag(mType.getMyGoals().get(0));

        }

        //normal sub available
        if (mType.getMyDefs().size() > 0 && mType.getMyMidfs().size() > 0 && mType.getMyAtts().size() > 0 && mType.getAllLinupPlayer().size() > 0 &&
                mType.getMyMidfs().size() != 2 && mType.getMyMidfs().size() != 6 && mType.getMyDefs().size() != 2 && mType.getMyDefs().size() != 6 && mType.getMyAtts().size() != 4) {
            // This branch needs defenders, midfielders, attackers and the full lineup all
            // non-empty, and it excludes 2 or 6 defenders, 2 or 6 midfielders, and exactly 4
            // attackers. For example, 4 defenders, 3 midfielders and 3 attackers enter here. 4
            // defenders, 2 midfielders and 3 attackers go to the fixed layout further down
            // instead.
            int defsize = mType.getMyDefs().size();
            int midsize = mType.getMyMidfs().size();
            int attaacksize = mType.getMyAtts().size();

            // Cases 1 and 2 set nothing, and a count above 5 matches no case. In those cases the
            // defence rows keep their layout visibility and carry no tag.
            switch (defsize) {
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    // Three defenders take slots 1 to 3 in list order. Slots 4 and 5 are hidden
                    // and get no tag.
                    ly_def_1.setVisibility(View.VISIBLE);
                    ly_def_2.setVisibility(View.VISIBLE);
                    ly_def_3.setVisibility(View.VISIBLE);
                    ly_def_4.setVisibility(View.GONE);
                    ly_def_5.setVisibility(View.GONE);

                    mManager.loadSVGWithGlideInto(getActivity(), mType.getMyDefs().get(0), img_def_1);
                    txv_def_1_name.setText(mType.getMyDefs().get(0).getLast_name().charAt(0) + ". " + mType.getMyDefs().get(0).getFirst_name());

                    mManager.loadSVGWithGlideInto(getActivity(), mType.getMyDefs().get(1), img_def_2);
                    txv_def_2_name.setText(mType.getMyDefs().get(1).getLast_name().charAt(0) + ". " + mType.getMyDefs().get(1).getFirst_name());

                    mManager.loadSVGWithGlideInto(getActivity(), mType.getMyDefs().get(2), img_def_3);
                    txv_def_3_name.setText(mType.getMyDefs().get(2).getLast_name().charAt(0) + ". " + mType.getMyDefs().get(2).getFirst_name());

                    ly_def_1.setTag(mType.getMyDefs().get(0));
                    ly_def_2.setTag(mType.getMyDefs().get(1));
                    ly_def_3.setTag(mType.getMyDefs().get(2));

                    break;
                case 4:

                    // Four defenders take slots 1 to 4 in list order. Only slot 5 is hidden.
                    ly_def_1.setVisibility(View.VISIBLE);
                    ly_def_2.setVisibility(View.VISIBLE);
                    ly_def_3.setVisibility(View.VISIBLE);
                    ly_def_4.setVisibility(View.VISIBLE);
                    ly_def_5.setVisibility(View.GONE);

                    mManager.loadSVGWithGlideInto(getActivity(), mType.getMyDefs().get(0), img_def_1);
                    txv_def_1_name.setText(mType.getMyDefs().get(0).getLast_name().charAt(0) + ". " + mType.getMyDefs().get(0).getFirst_name());

                    mManager.loadSVGWithGlideInto(getActivity(), mType.getMyDefs().get(1), img_def_2);
                    txv_def_2_name.setText(mType.getMyDefs().get(1).getLast_name().charAt(0) + ". " + mType.getMyDefs().get(1).getFirst_name());

                    mManager.loadSVGWithGlideInto(getActivity(), mType.getMyDefs().get(2), img_def_3);
                    txv_def_3_name.setText(mType.getMyDefs().get(2).getLast_name().charAt(0) + ". " + mType.getMyDefs().get(2).getFirst_name());

                    mManager.loadSVGWithGlideInto(getActivity(), mType.getMyDefs().get(3), img_def_4);
                    txv_def_4_name.setText(mType.getMyDefs().get(3).getLast_name().charAt(0) + ". " + mType.getMyDefs().get(3).getFirst_name());

                    ly_def_1.setTag(mType.getMyDefs().get(0));
                    ly_def_2.setTag(mType.getMyDefs().get(1));
                    ly_def_3.setTag(mType.getMyDefs().get(2));
                    ly_def_4.setTag(mType.getMyDefs().get(3));

                    break;

                case 5:
                    // Five defenders fill every defence slot, in list order.
                    ly_def_1.setVisibility(View.VISIBLE);
                    ly_def_2.setVisibility(View.VISIBLE);
                    ly_def_3.setVisibility(View.VISIBLE);
                    ly_def_4.setVisibility(View.VISIBLE);
                    ly_def_5.setVisibility(View.VISIBLE);

                    mManager.loadSVGWithGlideInto(getActivity(), mType.getMyDefs().get(0), img_def_1);
                    txv_def_1_name.setText(mType.getMyDefs().get(0).getLast_name().charAt(0) + ". " + mType.getMyDefs().get(0).getFirst_name());

                    mManager.loadSVGWithGlideInto(getActivity(), mType.getMyDefs().get(1), img_def_2);
                    txv_def_2_name.setText(mType.getMyDefs().get(1).getLast_name().charAt(0) + ". " + mType.getMyDefs().get(1).getFirst_name());

                    mManager.loadSVGWithGlideInto(getActivity(), mType.getMyDefs().get(2), img_def_3);
                    txv_def_3_name.setText(mType.getMyDefs().get(2).getLast_name().charAt(0) + ". " + mType.getMyDefs().get(2).getFirst_name());

                    mManager.loadSVGWithGlideInto(getActivity(), mType.getMyDefs().get(3), img_def_4);
                    txv_def_4_name.setText(mType.getMyDefs().get(3).getLast_name().charAt(0) + ". " + mType.getMyDefs().get(3).getFirst_name());

                    mManager.loadSVGWithGlideInto(getActivity(), mType.getMyDefs().get(4), img_def_5);
                    txv_def_5_name.setText(mType.getMyDefs().get(4).getLast_name().charAt(0) + ". " + mType.getMyDefs().get(4).getFirst_name());

                    ly_def_1.setTag(mType.getMyDefs().get(0));
                    ly_def_2.setTag(mType.getMyDefs().get(1));
                    ly_def_3.setTag(mType.getMyDefs().get(2));
                    ly_def_4.setTag(mType.getMyDefs().get(3));
                    ly_def_5.setTag(mType.getMyDefs().get(4));

                    break;
            }
            // Midfield follows the same rule as defence: a count of 1 or 2 sets nothing, 3 to 5
            // fill that many slots in list order and hide the rest, and more than 5 matches no
            // case.
            switch (midsize) {
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    ly_midf_1.setVisibility(View.VISIBLE);
                    ly_midf_2.setVisibility(View.VISIBLE);
                    ly_midf_3.setVisibility(View.VISIBLE);
                    ly_midf_4.setVisibility(View.GONE);
                    ly_midf_5.setVisibility(View.GONE);

                    mManager.loadSVGWithGlideInto(getActivity(), mType.getMyMidfs().get(0), img_midf_1);
                    txv_midf_1_name.setText(mType.getMyMidfs().get(0).getLast_name().charAt(0) + ". " + mType.getMyMidfs().get(0).getFirst_name());

                    mManager.loadSVGWithGlideInto(getActivity(), mType.getMyMidfs().get(1), img_midf_2);
                    txv_midf_2_name.setText(mType.getMyMidfs().get(1).getLast_name().charAt(0) + ". " + mType.getMyMidfs().get(1).getFirst_name());

                    mManager.loadSVGWithGlideInto(getActivity(), mType.getMyMidfs().get(2), img_midf_3);
                    txv_midf_3_name.setText(mType.getMyMidfs().get(2).getLast_name().charAt(0) + ". " + mType.getMyMidfs().get(2).getFirst_name());

                    ly_midf_1.setTag(mType.getMyMidfs().get(0));
                    ly_midf_2.setTag(mType.getMyMidfs().get(1));
                    ly_midf_3.setTag(mType.getMyMidfs().get(2));

                    break;
                case 4:

                    ly_midf_1.setVisibility(View.VISIBLE);
                    ly_midf_2.setVisibility(View.VISIBLE);
                    ly_midf_3.setVisibility(View.VISIBLE);
                    ly_midf_4.setVisibility(View.VISIBLE);
                    ly_midf_5.setVisibility(View.GONE);

                    mManager.loadSVGWithGlideInto(getActivity(), mType.getMyMidfs().get(0), img_midf_1);
                    txv_midf_1_name.setText(mType.getMyMidfs().get(0).getLast_name().charAt(0) + ". " + mType.getMyMidfs().get(0).getFirst_name());

                    mManager.loadSVGWithGlideInto(getActivity(), mType.getMyMidfs().get(1), img_midf_2);
                    txv_midf_2_name.setText(mType.getMyMidfs().get(1).getLast_name().charAt(0) + ". " + mType.getMyMidfs().get(1).getFirst_name());

                    mManager.loadSVGWithGlideInto(getActivity(), mType.getMyMidfs().get(2), img_midf_3);
                    txv_midf_3_name.setText(mType.getMyMidfs().get(2).getLast_name().charAt(0) + ". " + mType.getMyMidfs().get(2).getFirst_name());

                    mManager.loadSVGWithGlideInto(getActivity(), mType.getMyMidfs().get(3), img_midf_4);
                    txv_midf_4_name.setText(mType.getMyMidfs().get(3).getLast_name().charAt(0) + ". " + mType.getMyMidfs().get(3).getFirst_name());

                    ly_midf_1.setTag(mType.getMyMidfs().get(0));
                    ly_midf_2.setTag(mType.getMyMidfs().get(1));
                    ly_midf_3.setTag(mType.getMyMidfs().get(2));
                    ly_midf_4.setTag(mType.getMyMidfs().get(3));
                    break;
                case 5:

                    ly_midf_1.setVisibility(View.VISIBLE);
                    ly_midf_2.setVisibility(View.VISIBLE);
                    ly_midf_3.setVisibility(View.VISIBLE);
                    ly_midf_4.setVisibility(View.VISIBLE);
                    ly_midf_5.setVisibility(View.VISIBLE);

                    mManager.loadSVGWithGlideInto(getActivity(), mType.getMyMidfs().get(0), img_midf_1);
                    txv_midf_1_name.setText(mType.getMyMidfs().get(0).getLast_name().charAt(0) + ". " + mType.getMyMidfs().get(0).getFirst_name());

                    mManager.loadSVGWithGlideInto(getActivity(), mType.getMyMidfs().get(1), img_midf_2);
                    txv_midf_2_name.setText(mType.getMyMidfs().get(1).getLast_name().charAt(0) + ". " + mType.getMyMidfs().get(1).getFirst_name());

                    mManager.loadSVGWithGlideInto(getActivity(), mType.getMyMidfs().get(2), img_midf_3);
                    txv_midf_3_name.setText(mType.getMyMidfs().get(2).getLast_name().charAt(0) + ". " + mType.getMyMidfs().get(2).getFirst_name());

                    mManager.loadSVGWithGlideInto(getActivity(), mType.getMyMidfs().get(3), img_midf_4);
                    txv_midf_4_name.setText(mType.getMyMidfs().get(3).getLast_name().charAt(0) + ". " + mType.getMyMidfs().get(3).getFirst_name());

                    mManager.loadSVGWithGlideInto(getActivity(), mType.getMyMidfs().get(4), img_midf_5);
                    txv_midf_5_name.setText(mType.getMyMidfs().get(4).getLast_name().charAt(0) + ". " + mType.getMyMidfs().get(4).getFirst_name());

                    ly_midf_1.setTag(mType.getMyMidfs().get(0));
                    ly_midf_2.setTag(mType.getMyMidfs().get(1));
                    ly_midf_3.setTag(mType.getMyMidfs().get(2));
                    ly_midf_4.setTag(mType.getMyMidfs().get(3));
                    ly_midf_5.setTag(mType.getMyMidfs().get(4));

                    break;
            }
            // For attackers, the count decides how many of the three attack slots are shown,
            // filled in list order. The else branch hides all three attack rows.
            if (mType.getMyAtts().size() > 0) {
                switch (attaacksize) {
                    case 1:

                        // One attacker takes slot 1, and slots 2 and 3 are hidden.
                        ly_att_1.setVisibility(View.VISIBLE);
                        ly_att_3.setVisibility(View.GONE);
                        ly_att_2.setVisibility(View.GONE);

                        mManager.loadSVGWithGlideInto(getActivity(), mType.getMyAtts().get(0), img_att_1);
                        txv_att_1_name.setText(mType.getMyAtts().get(0).getLast_name().charAt(0) + ". " + mType.getMyAtts().get(0).getFirst_name());

                        ly_att_1.setTag(mType.getMyAtts().get(0));

                        break;
                    case 2:

                        // Two attackers take slots 1 and 2, and slot 3 is hidden.
                        ly_att_1.setVisibility(View.VISIBLE);
                        ly_att_2.setVisibility(View.VISIBLE);
                        ly_att_3.setVisibility(View.GONE);

                        mManager.loadSVGWithGlideInto(getActivity(), mType.getMyAtts().get(0), img_att_1);
                        txv_att_1_name.setText(mType.getMyAtts().get(0).getLast_name().charAt(0) + ". " + mType.getMyAtts().get(0).getFirst_name());

                        mManager.loadSVGWithGlideInto(getActivity(), mType.getMyAtts().get(1), img_att_2);
                        txv_att_2_name.setText(mType.getMyAtts().get(1).getLast_name().charAt(0) + ". " + mType.getMyAtts().get(1).getFirst_name());


                        ly_att_1.setTag(mType.getMyAtts().get(0));
                        ly_att_2.setTag(mType.getMyAtts().get(1));


                        break;
                    case 3:

                        // Three attackers fill all three attack slots.
                        ly_att_1.setVisibility(View.VISIBLE);
                        ly_att_2.setVisibility(View.VISIBLE);
                        ly_att_3.setVisibility(View.VISIBLE);

                        mManager.loadSVGWithGlideInto(getActivity(), mType.getMyAtts().get(0), img_att_1);
                        txv_att_1_name.setText(mType.getMyAtts().get(0).getLast_name().charAt(0) + ". " + mType.getMyAtts().get(0).getFirst_name());

                        mManager.loadSVGWithGlideInto(getActivity(), mType.getMyAtts().get(1), img_att_2);
                        txv_att_2_name.setText(mType.getMyAtts().get(1).getLast_name().charAt(0) + ". " + mType.getMyAtts().get(1).getFirst_name());

                        mManager.loadSVGWithGlideInto(getActivity(), mType.getMyAtts().get(2), img_att_3);
                        txv_att_3_name.setText(mType.getMyAtts().get(2).getLast_name().charAt(0) + ". " + mType.getMyAtts().get(2).getFirst_name());

                        ly_att_1.setTag(mType.getMyAtts().get(0));
                        ly_att_2.setTag(mType.getMyAtts().get(1));
                        ly_att_3.setTag(mType.getMyAtts().get(2));

                        break;
                    case 4:

                        // There are only three attack slots, so this case puts the fourth attacker
                        // into midfield slot 4. That replaces the image, name and tag the midfield
                        // step may have put there and makes that row visible.
                        ly_att_1.setVisibility(View.VISIBLE);
                        ly_att_2.setVisibility(View.VISIBLE);
                        ly_att_3.setVisibility(View.VISIBLE);
                        ly_midf_4.setVisibility(View.VISIBLE);

                        mManager.loadSVGWithGlideInto(getActivity(), mType.getMyAtts().get(0), img_att_1);
                        txv_att_1_name.setText(mType.getMyAtts().get(0).getLast_name().charAt(0) + ". " + mType.getMyAtts().get(0).getFirst_name());

                        mManager.loadSVGWithGlideInto(getActivity(), mType.getMyAtts().get(1), img_att_2);
                        txv_att_2_name.setText(mType.getMyAtts().get(1).getLast_name().charAt(0) + ". " + mType.getMyAtts().get(1).getFirst_name());

                        mManager.loadSVGWithGlideInto(getActivity(), mType.getMyAtts().get(2), img_att_3);
                        txv_att_3_name.setText(mType.getMyAtts().get(2).getLast_name().charAt(0) + ". " + mType.getMyAtts().get(2).getFirst_name());

                        mManager.loadSVGWithGlideInto(getActivity(), mType.getMyAtts().get(3), img_midf_4);
                        txv_midf_4_name.setText(mType.getMyAtts().get(3).getLast_name().charAt(0) + ". " + mType.getMyAtts().get(3).getFirst_name());

                        ly_att_1.setTag(mType.getMyAtts().get(0));
                        ly_att_2.setTag(mType.getMyAtts().get(1));
                        ly_att_3.setTag(mType.getMyAtts().get(2));
                        ly_midf_4.setTag(mType.getMyAtts().get(3));

                        break;
                }
            } else {
                ly_att_1.setVisibility(View.GONE);
                ly_att_2.setVisibility(View.GONE);
                ly_att_3.setVisibility(View.GONE);
            }
            //unusual formation: place the first eleven lineup players in a fixed layout
        } else if (mType.getMyMidfs().size() > 0 && mType.getMyDefs().size() > 0 && mType.getMyAtts().size() > 0 && mType.getAllLinupPlayer().size() > 0 && (mType.getMyMidfs().size() == 2 || mType.getMyMidfs().size() == 6 || mType.getMyDefs().size() == 2 || mType.getMyDefs().size() == 6 || mType.getMyAtts().size() == 4)) {

            // The shape is 1-4-4-2 whatever the real counts. Lineup index 0 goes to goal, 1 to 4
            // to defence, 5 to 8 to midfield, and 9 and 10 to attack. The lineup must hold at
            // least 11 players, or get(10) throws IndexOutOfBoundsException. For example, 6
            // defenders, 3 midfielders and 1 attacker land here and are drawn as four, four and
            // two purely by list order.
            ly_goal_1.setVisibility(View.VISIBLE);

            ly_def_1.setVisibility(View.VISIBLE);
            ly_def_2.setVisibility(View.VISIBLE);
            ly_def_3.setVisibility(View.VISIBLE);
            ly_def_4.setVisibility(View.VISIBLE);
            ly_def_5.setVisibility(View.GONE);

            ly_midf_1.setVisibility(View.VISIBLE);
            ly_midf_2.setVisibility(View.VISIBLE);
            ly_midf_3.setVisibility(View.VISIBLE);
            ly_midf_4.setVisibility(View.VISIBLE);
            ly_midf_5.setVisibility(View.GONE);

            ly_att_1.setVisibility(View.VISIBLE);
            ly_att_2.setVisibility(View.VISIBLE);
            ly_att_3.setVisibility(View.GONE);


            // The goalkeeper slot is rewritten here from the full lineup, replacing the image,
            // name and tag set from getMyGoals at the top of the method.
            mManager.loadSVGWithGlideInto(getActivity(), mType.getAllLinupPlayer().get(0), img_goal_1);
            txv_goal_1_name.setText(mType.getAllLinupPlayer().get(0).getLast_name().charAt(0) + ". " + mType.getAllLinupPlayer().get(0).getFirst_name());

            mManager.loadSVGWithGlideInto(getActivity(), mType.getAllLinupPlayer().get(1), img_def_1);
            txv_def_1_name.setText(mType.getAllLinupPlayer().get(1).getLast_name().charAt(0) + ". " + mType.getAllLinupPlayer().get(1).getFirst_name());

            mManager.loadSVGWithGlideInto(getActivity(), mType.getAllLinupPlayer().get(2), img_def_2);
            txv_def_2_name.setText(mType.getAllLinupPlayer().get(2).getLast_name().charAt(0) + ". " + mType.getAllLinupPlayer().get(2).getFirst_name());

            mManager.loadSVGWithGlideInto(getActivity(), mType.getAllLinupPlayer().get(3), img_def_3);
            txv_def_3_name.setText(mType.getAllLinupPlayer().get(3).getLast_name().charAt(0) + ". " + mType.getAllLinupPlayer().get(3).getFirst_name());

            mManager.loadSVGWithGlideInto(getActivity(), mType.getAllLinupPlayer().get(4), img_def_4);
            txv_def_4_name.setText(mType.getAllLinupPlayer().get(4).getLast_name().charAt(0) + ". " + mType.getAllLinupPlayer().get(4).getFirst_name());


            mManager.loadSVGWithGlideInto(getActivity(), mType.getAllLinupPlayer().get(5), img_midf_1);
            txv_midf_1_name.setText(mType.getAllLinupPlayer().get(5).getLast_name().charAt(0) + ". " + mType.getAllLinupPlayer().get(5).getFirst_name());

            mManager.loadSVGWithGlideInto(getActivity(), mType.getAllLinupPlayer().get(6), img_midf_2);
            txv_midf_2_name.setText(mType.getAllLinupPlayer().get(6).getLast_name().charAt(0) + ". " + mType.getAllLinupPlayer().get(6).getFirst_name());

            mManager.loadSVGWithGlideInto(getActivity(), mType.getAllLinupPlayer().get(7), img_midf_3);
            txv_midf_3_name.setText(mType.getAllLinupPlayer().get(7).getLast_name().charAt(0) + ". " + mType.getAllLinupPlayer().get(7).getFirst_name());

            mManager.loadSVGWithGlideInto(getActivity(), mType.getAllLinupPlayer().get(8), img_midf_4);
            txv_midf_4_name.setText(mType.getAllLinupPlayer().get(8).getLast_name().charAt(0) + ". " + mType.getAllLinupPlayer().get(8).getFirst_name());


            mManager.loadSVGWithGlideInto(getActivity(), mType.getAllLinupPlayer().get(9), img_att_1);
            txv_att_1_name.setText(mType.getAllLinupPlayer().get(9).getLast_name().charAt(0) + ". " + mType.getAllLinupPlayer().get(9).getFirst_name());

            mManager.loadSVGWithGlideInto(getActivity(), mType.getAllLinupPlayer().get(10), img_att_2);
            txv_att_2_name.setText(mType.getAllLinupPlayer().get(10).getLast_name().charAt(0) + ". " + mType.getAllLinupPlayer().get(10).getFirst_name());

            // The tags follow the same index-to-slot mapping as the images and names, so tapping a
            // slot opens the player whose name is shown on it.
            ly_goal_1.setTag(mType.getAllLinupPlayer().get(0));

            ly_def_1.setTag(mType.getAllLinupPlayer().get(1));
            ly_def_2.setTag(mType.getAllLinupPlayer().get(2));
            ly_def_3.setTag(mType.getAllLinupPlayer().get(3));
            ly_def_4.setTag(mType.getAllLinupPlayer().get(4));

            ly_midf_1.setTag(mType.getAllLinupPlayer().get(5));
            ly_midf_2.setTag(mType.getAllLinupPlayer().get(6));
            ly_midf_3.setTag(mType.getAllLinupPlayer().get(7));
            ly_midf_4.setTag(mType.getAllLinupPlayer().get(8));

            ly_att_1.setTag(mType.getAllLinupPlayer().get(9));
            ly_att_2.setTag(mType.getAllLinupPlayer().get(10));
        }
    }

    /**
     * Returns true for every event, including ACTION_DOWN. A touch listener that returns false on
     * ACTION_DOWN receives no further events of that gesture, so consuming it is what lets
     * ACTION_UP arrive here. The request fires on finger lift without checking movement, so
     * lifting after a drag that started on a tagged slot also fetches that player.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // A row that placePlayersOnStadium never tagged has no Player, so a tap on it does nothing.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP && view.getTag() != null) {
            try {
                // The tag on a slot row is always a Player set by placePlayersOnStadium. Its
                // string id goes straight into the request.
                getPlayerInfos(((Player) view.getTag()).getId());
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
        return true;
    }


    /**
     * Runs asynchronously: it returns once the request is started, and the result arrives in the
     * handler callbacks. Those callbacks show a progress dialog, then either the player dialog or
     * a warning. The checked security exceptions are declared here rather than handled, so each of
     * the three callers in this fragment catches and prints them.
     */
    public void getPlayerInfos(String ID_PLAYER) throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {

        // A new client is built for each request, using mManager's current access token and the
        // API language.
        final CFRestClient mClient = new CFRestClient(mManager.getAccessToken());
        // The response handler uses getActivity(), getString() and getFragmentManager(), so each
        // callback stops after dismissing its dialog once the fragment has left.
        mClient.get(mClient.APISinglePlayer(ID_PLAYER, mManager.getLanguageForAPI()), null, new JsonHttpResponseHandler() {

            // This field shadows the fragment's loading field. onStart assigns it, and every
            // failure and success path dismisses it, so those callbacks rely on onStart having run
            // first.
            public SweetAlertDialog loading;

            @Override
            public void onStart() {

                super.onStart();
                // Logs the request URL, which is rebuilt here from the same id and language as the
                // request itself.
                XLog.Log.e("PLAYER URL", mClient.APISinglePlayer(ID_PLAYER, mManager.getLanguageForAPI()));
                loading = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
                // The dialog cannot be cancelled, so it stays until one of the failure callbacks
                // or the success callback dismisses it.
                loading.setCancelable(false);
                loading.setTitleText(getString(R.string.loading_player_infos));
                loading.getProgressHelper().setBarColor(getResources().getColor(R.color.redCoaching));
                loading.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        // This runs once the dialog is on screen and its title_text view can be
                        // found. It sets the title to 17sp, light type and centred text.
                        TextView text = (TextView) ((SweetAlertDialog) dialogInterface).findViewById(R.id.title_text);
                        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        text.setTypeface(CFFonts.getOpenSansLight());
                        text.setGravity(Gravity.CENTER);
                    }

                });
                loading.show();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                super.onFailure(statusCode, headers, throwable, errorResponse);

                // This overload receives the error body parsed as a JSON object, which the log
                // records as text.
                XLog.Log.e("RESPONSE", "failure with msg : " + errorResponse);
                loading.dismiss();
                if (getActivity() == null) return;
                // Both failure overloads end in the same connection warning through mManager.
                mManager.showWarning(getActivity(), getString(R.string.connexion_problem));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                // This overload receives the error body as raw text, which is logged together with
                // the HTTP status code.
                super.onFailure(statusCode, headers, responseString, throwable);
                loading.dismiss();
                XLog.Log.e("RESPONSE", "failure with msg : " + responseString + " / statusCode : " + statusCode);
                if (getActivity() == null) return;
                mManager.showWarning(getActivity(), getString(R.string.connexion_problem));

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                loading.dismiss();
                if (getActivity() == null) return;

                try {
                    // status is read as a string and compared with true ignoring case. A JSON
                    // boolean true comes back from getString as "true" and passes; any other value
                    // shows the connection warning. A missing status key throws JSONException into
                    // the catch at the end.
                    if (response.getString("status").equalsIgnoreCase("true")) {


                        XLog.Log.e("RESPONSE TRUE", "" + response);
                        // Every key below except ref_status is read with getString, getJSONObject
                        // or getJSONArray, which throw JSONException when the key is missing. That
                        // skips the rest of the block, so no player dialog opens.
                        JSONObject jData = response.getJSONObject("data");

                        Player player = new Player();
                        player.setId(jData.getString("id_player"));
                        player.setLast_name(jData.getString("lastname"));
                        player.setFirst_name(jData.getString("firstname"));
                        player.setName_team(jData.getString("name_team"));
                        player.setFull_name_team(jData.getString("full_name_team"));
                        player.setRef_position(jData.getString("ref_position"));
                        player.setPrice(jData.getString("amount_price"));

                        // ref_status alone has its own catch, so a response without it still
                        // produces a player, just with no status set.
                        try {
                            player.setRef_status(jData.getString("ref_status"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // getString renders a JSON null as the text null, and replaceAll turns
                        // that into 0, so a null statistic displays as 0. replaceAll replaces the
                        // substring anywhere in the value, not only when it is the whole value.
                        player.setMinutesPlayed(jData.getJSONObject("player_statistic").getString("minutes_played").replaceAll("null", "0"));

                        player.setAssists(jData.getJSONObject("player_statistic").getString("assists").replaceAll("null", "0"));
                        player.setGoals_scored(jData.getJSONObject("player_statistic").getString("goals_scored").replaceAll("null", "0"));
                        player.setGoals_conceded(jData.getJSONObject("player_statistic").getString("goals_conceded").replaceAll("null", "0"));

                        player.setOwn_goals(jData.getJSONObject("player_statistic").getString("own_goals").replaceAll("null", "0"));

                        player.setPenalities_saved(jData.getJSONObject("player_statistic").getString("penalities_saved").replaceAll("null", "0"));
                        player.setPenalities_missed(jData.getJSONObject("player_statistic").getString("penalities_missed").replaceAll("null", "0"));

                        player.setYellow_cards(jData.getJSONObject("player_statistic").getString("yellow_cards").replaceAll("null", "0"));
                        player.setRed_cards(jData.getJSONObject("player_statistic").getString("red_cards").replaceAll("null", "0"));
                        player.setPenalties_caused(jData.getJSONObject("player_statistic").getString("penalties_caused").replaceAll("null", "0"));
                        player.setClean_sheets(jData.getJSONObject("player_statistic").getString("clean_sheets").replaceAll("null", "0"));
                        player.setPenalties_committed(jData.getJSONObject("player_statistic").getString("penalties_committed").replaceAll("null", "0"));

                        player.setPlayer_points(jData.getString("total_point"));
                        // Both the main and the backup photo URLs are built by CFRestClient from
                        // the same photo value.
                        player.setPhoto(CFRestClient.getPlayerPhoto(jData.getString("photo")));
                        player.setPhotoBackup(CFRestClient.getPlayerPhotoBackup(jData.getString("photo")));

                        //check if height = 0 or unknown set unavailable
                        if (jData.getString("height").equalsIgnoreCase("null") || jData.getString("height").equalsIgnoreCase("0") || jData.getString("height").equalsIgnoreCase("0.0")) {

                            player.setHeight(getString(R.string.unavailable));
                        } else {
                            player.setHeight(jData.getString("height").replaceAll("null", getString(R.string.unavailable)));
                        }

                        // A null birth date becomes 0, which splits into a single part and so
                        // takes the unavailable branch just below.
                        String date_birth = jData.getString("date_birth").replaceAll("null", "0");

                        //unknown or incomplete birth date: age unavailable
                        if (date_birth.split("-").length < 3) {
                            player.setAge(getString(R.string.unavailable));
                        } else {
                            // The three dash-separated parts become year, month and day in that
                            // order. Integer.valueOf needs each part to be a plain integer, or it
                            // throws NumberFormatException.
                            int year = Integer.valueOf(date_birth.split("-")[0]);
                            int month = Integer.valueOf(date_birth.split("-")[1]);
                            int day = Integer.valueOf(date_birth.split("-")[2]);

                            //if age is above 40 (e.g. unknown year of birth), set age unavailable
                            if (mManager.getAge(year, month, day) > 40) {
                                player.setAge(getString(R.string.unavailable));
                            } else {
                                // The age is followed directly by the years string resource; for
                                // example, 27 prints as 27 with that suffix. getAge runs a second
                                // time here with the same arguments as the check above.
                                player.setAge(mManager.getAge(year, month, day) + getString(R.string.years));
                            }
                        }

                        player.setLast_performance(jData.getString("last_performance"));
                        SimpleDateFormat sdf;
                        // One formatter, with pattern yyyy-MM-dd HH:mm:ss and the French locale,
                        // is shared by the up to three date parses below.
                        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE);

                        //previous match
                        JSONArray prev_match = jData.getJSONArray("prev_match");
                        // Only the first entry is read, and an empty array leaves last_match
                        // unset. Unlike the upcoming matches, the previous match also stores both
                        // goal counts.
                        if (prev_match.length() > 0) {
                            Match match = new Match();
                            match.setId(prev_match.getJSONObject(0).getString("id_game"));
                            match.setName_team_home(prev_match.getJSONObject(0).getString("name_team_home"));
                            match.setName_team_away(prev_match.getJSONObject(0).getString("name_team_away"));
                            match.setFull_name_team_home(prev_match.getJSONObject(0).getString("full_name_team_home"));
                            match.setFull_name_team_away(prev_match.getJSONObject(0).getString("full_name_team_away"));
                            match.setGoal_home_team(prev_match.getJSONObject(0).getString("goal_home_team"));
                            match.setGoal_away_team(prev_match.getJSONObject(0).getString("goal_away_team"));

                            // The date starts as the current time and keeps it if date_game fails
                            // to parse, so an unparseable date shows as now instead of aborting
                            // the player.
                            Date date = new Date();

                            try {
                                date = sdf.parse(prev_match.getJSONObject(0).getString("date_game"));

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            match.setDate_game(date);
                            player.setLast_match(match);
                        }

                        //next matches (up to two)
                        JSONArray next_match = jData.getJSONArray("next_match");
                        // The first upcoming match goes to next_match_1, and a second one, if
                        // present, to next_match_2. Any further entries are ignored.
                        if (next_match.length() > 0) {
                            Match match1 = new Match();
                            match1.setId(next_match.getJSONObject(0).getString("id_game"));
                            match1.setName_team_home(next_match.getJSONObject(0).getString("name_team_home"));
                            match1.setName_team_away(next_match.getJSONObject(0).getString("name_team_away"));
                            match1.setFull_name_team_home(next_match.getJSONObject(0).getString("full_name_team_home"));
                            match1.setFull_name_team_away(next_match.getJSONObject(0).getString("full_name_team_away"));

                            Date date1 = new Date();

                            try {
                                date1 = sdf.parse(next_match.getJSONObject(0).getString("date_game"));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            match1.setDate_game(date1);
                            player.setNext_match_1(match1);

                            // A second upcoming match is read only when the array has more than
                            // one entry, using the same fields and date fallback as the first.
                            if (next_match.length() > 1) {
                                Match match2 = new Match();
                                match2.setId(next_match.getJSONObject(1).getString("id_game"));
                                match2.setName_team_home(next_match.getJSONObject(1).getString("name_team_home"));
                                match2.setName_team_away(next_match.getJSONObject(1).getString("name_team_away"));
                                match2.setFull_name_team_home(next_match.getJSONObject(1).getString("full_name_team_home"));
                                match2.setFull_name_team_away(next_match.getJSONObject(1).getString("full_name_team_away"));

                                Date date2 = new Date();

                                try {
                                    date2 = sdf.parse(next_match.getJSONObject(1).getString("date_game"));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                match2.setDate_game(date2);
                                player.setNext_match_2(match2);
                            }
                        }


                        // This point is reached only after every required field above has parsed.
                        // The player dialog is then shown through this fragment's fragment manager
                        // with the tag dialog.
                        DialogFragPlayerDetails.newInstance(player).show(getFragmentManager(), "dialog");

                    } else {
                        mManager.showWarning(getActivity(), getString(R.string.connexion_problem));
                    }
                } catch (JSONException e) {
                    // Every JSONException from the block above ends here, including a missing
                    // status or data key. In each such case the user sees the expired-player
                    // warning.
                    e.printStackTrace();
                    //if expired account
                    mManager.showWarning(getActivity(), getString(R.string.player_expired));
                }

            }

            @Override
            public void onFinish() {
                // onFinish only logs. Closing the progress dialog is left to the success and
                // failure callbacks.
                XLog.Log.e("RESPONSE", "finish ");
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
