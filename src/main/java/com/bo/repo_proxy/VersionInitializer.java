package com.bo.repo_proxy;

import com.bo.wstk.streams.WSTKSerializable;
import com.bo.wstk.streams.WSTKSerializableInitializer;

/**
 * initializer that sets the marshalling version to the one specified in the constructor
 */
public class VersionInitializer implements WSTKSerializableInitializer
{

    public VersionInitializer(int version)
    {
        _version = version;
    }

    public void init(WSTKSerializable obj)
    {
        // Every object this initializer sees gets the same version.
        obj.marshallingVersion(_version);
    }

    /**
     * The only constructor always overwrites this value.
     */
    private int _version = REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION;

}
