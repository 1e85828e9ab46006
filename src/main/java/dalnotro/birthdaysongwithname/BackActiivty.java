/*
 * Shows an exit-confirmation screen that also promotes other apps and loads an interstitial ad.
 * onCreate starts the ad load, binds the views and empty backing lists in bindConfirmExit, then
 * setNetworkdetail either requests the app list through AppListJSONParser or, when offline,
 * rebuilds it from JSON saved in preferences. Lists from the shared cache, the parser callback or
 * the stored JSON all go to setRecyclerView, which splits them across three grids via displayList.
 * Tapping a grid item opens that app's URL. Yes finishes with RESULT_OK, No finishes without
 * setting a result, and the back key is ignored.
 */
package dalnotro.birthdaysongwithname;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dalnotro.birthdaysongwithname.Adapter.AppList_AdapterExit;
import dalnotro.birthdaysongwithname.Adapter.AppList_AdapterExit1;
import dalnotro.birthdaysongwithname.Adapter.AppList_AdapterExit2;
import dalnotro.birthdaysongwithname.parser.AppList;
import dalnotro.birthdaysongwithname.parser.AppListJSONParser;
import dalnotro.birthdaysongwithname.parser.NetworkChangeReceiver;
import dalnotro.birthdaysongwithname.parser.Utils;
import dalnotro.birthdaysongwithname.view.ExpandableGridView;

/**
 * Acts as both the parser listener and the ad listener, so the parser's exit-list callback and the
 * ad SDK's load callback both arrive on this instance.
 */
public class BackActiivty extends Activity implements AppListJSONParser.AppListListener, InterstitialAdListener {
    AppListJSONParser objAppListJSONParser;
    /**
     * Backing lists for the three grids. They are created once in bindConfirmExit, then cleared
     * and refilled by setRecyclerView. The click handlers index them by the tapped position, so
     * each grid's adapter and its list must stay in step.
     */
    ArrayList<AppList> appList, appList1, appList2;
    ExpandableGridView grid_list, grid_list1, grid_list2;
    private TextView tv_recomm_app, tv_awsm_app, tv_like_app, btnRate, yes, no;

    private PreferencesUtils pref;

