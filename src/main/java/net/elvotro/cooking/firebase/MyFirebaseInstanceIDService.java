/*
 * Listens for Firebase Instance ID token refreshes and writes the new token to the debug log
 * through Messenger.
 */
package net.elvotro.cooking.firebase;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import net.elvotro.cooking.Messenger;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // The token is read again from the singleton because onTokenRefresh passes no argument.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        logToken(refreshedToken);
    }



    private void logToken(String token) {
        Messenger.logDebug("token is: " + token);
    }
}
