// Stand-in for the vendor SDK's property interface; the real SDK cannot be had here.
package com.crystaldecisions.sdk.properties;

public interface IProperty {
    /** A bag gives its IProperties; otherwise Integer, Boolean, String, Date or null. */
    Object getValue();

    void setValue(Object value);

    boolean isContainer();

    int getID();
}
