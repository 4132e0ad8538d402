package icd.nthtechnologies.com.icd.Model;

/**
 * One product of the server's products list, filled by Gson.
 */
public class Product {

    /**
     * Gson fills these fields by reflection, so their names must match the JSON keys.
     */
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
