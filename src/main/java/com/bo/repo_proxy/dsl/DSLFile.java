/*
 * Declares the accessors of a repository file record: identifiers, name and path, content as a
 * stream or as a byte array, digest, version and submitter data, rights and access level, parent
 * and connection IDs, and string maps for content IDs and parameters.
 */
package com.bo.repo_proxy.dsl;

import com.bo.repo_proxy.serialization.MapStringString;
import com.bo.repo_proxy.serialization.ObjectRights;

import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;

public interface DSLFile {

    public int getId();

    public String getCuid();

    /**
    * get the complete path of the file
    */
    public String getPath();

    public InputStream getDataStream();

    public String getUniqueName();

    public String getBusinessName();

    public String getDataDigest();

    public String getLastSubmitter();

    public int getVersion();

    /**
     * The getter returns a Date while the setter takes an int, so each implementation decides how
     * the int is converted.
     */
    public Date getLastUpdateTime();

    public void setLastUpdateTime(int lastUpdateTime);

    /**
     * Read counterpart of setType; the name differs from the usual get prefix.
     */
    public int type();

    public int getAccessLevel();

    public ObjectRights getRights();

    public void setId(int id);

    public void setCuid(String cuid);

    public void setKind(String kind);

    public void setSpecificKind(String kind);

    public String getName();

    public void setName(String name);

    public void setDescription(String description);

    public void setParentId(int parentId);

    public void setOwner(String owner);

    public void setDataDigest(String dataDigest);

    public void setVersion(int version);

    public void setCreationTime(int time);

    public void setBusinessName(String businessName);

    public void setLastSubmitter(String lastSubmitter);

    public void setUniqueName(String uniqueName);

    public void setRights(ObjectRights objectRights);

    public void setAccessLevel(int accessLevel);

    public void setType(int type);

    /**
     * A single parent ID is kept alongside the parentIds array declared below.
     */
    public int getParentId();

    /**
    * set the complete path of the file (directory + filename)
    */
    public void setPath(String path);

    /**
     * Content IDs and the parameter set are read back as MapStringString but written as a raw
     * HashMap, so implementations convert between the two.
     */
    public MapStringString getContentIds();

    public void setContentIds(HashMap contentIds);

    public MapStringString getParameterSet();

    public void setParameterSet(HashMap paramSet);

    public void setParentIds(int[] parentIds);

    public int[] getParentIds();

    public byte[] getBlob();

    public void setBlob(byte[] blob);

    public int[] getConnectionIds();

    public void setConnectionIds(int[] connIds);

}
