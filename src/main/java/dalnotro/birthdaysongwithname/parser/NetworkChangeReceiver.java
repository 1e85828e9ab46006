/*
 * Keeps the activity it was built for and calls that activity's setNetworkdetail on every
 * broadcast it receives. Which broadcasts arrive, and when, depends on where it is registered.
 */
package dalnotro.birthdaysongwithname.parser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dalnotro.birthdaysongwithname.BackActiivty;

/**
 * Reloads the exit screen's app grids when the connection changes.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private final BackActiivty activity;

    public NetworkChangeReceiver(BackActiivty activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.setNetworkdetail();
    }
}
