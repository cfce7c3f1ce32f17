// Stand-in for the vendor SDK's property bag class; the real SDK cannot be had here.
// Keeps its properties in insertion order, keyed by Integer id.
package com.crystaldecisions.sdk.properties.internal;

import java.util.AbstractMap;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import com.crystaldecisions.celib.properties.Property;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

import stubserver.PropertyNames;

public class SDKPropertyBag extends AbstractMap implements IProperties {
    private final LinkedHashMap<Integer, IProperty> props = new LinkedHashMap<Integer, IProperty>();

    public SDKPropertyBag() {
    }

    private static Integer key(Object k) {
        if (k instanceof Integer) {
            return (Integer) k;
        }
        if (k instanceof String) {
            return Integer.valueOf(PropertyNames.nameToId((String) k));
        }
        return null;
    }

    public Set entrySet() {
        return props.entrySet();
    }

    public Object get(Object k) {
        return props.get(key(k));
    }

    public boolean containsKey(Object k) {
        return props.containsKey(key(k));
    }

    public Object remove(Object k) {
        return props.remove(key(k));
    }

    public Object put(Object k, Object v) {
        Integer id = key(k);
        IProperty p = v instanceof IProperty ? (IProperty) v : new Property(id.intValue(), v, 65536);
        return props.put(id, p);
    }

    public IProperty getProperty(String name) {
        return props.get(key(name));
    }

    public IProperty getProperty(int id) {
        return props.get(Integer.valueOf(id));
    }

    public IProperties getProperties(String name) {
        IProperty p = getProperty(name);
        return p != null && p.isContainer() ? (IProperties) p.getValue() : null;
    }

    public boolean getBoolean(String name) {
        IProperty p = getProperty(name);
        return p != null && p.getValue() instanceof Boolean && ((Boolean) p.getValue()).booleanValue();
    }

    public void setProperty(String name, Object value) {
        setProperty(PropertyNames.nameToId(name), value);
    }

    public void setProperty(int id, Object value) {
        IProperty p = props.get(Integer.valueOf(id));
        if (p != null) {
            p.setValue(value);
        } else {
            props.put(Integer.valueOf(id), new Property(id, value, value instanceof IProperties ? Property.BAG : 65536));
        }
    }

    public IProperty add(String name, Object value, int flags) {
        int id = PropertyNames.nameToId(name);
        if (value == null && (flags & Property.BAG) != 0) {
            value = new SDKPropertyBag();
        }
        Property p = new Property(id, value, flags);
        props.put(Integer.valueOf(id), p);
        return p;
    }

    public IProperties addProperties(String name) {
        return (IProperties) add(name, null, Property.BAG).getValue();
    }

    /** A deep copy: nested bags are copied, Dates are cloned. */
    public SDKPropertyBag copy() {
        SDKPropertyBag c = new SDKPropertyBag();
        for (Map.Entry<Integer, IProperty> e : props.entrySet()) {
            Object v = e.getValue().getValue();
            if (v instanceof SDKPropertyBag) {
                v = ((SDKPropertyBag) v).copy();
            } else if (v instanceof Date) {
                v = new Date(((Date) v).getTime());
            }
            int flags = e.getValue() instanceof Property ? ((Property) e.getValue()).getFlags() : 65536;
            c.props.put(e.getKey(), new Property(e.getKey().intValue(), v, flags));
        }
        return c;
    }
}
