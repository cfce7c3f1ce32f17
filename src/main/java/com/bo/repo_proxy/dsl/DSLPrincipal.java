package com.bo.repo_proxy.dsl;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;
import com.bo.repo_proxy.serialization.ObjectRights;

/**
 * A principal contains the identifying information of a CMS principal
 */
public class DSLPrincipal {
    /**
     * Ids start at -1, strings at "" and group arrays empty, so nothing is null until a setter
     * stores null.
     */
    private int id = -1;
    private String cuid = "";
    private String name = "";
    private String kind = "";
    private int[] subGroups = new int[0];
    private int[] userGroups = new int[0];
    private ObjectRights effectiveRights = IResourceFactory.instance().createObjectRights(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);

    public ObjectRights getEffectiveRights() {
        return effectiveRights;
    }

    public void setEffectiveRights(ObjectRights effectiveRights) {
        this.effectiveRights = effectiveRights;
    }

    /**
     * @param name
    */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @returns the name of the principal
     */
    public String getName() {
        return name;
    }

    /**
     * @param cuid
    */
    public void setCuid(String cuid) {
        this.cuid = cuid;
    }

    /**
     * @returns CUID
     */
    public String getCuid() {
        return cuid;
    }
    /**
     * @param id  CMS object ID of the principal
    */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @returns id
     */
    public int getId() {
        return id;
    }

    /**
    * @param kind
    */
    public void setKind(String kind) {
        this.kind = kind;
    }

    /**
     * @returns the kind/type (e.g. user, usergroup) of the principal
     */
    public String getKind() {
        return kind;
    }

    /**
    * @param userGroups
    */
    public void setUserGroups(int[] userGroups) {
        this.userGroups = userGroups;
    }

    /**
     * @returns the user group IDs of which this principal is a member
     */
    public int[] getUserGroups() {
        return userGroups;
    }

    /**
     * @param subGroups
     */
    public void setSubGroups(int[] subGroups) {
        this.subGroups = subGroups;
    }

    /**
     * @returns the sub groups IDs
     */
    public int[] getSubGroups() {
        return subGroups;
    }

    /**
     * @returns returns true if the kind is "UserGroup"
     */
    public boolean isUserGroup() {
        // This is an exact, case-sensitive match. A null kind set through setKind makes this
        // throw.
        return kind.equals("UserGroup");
    }

    /**
     * @returns returns true if the kind is not "UserGroup"
     */
    public boolean isUser() {
        // True for every kind other than "UserGroup", including the default "". Any unknown kind
        // therefore counts as a user.
        return !isUserGroup();
    }

}
