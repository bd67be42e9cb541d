/*
 * Turns each FCM data message into a system notification. onMessageReceived reads string fields
 * from the data map and passes them to sendNotification. sendNotification picks the target
 * activity from the numeric "type"; type 11 is further split on status_invitation. It then records
 * the type in the shared CFManager, copies every field into intent extras, picks a sound by type
 * and posts the notification. A message carrying only a notification payload is just logged. Any
 * exception while building the notification, such as a missing or non-numeric type, is caught and
 * printed, so that message shows nothing.
 */
package com.teltanex.coachingfoot.firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.elvishew.xlog.XLog;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.teltanex.coachingfoot.DefisActivity;
import com.teltanex.coachingfoot.DetailsDefis;
import com.teltanex.coachingfoot.MainActivity;
import com.teltanex.coachingfoot.OneLigue;
import com.teltanex.coachingfoot.OneMatch;
import com.teltanex.coachingfoot.R;
import com.teltanex.coachingfoot.SplashScreen;
import com.teltanex.coachingfoot.helpers.CFManager;

/**
 * Activités principales:
 * MainActivity = valeurs notif = d'intervale (1.2.9.12.13.14)
 * OneMatch = valeurs notif= [3,4,5,6,7,8]
 * DetailsDefis / DefisActivity = valeurs notif= [11] // Défis
 * OneLigue = valeurs notif= [10]
 * SplashScreen = autres valeurs
 */

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Shared singleton, fetched again on every message; sendNotification stores the latest
     * notification type in it.
     */
    private CFManager mManager;


    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Reassigned on every sendNotification call; every branch of the first switch sets it before
     * the extras are added.
     */
    private Intent intent;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        XLog.Log.e(TAG, "From: " + remoteMessage.getFrom());
        XLog.Log.e(TAG, "Data: " + remoteMessage.getData());
        XLog.Log.e(TAG, "DataNotif: " + (remoteMessage.getNotification() != null
                ? remoteMessage.getNotification().getBody() : null));



        mManager = CFManager.getInstance(MyFirebaseMessagingService.this);

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {

            XLog.Log.e(TAG, "Message data payload: " + remoteMessage.getData());



            // These start empty, but Map.get returns null for an absent key, so a message without
            // these fields passes null onward.
            String status_invitation ="";String ref_challenge="";

            // This has its own try, so a problem reading the challenge fields does not stop the
            // notification from being built.
            try {
                status_invitation = (String) remoteMessage.getData().get("status_invitation");
                ref_challenge = (String) remoteMessage.getData().get("ref_challenge");

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {

                // Absent keys arrive as null and are simply stored as null extras. Only "type"
                // must be present and numeric, because sendNotification parses it.
                sendNotification((String) remoteMessage.getData().get("body"),
                        (String) remoteMessage.getData().get("title"),
                        (String) remoteMessage.getData().get("type"),(String) remoteMessage.getData().get("homeTeam"),
                        (String) remoteMessage.getData().get("awayTeam"),(String) remoteMessage.getData().get("dateGame"),(String) remoteMessage.getData().get("refGame"),
                        (String) remoteMessage.getData().get("nameHomeTeam_Fr"),(String) remoteMessage.getData().get("nameAwayTeam_Fr"),(String) remoteMessage.getData().get("nameHomeTeam_Ar"),
                        (String) remoteMessage.getData().get("nameAwayTeam_Ar"),status_invitation,ref_challenge);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {

            XLog.Log.e(TAG, "Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }


    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody,String titleBody, String type ,String homeTeam,String awayTeam,String dateGame,String refGame,
                                  String nameHomeTeam_Fr,String nameAwayTeam_Fr,String nameHomeTeam_Ar,String nameAwayTeam_Ar,String status_invitation, String ref_challenge) {


        // Integer.parseInt throws NumberFormatException on a null or non-numeric type, which
        // reaches the catch in onMessageReceived, so no notification appears. For example, "4"
        // opens OneMatch, "10" opens OneLigue and "15" falls to SplashScreen.
        switch (Integer.parseInt(type)) {

            case  1:
                intent = new Intent(this, MainActivity.class);
                break;
            case  2:
                intent = new Intent(this, MainActivity.class);
                break;
            case 9:
                intent = new Intent(this, MainActivity.class);
                break;
            case 12:
                intent = new Intent(this, MainActivity.class);
                break;
            case 13:
                intent = new Intent(this, MainActivity.class);
                break;
            case 14:
                intent = new Intent(this, MainActivity.class);
                break;

            case 3:
                intent = new Intent(this, OneMatch.class);
                break;
            case 4:
                intent = new Intent(this, OneMatch.class);
                break;
            case 5:
                intent = new Intent(this, OneMatch.class);
                break;
            case 6:
                intent = new Intent(this, OneMatch.class);
                break;
            case 7:
                intent = new Intent(this, OneMatch.class);
                break;
            case 8:
                intent = new Intent(this, OneMatch.class);
                break;
            case 10:
                intent = new Intent(this, OneLigue.class);
                break;
            case 11:
                // Only the exact string "1" opens DetailsDefis with the challenge id. Any other
                // value, including null or "", opens DefisActivity with the status alone.
                if ("1".equals(status_invitation)){
                    intent = new Intent(this, DetailsDefis.class);
                    intent.putExtra("Id_Challenge", ref_challenge);
                    intent.putExtra("status_invitation", status_invitation);
                }
                else {
                    intent = new Intent(this, DefisActivity.class);
                    intent.putExtra("status_invitation", status_invitation);
                }
                break;
            default:
                intent = new Intent(this, SplashScreen.class);
                break;
        }
        // The type is recorded as soon as the message is handled, not when the user taps, so
        // CFManager holds the type of the most recent message.
        mManager.setNotificationType(Integer.parseInt(type));

        // The type goes in as the original string, not the parsed int, so receivers read
        // "notifValue" as a String extra.
        intent.putExtra("notifValue", type);
        intent.putExtra("refGame", refGame);

        intent.putExtra("homeTeam", homeTeam);
        intent.putExtra("awayTeam", awayTeam);
        intent.putExtra("dateGame", dateGame);
        intent.putExtra("nameHomeTeam_Fr", nameHomeTeam_Fr);
        intent.putExtra("nameAwayTeam_Fr", nameAwayTeam_Fr);
        intent.putExtra("nameHomeTeam_Ar", nameHomeTeam_Ar);
        intent.putExtra("nameAwayTeam_Ar", nameAwayTeam_Ar);

        intent.putExtra("bodyMobile", messageBody);
        intent.putExtra("titleMobile", titleBody);

        // If the target activity is already in the task, the activities above it are removed and
        // it is brought forward.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Every notification uses request code 0; FLAG_UPDATE_CURRENT gives the pending intent
        // this message's extras. FLAG_ONE_SHOT lets it be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        // Sound resource chosen by notification type
        Uri defaultSoundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notif_default);


        // Types 3, 5, 6, 7 and 8 share notif_match, and type 4 has its own sound. Any other type
        // keeps notif_default; for example, type 11 plays notif_default.
        switch (Integer.parseInt(type)) {
            case  3: defaultSoundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notif_match); break;
            case  5: defaultSoundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notif_match); break;
            case  6: defaultSoundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notif_match); break;
            case  7: defaultSoundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notif_match); break;
            case  8: defaultSoundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notif_match); break;
            case  4: defaultSoundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notif_match_type4); break;
        }

        // The message body is used both as the one-line text and as the expanded BigTextStyle
        // text, so long bodies can be read in full. Auto-cancel removes the notification once it
        // is tapped.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(),
                        R.mipmap.ic_launcher))
                .setContentTitle(titleBody)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // With a fixed id of 0, each new notification replaces the one shown before instead of
        // stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());

    }
}
