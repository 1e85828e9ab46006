/*
 * Same name grid as AppList_AdapterExit, under its own type. The constructor passes the context
 * and list straight on.
 */
package dalnotro.birthdaysongwithname.Adapter;

import android.content.Context;

import java.util.ArrayList;

import dalnotro.birthdaysongwithname.parser.AppList;

public class AppList_AdapterExit1 extends AppList_AdapterExit {
    public AppList_AdapterExit1(Context context, ArrayList<AppList> appLists) {
        super(context, appLists);
    }
}