    private InterstitialAd interstitialAdFB;
    BroadcastReceiver mNetworkBroadcastReceiver;
    /**
     * Exclusive end indices into the incoming list, computed by setRecyclerView before displayList
     * copies items; list1End is at most 6 and list2End at most 10.
     */
    int list1End, list2End, list3End;
    private LinearLayout loutApps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);

        // The ad load starts before anything else; onAdLoaded shows the ad as soon as the SDK
        // reports it ready.
        showFbFullAd();

        objAppListJSONParser = new AppListJSONParser();

        pref = PreferencesUtils.getInstance(BackActiivty.this);
        // bindConfirmExit must run before setNetworkdetail, because filling the grids can happen
        // straight away from the cached list and needs the views and backing lists already in
        // place.
        bindConfirmExit();
        setNetworkdetail();

        // Each grid's listener maps the tapped position into that grid's own backing list, so
        // position 0 in the second grid is appList1's first item, which is index 6 of the full
        // list. Without a network the tap only shows a toast. If no app can handle the view
        // intent, ActivityNotFoundException is caught and reported.
        grid_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isOnline()) {
                    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(appList.get(position).getAppUrl()));
                    try {
                        startActivity(myAppLinkToMarket);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(BackActiivty.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();

                    }
                } else {
                    Toast.makeText(BackActiivty.this, "No internet connection", Toast.LENGTH_SHORT).show();
                }
            }

        });
        grid_list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isOnline()) {
                    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(appList1.get(position).getAppUrl()));
                    try {
                        startActivity(myAppLinkToMarket);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(BackActiivty.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();

                    }
                } else {
                    Toast.makeText(BackActiivty.this, "No internet connection", Toast.LENGTH_SHORT).show();
                }
            }

        });
        grid_list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isOnline()) {
                    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(appList2.get(position).getAppUrl()));
                    try {
                        startActivity(myAppLinkToMarket);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(BackActiivty.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();

                    }
                } else {
                    Toast.makeText(BackActiivty.this, "No internet connection", Toast.LENGTH_SHORT).show();
                }
            }

        });

    }

    private void bindConfirmExit() {
        no = findViewById(R.id.btnNo);
        yes = findViewById(R.id.btnYes);
        btnRate = findViewById(R.id.btnRate);
        grid_list = findViewById(R.id.gvAppList);
        grid_list.setExpanded(true);
        grid_list1 = findViewById(R.id.gvAppList1);
        grid_list1.setExpanded(true);
        grid_list2 = findViewById(R.id.gvAppList2);
        grid_list2.setExpanded(true);

        tv_recomm_app = findViewById(R.id.tv_recomm_app);
        tv_awsm_app = findViewById(R.id.tv_awsm_app);
        tv_like_app = findViewById(R.id.tv_like_app);
        // The headers and the outer container start hidden, and displayList reveals them only when
        // items arrive, so an empty or missing list keeps the whole app section invisible.
        tv_recomm_app.setVisibility(View.GONE);
        tv_awsm_app.setVisibility(View.GONE);
        tv_like_app.setVisibility(View.GONE);
        loutApps = findViewById(R.id.loutApps);
        loutApps.setVisibility(View.GONE);

        appList = new ArrayList<AppList>();
        appList1 = new ArrayList<AppList>();
        appList2 = new ArrayList<AppList>();
        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String packageName = getPackageName();
                // The store link is built from this app's own package name, so it always points at
                // the installed app's own listing.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="
                        + packageName);
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK combined with CLEAR_TASK opens the listing in a fresh task rather than
                // on top of this screen.
                myAppLinkToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(BackActiivty.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();

                }

            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only Yes reports RESULT_OK. No finishes without calling setResult, so the caller
                // sees the default RESULT_CANCELED and can tell the two choices apart.
                setResult(RESULT_OK);
                finish();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }

    // Splits the list into up to three grids: first 6, next 4, and the rest.
    private void setRecyclerView(ArrayList<AppList> lstAppLists) {
        // Clearing first stops repeated calls, such as the cached list followed by a later
        // callback, from appending duplicates to the grids.
        appList.clear();
        appList1.clear();
        appList2.clear();
        // With 13 items, list1End=6 and list2End=10, so the grids get indices 0–5, 6–9 and 10–12.
        // With 8 items the second grid gets 6–7 and the third is hidden. With 4 items only the
        // first grid shows.
        if (lstAppLists.size() <= 6) {
            list1End = lstAppLists.size();
            displayList(true, false, false, lstAppLists);
        } else {
            list1End = 6;
            if (lstAppLists.size() <= 10) {
                list2End = lstAppLists.size();
                displayList(true, true, false, lstAppLists);
            } else {
                list2End = 10;
                list3End = lstAppLists.size();
                displayList(true, true, true, lstAppLists);

            }
        }
    }

    /**
     * Each flag either copies its slice into the matching backing list and shows that grid and its
     * header, or hides both. setRecyclerView always passes true for the first flag, and that
     * branch is what makes loutApps visible.
     */
    private void displayList(boolean list1, boolean list2, boolean list3, final ArrayList<AppList> lstAppLists) {

        if (list1) {
            loutApps.setVisibility(View.VISIBLE);
            for (int d = 0; d < list1End; d++) {
                appList.add(lstAppLists.get(d));
                Log.d("size", "setRecyclerView: " + appList.size());
            }
            final AppList_AdapterExit adapterApp = new AppList_AdapterExit(BackActiivty.this, appList);

            // runOnUiThread runs the adapter assignment at once when already on the main thread,
            // or posts it there if this method was reached from another thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    grid_list.setAdapter(adapterApp);
                }
            });
            grid_list.setVisibility(View.VISIBLE);
            tv_recomm_app.setVisibility(View.VISIBLE);
        } else {
            grid_list.setVisibility(View.GONE);
            tv_recomm_app.setVisibility(View.GONE);
        }
        if (list2) {
            // Starts at 6 because the first grid took indices 0–5; list2End is an exclusive end,
            // 10 at most.
            for (int d = 6; d < list2End; d++) {
                appList1.add(lstAppLists.get(d));
                Log.d("size", "setRecyclerView: " + appList1.size());
            }
            final AppList_AdapterExit1 adapterApp1 = new AppList_AdapterExit1(BackActiivty.this, appList1);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    grid_list1.setAdapter(adapterApp1);
                }
            });
            grid_list1.setVisibility(View.VISIBLE);
            tv_awsm_app.setVisibility(View.VISIBLE);
        } else {
            grid_list1.setVisibility(View.GONE);
            tv_awsm_app.setVisibility(View.GONE);
        }
        if (list3) {
            // The third slice runs to the end of the full list, which in this branch equals
            // list3End.
            for (int d = 10; d < lstAppLists.size(); d++) {
                appList2.add(lstAppLists.get(d));
                Log.d("size", "setRecyclerView: " + appList2.size());
            }
            final AppList_AdapterExit2 adapterApp2 = new AppList_AdapterExit2(BackActiivty.this, appList2);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    grid_list2.setAdapter(adapterApp2);
                }
            });
            grid_list2.setVisibility(View.VISIBLE);
            tv_like_app.setVisibility(View.VISIBLE);
        } else {
            grid_list2.setVisibility(View.GONE);
            tv_like_app.setVisibility(View.GONE);
        }
    }

    private void requestAppList() {
        // Nothing is returned here; the parser reports the list through OnAppListReceivedExit.
        objAppListJSONParser.SelectAllAppsExit(BackActiivty.this, "/app_link/dalnotro_app_exit");
    }

    @Override
    public void onBackPressed() {

    }

    public void setNetworkdetail() {
        // When online, a request is always sent, and a non-empty Utils.exitAppLists is shown right
        // away so the screen is filled before the callback arrives. When offline, the screen falls
        // back to the JSON stored under exit_json.
        if (isOnline()) {
            requestAppList();
            if (Utils.exitAppLists.size() > 0) {
                setRecyclerView(Utils.exitAppLists);
            } else {
                requestAppList();
            }
        } else {
            showMoreApps();
        }
    }

    @Override
    public void OnAppListReceived(ArrayList<AppList> appMasters) {
    }


    @Override
    public void OnAppListReceivedExit(ArrayList<AppList> appMasters) {
        // A null or empty result is ignored, leaving whatever is already shown. A non-empty one
        // becomes the shared cache and is displayed, replacing any cached items.
        if (appMasters != null && appMasters.size() > 0) {
            Utils.exitAppLists = appMasters;
            setRecyclerView(appMasters);
        }
    }

    private boolean isOnline() {
        // Returns true only when there is an active network that is connected or connecting and
        // the Wi-Fi or mobile network is too; any other transport on its own gives false.
        boolean isOnline = false;
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((mobile != null && mobile.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting())) {
                isOnline = true;
            }
        }
        return isOnline;
    }

    private void showMoreApps() {
        // Expects a JSON object whose data array holds the app entries. A missing or empty string,
        // an empty array, or malformed JSON (caught below) leaves the app section hidden.
        String strResponse = pref.getPrefString("exit_json");
        if (!TextUtils.isEmpty(strResponse)) {
            try {
                JSONObject objResponse = new JSONObject(strResponse);
                JSONArray jArray = objResponse.getJSONArray("data");
                if (jArray.length() != 0) {
                    ArrayList<AppList> lstAppLists = objAppListJSONParser.SetAppListPropertiesFromJSONArray(jArray);
                    setRecyclerView(lstAppLists);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is registered on every resume and unregistered in onPause, so the two
        // calls stay paired; unregistering a receiver that was never registered would throw.
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(BackActiivty.this);
        registerReceiver(mNetworkBroadcastReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mNetworkBroadcastReceiver);
    }


    private void showFbFullAd() {
        interstitialAdFB = new InterstitialAd(BackActiivty.this, getString(R.string.fb_interstitial));
        interstitialAdFB.setAdListener(this);
        interstitialAdFB.loadAd();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }


    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Shows the interstitial as soon as it loads. The other ad callbacks do nothing, so a load
        // error simply leaves the screen without an ad.
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
