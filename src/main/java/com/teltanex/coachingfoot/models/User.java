/*
 * Holds one player's data in plain fields with no logic beyond storing and returning them. The two
 * long constructors fill the account, last-matchday, money, team, ability, counter and matchday
 * fields in one call, the shorter one by delegating to the longer with a null password. The
 * ranking and challenge fields are outside both constructors and get values only through their
 * setters, so a User starts from the no-argument constructor when only those and a few names are
 * known.
 */
package com.teltanex.coachingfoot.models;

import java.io.Serializable;

/**
 * The signed-in user (built from the login answer) or another player of the game (a league's top
 * users, a challenger, a random opponent), for which only some setters run and the rest stays
 * null, 0 or false. Serializable because a Challenge holds one.
 */
public class User implements Serializable{
    /**
     * The identity fields that also have setters (id, names, email, avatar, sex) are the ones a
     * partial User can be given after the no-argument constructor.
     */
    private String userId;
    private String firstName;
    private String lastName;
    private String userName;
    /**
     * Stays null for a User built by the shorter constructor or the no-argument one; only the
     * longer constructor stores it.
     */
    private String password;
    private String email;
    private String phone;
    private String country;
    private String city;
    private String avatar;
    private String birthday;
    private String sex;
    private String token;

    /**
     * The matchday number is kept as the server's text, while its points, ranking and penalties
     * are numbers.
     */
    private String numberMatchday;
    /**
     * Primitive numbers default to 0, so on a partial User a zero here can't be told apart from a
     * real zero score.
     */
    private int pointsLastMatchday;
    private int rankingLastMatchday;
    private int penalitesLastMatchday;
    private int globalPoints;
    private int averageScore;
    private int money;
    /**
     * The only float field; money beside it is an int.
     */
    private float budget;

    private String nameFavoriteTeam;
    private String fullNameFavoriteTeam;
    private String nameTeam;

    /**
     * Default false; unlike endSeason and the counters below, these two have setters, so they can
     * change without building a new User.
     */
    private boolean hasAbilitySecureCaptain;
    private boolean hasAbilityUnlimitedTransfers;
    private boolean endSeason;
    private int nbInvitationChallenge;
    private int nbLiveMatch;

    /**
     * registred_matchday is text and the two others are numbers, so callers parse it before
     * comparing.
     */
    private int caculated_matchday;
    private String registred_matchday;
    /**
     * None of the three has a setter, so they change only by building a new User; for example
     * registred_matchday "5" needs Integer.parseInt to become 5 before it meets current_matchday,
     * and null or non-numeric text throws there.
     */
    private int current_matchday;

    // Filled for the users of a league ranking
    private String user_points;
    private String rank;
    private String type_challenge;
    /**
     * Two separate challenge ids with their own setters; both start null and either may stay null
     * when only the other is set.
     */
    private String id_received_challenge;
    private String id_sent_challenge;

    // Filled for the random opponents of the challenges screen
    private String nbre_win_challenge;
    private String nbre_lose_challenge;
    private String nbre_nul_challenge;

    /**
     * Leaves every String null, every int 0, budget 0f and every boolean false until setters fill
     * what the caller knows.
     */
    public User() {
    }

    /**
     * The session user without a password, as built after a reconnection. The order here is
     * strict: many neighbouring parameters are Strings or ints.
     */
    public User(String userId, String firstName, String lastName, String userName, String email,
                String phone, String country, String city, String avatar, String birthday,
                String sex, String token, String numberMatchday, int pointsLastMatchday,
                int rankingLastMatchday, int penalitesLastMatchday, int globalPoints,
                int averageScore, int money, float budget, String nameFavoriteTeam,
                String fullNameFavoriteTeam, String nameTeam, boolean hasAbilitySecureCaptain,
                boolean hasAbilityUnlimitedTransfers, boolean endSeason, int nbInvitationChallenge,
                int nbLiveMatch, int caculated_matchday, String registred_matchday,
                int current_matchday) {
        // Passes null in the password slot and the rest in the same order, so a new field must be
        // added to both signatures and to this call together.
        this(userId, firstName, lastName, userName, null, email, phone, country, city, avatar,
                birthday, sex, token, numberMatchday, pointsLastMatchday, rankingLastMatchday,
                penalitesLastMatchday, globalPoints, averageScore, money, budget, nameFavoriteTeam,
                fullNameFavoriteTeam, nameTeam, hasAbilitySecureCaptain,
                hasAbilityUnlimitedTransfers, endSeason, nbInvitationChallenge, nbLiveMatch,
                caculated_matchday, registred_matchday, current_matchday);
    }

