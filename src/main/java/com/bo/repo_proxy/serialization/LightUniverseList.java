package com.bo.repo_proxy.serialization;

/**
 * Declares no members; it names a list of LightUniverse objects.
 */
public class LightUniverseList extends ItemList<LightUniverse> {

}
