package icd.nthtechnologies.com.icd.Utils;

/**
 * Values shared by the screens and the network calls.
 */
public class Constants {
    /**
     * Key of the chosen specialty, sent as "specialty" with the requests.
     */
    public static String SPECIALTY = "";
}