    /**
     * The session user as built at login; the password comes fifth, after the user name.
     */
    public User(String userId, String firstName, String lastName, String userName, String password,
                String email, String phone, String country, String city, String avatar,
                String birthday, String sex, String token, String numberMatchday,
                int pointsLastMatchday, int rankingLastMatchday, int penalitesLastMatchday,
                int globalPoints, int averageScore, int money, float budget,
                String nameFavoriteTeam, String fullNameFavoriteTeam, String nameTeam,
                boolean hasAbilitySecureCaptain, boolean hasAbilityUnlimitedTransfers,
                boolean endSeason, int nbInvitationChallenge, int nbLiveMatch,
                int caculated_matchday, String registred_matchday, int current_matchday) {
        // Copies each argument as given, with no null checks, trimming or parsing; the ranking and
        // challenge fields keep their defaults.
        this.userId = userId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.userName = userName;
        this.password = password;
        this.email = email;
        this.phone = phone;
        this.country = country;
        this.city = city;
        this.avatar = avatar;
        this.birthday = birthday;
        this.sex = sex;
        this.token = token;
        this.numberMatchday = numberMatchday;
        this.pointsLastMatchday = pointsLastMatchday;
        this.rankingLastMatchday = rankingLastMatchday;
        this.penalitesLastMatchday = penalitesLastMatchday;
        this.globalPoints = globalPoints;
        this.averageScore = averageScore;
        this.money = money;
        this.budget = budget;
        this.nameFavoriteTeam = nameFavoriteTeam;
        this.fullNameFavoriteTeam = fullNameFavoriteTeam;
        this.nameTeam = nameTeam;
        this.hasAbilitySecureCaptain = hasAbilitySecureCaptain;
        this.hasAbilityUnlimitedTransfers = hasAbilityUnlimitedTransfers;
        this.endSeason = endSeason;
        this.nbInvitationChallenge = nbInvitationChallenge;
        this.nbLiveMatch = nbLiveMatch;
        this.caculated_matchday = caculated_matchday;
        this.registred_matchday = registred_matchday;
        this.current_matchday = current_matchday;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * Text, unlike the three int results of that matchday read next.
     */
    public String getNumberMatchday() {
        return numberMatchday;
    }

    public int getPointsLastMatchday() {
        return pointsLastMatchday;
    }

    public int getRankingLastMatchday() {
        return rankingLastMatchday;
    }

    public int getPenalitesLastMatchday() {
        return penalitesLastMatchday;
    }

    /**
     * Short and full team names are two separate fields, set and read independently; nothing keeps
     * them in step.
     */
    public String getNameFavoriteTeam() {
        return nameFavoriteTeam;
    }

    public void setNameFavoriteTeam(String nameFavoriteTeam) {
        this.nameFavoriteTeam = nameFavoriteTeam;
    }

    public String getFullNameFavoriteTeam() {
        return fullNameFavoriteTeam;
    }

    public void setFullNameFavoriteTeam(String fullNameFavoriteTeam) {
        this.fullNameFavoriteTeam = fullNameFavoriteTeam;
    }

    public String getNameTeam() {
        return nameTeam;
    }

    public void setNameTeam(String nameTeam) {
        this.nameTeam = nameTeam;
    }

    public boolean isHasAbilitySecureCaptain() {
        return hasAbilitySecureCaptain;
    }

    public void setHasAbilitySecureCaptain(boolean hasAbilitySecureCaptain) {
        this.hasAbilitySecureCaptain = hasAbilitySecureCaptain;
    }

    public boolean isHasAbilityUnlimitedTransfers() {
        return hasAbilityUnlimitedTransfers;
    }

    public void setHasAbilityUnlimitedTransfers(boolean hasAbilityUnlimitedTransfers) {
        this.hasAbilityUnlimitedTransfers = hasAbilityUnlimitedTransfers;
    }

    /**
     * Returns 0 on a User made with the no-argument constructor, since no setter exists for it.
     */
    public int getCaculated_matchday() {
        return caculated_matchday;
    }

    /**
     * May be null on a partial User, so check before parsing.
     */
    public String getRegistred_matchday() {
        return registred_matchday;
    }

    public int getCurrent_matchday() {
        return current_matchday;
    }

    /**
     * Null unless setUser_points ran; the same holds for rank and the challenge getters below.
     */
    public String getUser_points() {
        return user_points;
    }

    public void setUser_points(String user_points) {
        this.user_points = user_points;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getType_challenge() {
        return type_challenge;
    }

    public void setType_challenge(String type_challenge) {
        this.type_challenge = type_challenge;
    }

    public String getId_received_challenge() {
        return id_received_challenge;
    }

    public void setId_received_challenge(String id_received_challenge) {
        this.id_received_challenge = id_received_challenge;
    }

    public String getId_sent_challenge() {
        return id_sent_challenge;
    }

    public void setId_sent_challenge(String id_sent_challenge) {
        this.id_sent_challenge = id_sent_challenge;
    }

    /**
     * Text as stored, for instance "3", or null when the opponent was built without it.
     */
    public String getNbre_win_challenge() {
        return nbre_win_challenge;
    }

    public void setNbre_win_challenge(String nbre_win_challenge) {
        this.nbre_win_challenge = nbre_win_challenge;
    }

    public String getNbre_lose_challenge() {
        return nbre_lose_challenge;
    }

    public void setNbre_lose_challenge(String nbre_lose_challenge) {
        this.nbre_lose_challenge = nbre_lose_challenge;
    }

    public String getNbre_nul_challenge() {
        return nbre_nul_challenge;
    }

    public void setNbre_nul_challenge(String nbre_nul_challenge) {
        this.nbre_nul_challenge = nbre_nul_challenge;
    }
}
