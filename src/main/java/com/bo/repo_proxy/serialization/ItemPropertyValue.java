/*
 * Tagged value holder for item properties. Each setValue overload stores the value and records a
 * type tag, and each typed getter checks the tag before casting, throwing an Exception on
 * mismatch. The boxed constructors unbox their argument and delegate to setValue, so a null
 * Boolean, Integer or Long throws NullPointerException. getOperand renders the value as operand
 * text.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.RepoProxyConstants;

/**
 * Class ItemPropertyValue
 *         Box used to represent values in item properties.
 */
public class ItemPropertyValue
{
    /**
     * Leaves the tag at VOID_TYPE and the value null until a setValue call.
     */
    public ItemPropertyValue()
    {
    }

    public ItemPropertyValue( Boolean val )
    {
        setValue( val.booleanValue() );
    }

    public ItemPropertyValue( Integer val )
    {
        setValue( val.intValue() );
    }

    public ItemPropertyValue( Long val )
    {
        setValue( val.longValue() );
    }

    public ItemPropertyValue( String val )
    {
        setValue( val );
    }

    public ItemPropertyValue( MapStringSerializable val )
    {
        setValue( val );
    }
    // Accessor Operations

    public ItemPropertyValue setValue( boolean val )
    {
        type = BOOL_TYPE;
        value = new Boolean(val);
        return this;
    }

    public ItemPropertyValue setValue( int val )
    {
        type = INT_TYPE;
        value = new Integer(val);
        return this;
    }

    /**
     * A long is always tagged DATE_TYPE, so getInt on it fails and getDate must be used; no
     * plain-long tag exists.
     */
    public ItemPropertyValue setValue( long val )
    {
        type = DATE_TYPE;
        value = new Long(val);
        return this;
    }

    public ItemPropertyValue setValue( String val )
    {
        type = STRING_TYPE;
        value = val;
        return this;
    }

    public ItemPropertyValue setValue( MapStringSerializable val )
    {
        type = BAG_TYPE;
        value = val;
        return this;
    }

    public int getType()
    {
        return type;
    }

    public Object getValue()
    {
        return value;
    }

    public boolean getBool() throws Exception
    {
        if( type != BOOL_TYPE )
            throw new Exception( "ItemPropertyValue::getBool : type mismatch" );
        else
            return ((Boolean)value).booleanValue();
    }

    public int getInt() throws Exception
    {
        if( type != INT_TYPE )
            throw new Exception( "ItemPropertyValue::getInt : type mismatch" );
        else
            return ((Integer)value).intValue();
    }

    public long getDate() throws Exception
    {
        if( type != DATE_TYPE )
            throw new Exception( "ItemPropertyValue::getDate : type mismatch" );
        else
            return ((Long)value).longValue();
    }

    public String getString() throws Exception
    {
        if( type != STRING_TYPE )
            throw new Exception( "ItemPropertyValue::getString : type mismatch" );
        else
            return (String)value;
    }

    public MapStringSerializable getBag() throws Exception
    {
        if( type != BAG_TYPE )
            throw new Exception( "ItemPropertyValue::getBag : type mismatch" );
        else
            return (MapStringSerializable)value;
    }

    /**
     * Builds the text from the tag: booleans become 1 or 0, ints and dates their decimal digits,
     * and strings are escaped through RepoProxyConstants.escape and wrapped in single quotes. For
     * example, 42 gives 42 and true gives 1. Bag and void values match no case and yield an empty
     * string.
     */
    @SuppressWarnings("boxing")
	public String getOperand()
    {
        StringBuffer str = new StringBuffer();
        switch(type)
        {
            case BOOL_TYPE:
                str.append(((Boolean)value).booleanValue()?1:0);
                break;

            case INT_TYPE:
                str.append(value.toString());
                break;

            case DATE_TYPE:
                str.append(value.toString());
                break;

            case STRING_TYPE:
                str.append("'").append(RepoProxyConstants.escape(value.toString())).append("'");
                break;
        }
        return str.toString();
    }

    /**
     * Type tag checked by every typed getter; it is protected, so subclasses can change it without
     * going through setValue.
     */
    protected int type = VOID_TYPE;
    protected Object value = null;

    public static final int VOID_TYPE = 0;
    public static final int BOOL_TYPE = 1;
    public static final int INT_TYPE = 2;
    public static final int DATE_TYPE = 3;
    public static final int STRING_TYPE = 4;
    public static final int BAG_TYPE = 5;
}
