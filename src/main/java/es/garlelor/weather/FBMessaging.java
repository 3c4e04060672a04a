/*
 * Firebase messaging service. Every incoming message raises the same notification on the general
 * channel, opening ActivityMain, without reading the message payload. A new registration token is
 * saved in Settings. It is then sent, together with the app id and installer label, through
 * ApiClient.RegisterClient on a separate thread.
 */
package es.garlelor.weather;

import android.content.Intent;
import android.util.Log;

import app.billing.InstallerSource;
import app.core.ApiClient;
import app.core.Settings;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FBMessaging extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("Weather","Firebase message came in");
        NotificationHelper helper = new NotificationHelper(getApplicationContext());
        // The notification text is fixed; nothing from remoteMessage is shown.
        helper.notify(helper.channels.get("GENERAL_NOTIFICATIONS"), null, "FBNotifyIncoming", "Got fb incoming msg", new Intent(helper.context, ActivityMain.class), helper.decodeIcon(R.drawable.icon));
    }

    @Override
    public void onNewToken(String token) {
        Settings prefs = WidgetUtils.getPrefs(getApplicationContext());
        // Saved locally before the registration request, so the token is kept even if that request
        // fails.
        prefs.putString2("TOKEN_ID", token);
        ApiClient.RegisterClient reg = new ApiClient.RegisterClient(WidgetUtils.getLogger(), false);
        String infoLabel = InstallerSource.getInstallerLabel(getApplicationContext());
        reg.requester.params.put("app", "es.garlelor.weather");
        reg.requester.params.put("version", "44");
        reg.requester.params.put("token", token);
        reg.requester.params.put("info", infoLabel);
        // The request runs on its own thread, so this callback returns without waiting for the
        // network.
        Thread th = new Thread(reg);
        th.start();
    }
}
