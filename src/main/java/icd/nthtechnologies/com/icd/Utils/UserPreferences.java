package icd.nthtechnologies.com.icd.Utils;

/**
 * The last ad received from the server, shown in the last row of the conversion list. An empty
 * AD_URL hides that row.
 */
public class UserPreferences {
    public static String AD_TITLE = "";
    public static String AD_DESCRIPTION = "";
    public static String AD_IMAGE = "";
    /**
     * Static, so the ad lasts for the process's life and is gone after a restart.
     */
    public static String AD_URL = "";
}
