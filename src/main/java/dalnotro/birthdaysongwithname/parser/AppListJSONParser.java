package dalnotro.birthdaysongwithname.parser;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import dalnotro.birthdaysongwithname.PreferencesUtils;
import dalnotro.birthdaysongwithname.R;

/**
 * Fetches the app list from the app-list server and makes AppList items from its JSON,
 * {"data":[{"app_name":…,"app_url":…},…]}.
 */
public class AppListJSONParser {

    public interface AppListListener {
        void OnAppListReceived(ArrayList<AppList> appMasters);

        void OnAppListReceivedExit(ArrayList<AppList> appMasters);
    }

    /**
     * Requests the server's address + path off the UI thread. A good reply is saved under
     * "exit_json" and its list handed to the context, an AppListListener, on the UI thread;
     * a failed request or bad JSON hands on null and saves nothing.
     */
    public void SelectAllAppsExit(final Context context, String path) {
        final String url = context.getString(R.string.app_list_server) + path;
        final Handler uiHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<AppList> appLists = null;
                try {
                    String strResponse = get(url);
                    appLists = SetAppListPropertiesFromJSONArray(new JSONObject(strResponse).getJSONArray("data"));
                    PreferencesUtils.getInstance(context).setPrefString("exit_json", strResponse);
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
                final ArrayList<AppList> received = appLists;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((AppListListener) context).OnAppListReceivedExit(received);
                    }
                });
            }
        }).start();
    }

    // HttpURLConnection throws an IOException for a reply of 400 or above.
    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (Scanner reply = new Scanner(connection.getInputStream(), "UTF-8")) {
            reply.useDelimiter("\\A");
            return reply.hasNext() ? reply.next() : "";
        } finally {
            connection.disconnect();
        }
    }

    public ArrayList<AppList> SetAppListPropertiesFromJSONArray(JSONArray jArray) throws JSONException {
        ArrayList<AppList> appLists = new ArrayList<AppList>();
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject objApp = jArray.getJSONObject(i);
            appLists.add(new AppList(objApp.getString("app_name"), objApp.getString("app_url")));
        }
        return appLists;
    }
}
