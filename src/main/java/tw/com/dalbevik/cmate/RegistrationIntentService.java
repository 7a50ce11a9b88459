/*
 * Registers the device with an Azure Notification Hub on the IntentService worker thread. The
 * registration carries tags: "forall", then each entry of Http_post.userno_Array with "th"
 * appended when Http_post.use_url equals th_url, and "tw" otherwise. A new registration is made
 * when no registrationID is stored. A refreshed one is made when the stored FCMtoken differs from
 * FCM_token. In either case the resulting ID and the token are saved in the default
 * SharedPreferences.
 */
package tw.com.dalbevik.cmate;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.microsoft.windowsazure.messaging.NotificationHub;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    private NotificationHub hub;
    /**
     * This token is sent to the hub and compared with the stored FCMtoken; it starts as null and
     * is not assigned anywhere in this class.
     */
    String FCM_token = null;

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            TimeUnit.SECONDS.sleep(1);
            // The stored registration ID indicates whether this device has already
            // been registered with the notification hub.
            String regID = sharedPreferences.getString("registrationID", null);
            if (regID == null) {
                NotificationHub hub = new NotificationHub(NotificationSettings.HubName,
                        NotificationSettings.HubListenConnectionString, this);
                Log.d(TAG, "Attempting a new registration with NH using FCM token : " + FCM_token);
                String serTagA="tw";
                String tagRegisterA="forall";
                if(Http_post.use_url.equals(Http_post.th_url)){
                    serTagA="th";
                }
                Log.d(TAG, "serTagA = "+serTagA);
                // For example, userno_Array holding A1 and B2 with the Thai URL gives
                // forall,A1th,B2th.
                for(int a=0; a<Http_post.userno_Array.size(); a++){
                    tagRegisterA=tagRegisterA+","+Http_post.userno_Array.get(a)+serTagA;
                }
                Log.d(TAG, "tagRegisterA = "+tagRegisterA);
                // A failed register is only logged here, so regID stays null and that null is
                // still written below; putting a null string into SharedPreferences removes the
                // key, so the next run takes this branch again.
                try{
                    regID = hub.register(FCM_token,tagRegisterA).getRegistrationId();
                }catch (Exception e){
                    Log.d(TAG, "Error = "+e.toString());
                }

                Log.d(TAG, "New NH Registration Successfully - RegId : " + regID);

                sharedPreferences.edit().putString("registrationID", regID).apply();
                sharedPreferences.edit().putString("FCMtoken", FCM_token).apply();
            } else {
                // Objects.equals accepts a null token, and a missing stored token reads as the
                // empty string.
                if (!Objects.equals(sharedPreferences.getString("FCMtoken", ""), FCM_token)) {
                    NotificationHub hub = new NotificationHub(NotificationSettings.HubName,
                            NotificationSettings.HubListenConnectionString, this);
                    Log.d(TAG, "NH Registration refreshing with token : " + FCM_token);
                    String serTagB="tw";
                    String tagRegisterB="forall";
                    if(Http_post.use_url.equals(Http_post.th_url)){
                        serTagB="th";
                    }
                    Log.d(TAG, "serTagB = "+serTagB);
                    for(int b=0; b<Http_post.userno_Array.size(); b++){
                        tagRegisterB=tagRegisterB+","+Http_post.userno_Array.get(b)+serTagB;
                    }
                    Log.d(TAG, "tagRegisterB = "+tagRegisterB);
                    // A failure here goes to the outer catch, unlike in the first branch, so the
                    // stored ID and token stay as they were.
                    String regIDrefresh = hub.register(FCM_token,tagRegisterB).getRegistrationId();

                    Log.d(TAG, "New NH Registration Successfully - RegId : " + regIDrefresh);

                    sharedPreferences.edit().putString("registrationID", regIDrefresh).apply();
                    sharedPreferences.edit().putString("FCMtoken", FCM_token).apply();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to complete registration", e);
        }
        Log.d(TAG, "FCM token = "+FCM_token);
    }


}
