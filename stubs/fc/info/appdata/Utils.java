/*
 * Stand-in for the maker's library that holds the app's server addresses and request key,
 * encrypted so that only the app's signed build reads them. Those values stay hidden: this
 * stand-in holds none, so each member gives null and its callers take their own error paths.
 */
package fc.info.appdata;

public class Utils {
    public static String GetKey() {
        return null;
    }

    public static String Getallstorycategory() {
        return null;
    }

    public static String GetAdmobData() {
        return null;
    }

    public static String StorybyCatagory() {
        return null;
    }
}
