/*
 * Holds one code with its short and long names, a favorite mark and a count. The item is
 * Serializable, and its order, equality and hash all rest on the icd string alone, so two items
 * with the same code but other names count as the same item.
 */
package icd.nthtechnologies.com.icd.Model;

import java.io.Serializable;

public class ICDItem implements Serializable,Comparable{

    private String icd;
    private String name;
    private String longname;

    public boolean isFavoriteMarked() {
        return isFavoriteMarked;
    }

    public void setIsFavoriteMarked(boolean isFavoriteMarked) {
        this.isFavoriteMarked = isFavoriteMarked;
    }

    private boolean isFavoriteMarked;

    public int getNosimilar() {
        return nosimilar;
    }

    public void setNosimilar(int nosimilar) {
        this.nosimilar = nosimilar;
    }

    /**
     * Starts at 1 for an item that is never given a count.
     */
    private int nosimilar = 1;

    public String getIcd() {
        return icd;
    }

    public void setIcd(String icd) {
        this.icd = icd;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLongname() {
        return longname;
    }

    public void setLongname(String longname) {
        this.longname = longname;
    }

    /**
     * Orders by the icd string; equal codes give 0.
     */
    @Override
    public int compareTo(Object another) {
        return icd.compareTo(((ICDItem)another).icd);
    }

    @Override
    public boolean equals(Object o) {
        ICDItem object = (ICDItem) o;
        return this.icd.equals(object.getIcd());
    }

    /**
     * Derived from icd, as equals is.
     */
    @Override
    public int hashCode() {
        // String.valueOf lets a null icd hash as the text "null" rather than throw.
        return String.valueOf(icd).hashCode();
    }
}
