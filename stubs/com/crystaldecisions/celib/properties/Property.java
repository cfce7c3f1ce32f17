// Stand-in for the vendor SDK's property value class; the real SDK cannot be had here.
package com.crystaldecisions.celib.properties;

import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

public class Property implements IProperty {
    /** Flag of a property that holds a bag. */
    public static final int BAG = 134217728;

    private final int id;
    private Object value;
    private final int flags;

    public Property(int id, Object value, int flags) {
        this.id = id;
        this.value = value;
        this.flags = flags;
    }

    public int getID() {
        return id;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public boolean isContainer() {
        return value instanceof IProperties;
    }

    public int getFlags() {
        return flags;
    }

    /** The bag this property holds, or null for a plain value. */
    public Object getPropertyBag() {
        return isContainer() ? value : null;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
