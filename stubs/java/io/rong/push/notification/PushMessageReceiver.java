// Stand-in for RongCloud push (io.rong.push.notification): PushMessageReceiver dispatches arrived/clicked push broadcasts to its subclass.
// A run or test delivers a push with an Intent of action ACTION_MESSAGE_ARRIVED or ACTION_MESSAGE_CLICKED
// carrying a PushNotificationMessage under EXTRA_MESSAGE (see newIntent).
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_MESSAGE_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String ACTION_MESSAGE_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";
    public static final String EXTRA_MESSAGE = "message";

    public PushMessageReceiver() {
    }

    /** Builds the broadcast this receiver understands. */
    public static Intent newIntent(Context context, String action, PushNotificationMessage message) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_MESSAGE, message);
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        PushNotificationMessage message = intent.getParcelableExtra(EXTRA_MESSAGE);
        if (message == null) {
            return;
        }
        if (ACTION_MESSAGE_ARRIVED.equals(intent.getAction())) {
            onNotificationMessageArrived(context, message);
        } else if (ACTION_MESSAGE_CLICKED.equals(intent.getAction())) {
            onNotificationMessageClicked(context, message);
        }
    }

    /**
     * Both callbacks' boolean results are ignored in this stub; in the SDK, returning false lets
     * it fall back to its own default notification or click handling.
     */
    public abstract boolean onNotificationMessageArrived(Context context, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushNotificationMessage message);
}
