/*
 * Holds one favorite as an icd9 and icd10 code pair, each with a short and a long name, and gives
 * favorites an order and an identity. Sorting follows the static isTab10Selected flag, which every
 * instance shares, so it has to be set before a list is sorted. equals and hashCode both rest on
 * the two codes alone.
 */
package icd.nthtechnologies.com.icd.Model;

public class FavoriteModel implements Comparable{

    private String icd10;
    private String icd9;
    private String name10;
    private String name9;
    private String longName9;
    private String longName10;

    public String getIcd10() {
        return icd10;
    }

    public void setIcd10(String icd10) {
        this.icd10 = icd10;
    }

    public String getIcd9() {
        return icd9;
    }

    public void setIcd9(String icd9) {
        this.icd9 = icd9;
    }

    public String getLongName10() {
        return longName10;
    }

    public void setLongName10(String longName10) {
        this.longName10 = longName10;
    }

    public String getLongName9() {
        return longName9;
    }

    public void setLongName9(String longName9) {
        this.longName9 = longName9;
    }

    public String getName10() {
        return name10;
    }

    public void setName10(String name10) {
        this.name10 = name10;
    }

    public String getName9() {
        return name9;
    }

    public void setName9(String name9) {
        this.name9 = name9;
    }

    /**
     * There is one value for all instances. Changing it switches compareTo's key for every
     * favorite, so a list sorted under one value is not in order under the other.
     */
    public static boolean isTab10Selected;

    /**
     * When the flag is true the order is by icd9, otherwise by icd10. Two equal codes give 0.
     */
    @Override
    public int compareTo(Object another) {
        if(isTab10Selected){
            return icd9.compareTo(((FavoriteModel)another).icd9);
        }else{
            return icd10.compareTo(((FavoriteModel)another).icd10);
        }
    }

    @Override
    public boolean equals(Object o) {
        // Names are ignored and both codes must match, so favorites A=X and B=X are not equal.
        FavoriteModel object = (FavoriteModel) o;
        return this.icd9.equals(object.getIcd9()) && this.icd10.equals(object.getIcd10());
    }

    /**
     * Built from icd9 and icd10, the two fields that equals compares, so equal favorites hash
     * alike.
     */
    @Override
    public int hashCode() {
        return (icd9 + "=" + icd10).hashCode();
    }
}
