package dalnotro.birthdaysongwithname.parser;

import java.util.ArrayList;

public class Utils {
    // The last app list received from the server, kept for the next visit of the exit screen.
    public static ArrayList<AppList> exitAppLists = new ArrayList<AppList>();
}
