package com.bo.repo_proxy.dsl;

import com.bo.repo_proxy.serialization.CoreUniverse;
import com.bo.repo_proxy.serialization.DerivedUniverse;
import com.bo.repo_proxy.serialization.ItemList;

/**
 * Adds the universe-specific parts to a repository file: the localized name and the lists of core
 * and derived universes. Each list can be replaced as a whole or extended one item at a time.
 */
public interface DSLUniverse extends DSLFile {

    /**
    * returns the localized name of the universe
    */
    String getLocalizedName();

    /**
    * set the localized name of the universe
    */
    void setLocalizedName(String localizedName);

    /**
    * @returns the CoreUniverses ItemList
    */
    ItemList<CoreUniverse> getCoreUniverses();

    /**
    * @param coreUniverses  the CoreUniverses ItemList
    */
    void setCoreUniverses(ItemList<CoreUniverse> coreUniverses);

    /**
    * @returns the DerivedUniverses ItemList
    */
    ItemList<DerivedUniverse> getDerivedUniverses();

    /**
    * @param derivedUniverses  the DerivedUniverses ItemList
    */
    void setDerivedUniverses(ItemList<DerivedUniverse> derivedUniverses);

    /**
     * add a CoreUniverse
     */
    void addCoreUniverse(CoreUniverse coreUnv);

    /**
     * add a DerivedUniverse
     */
    void addDerivedUniverse(DerivedUniverse derivedUnv);
}
