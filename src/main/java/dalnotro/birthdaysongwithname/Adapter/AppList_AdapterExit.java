/*
 * Builds the grid cells for a list of AppList items. The count and the items come straight from
 * the list it is given, which is kept by reference. Each cell is one TextView showing the item's
 * app name.
 */
package dalnotro.birthdaysongwithname.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import dalnotro.birthdaysongwithname.R;
import dalnotro.birthdaysongwithname.parser.AppList;

/**
 * Shows each app of a list by its name, one grid cell each.
 */
public class AppList_AdapterExit extends BaseAdapter {
    private final Context context;
    private final ArrayList<AppList> appLists;

    public AppList_AdapterExit(Context context, ArrayList<AppList> appLists) {
        this.context = context;
        this.appLists = appLists;
    }

    @Override
    public int getCount() {
        return appLists.size();
    }

    @Override
    public Object getItem(int position) {
        return appLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the grid's recycled cell when one is offered. The cast needs item_app's root to
        // be a TextView. Passing false leaves adding the cell to the grid.
        TextView tvName = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_app, parent, false));
        tvName.setText(appLists.get(position).getAppName());
        return tvName;
    }
}
