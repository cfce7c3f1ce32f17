// Stand-in for the vendor SDK's property bag interface; the real SDK cannot be had here.
// A map whose keys are Integer property ids and whose values are IProperty; get and remove
// also take a property name.
package com.crystaldecisions.sdk.properties;

import java.util.Map;

public interface IProperties extends Map {
    /** The property of that name, or null. */
    IProperty getProperty(String name);

    /** The bag held by the property of that name, or null. */
    IProperties getProperties(String name);

    /** The Boolean value of the property of that name; false when absent or not a Boolean. */
    boolean getBoolean(String name);

    /** Sets the value of the property of that name, adding it when absent. */
    void setProperty(String name, Object value);

    /** Adds (or replaces) a property; a null value with the bag flag adds an empty bag. */
    IProperty add(String name, Object value, int flags);

    /** Adds an empty bag under that name and gives it. */
    IProperties addProperties(String name);
}
