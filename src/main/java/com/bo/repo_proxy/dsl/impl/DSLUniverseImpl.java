/*
 * Represents a universe as a repository file with a fixed file type, plus a localized name and two
 * lists, one of core and one of derived universes. Each list is created per instance by the
 * resource factory. The add methods append to the list currently held, the ItemList setters
 * replace that list, and the Collection setters swap only the collection inside it.
 */
package com.bo.repo_proxy.dsl.impl;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;
import com.bo.repo_proxy.RepoAccessException;
import com.bo.repo_proxy.dsl.DSLUniverse;
import com.bo.repo_proxy.serialization.CoreUniverse;
import com.bo.repo_proxy.serialization.DerivedUniverse;
import com.bo.repo_proxy.serialization.ItemList;
import com.businessobjects.foundation.logging.ILogger;
import com.businessobjects.foundation.logging.LoggerManager;

import java.util.Collection;

public class DSLUniverseImpl extends DSLFileImpl implements DSLUniverse
{
	private static final ILogger LOGGER = LoggerManager.getLogger(DSLUniverseImpl.class);


	public String localizedName = "";

	private ItemList<CoreUniverse> coreUniverses = IResourceFactory.instance().createItemList(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
	private ItemList<DerivedUniverse> derivedUniverses = IResourceFactory.instance().createItemList(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);

	public DSLUniverseImpl() throws RepoAccessException
	{
		// Pins the inherited file type to 4096, which getExt then uses.
		super(4096);
	}

	@Override
	public String getLocalizedName() {
		return localizedName;
	}

	@Override
	public void setLocalizedName(String localizedName) {
		this.localizedName = localizedName;
	}

	public ItemList<CoreUniverse> getCoreUniverses()
	{
		return coreUniverses;
	}

	public void setCoreUniverses(ItemList<CoreUniverse> coreUniverses)
	{
		this.coreUniverses = coreUniverses;
	}

	public ItemList<DerivedUniverse> getDerivedUniverses()
	{
		return derivedUniverses;
	}

	public void setDerivedUniverses(ItemList<DerivedUniverse> derivedUniverses)
	{
		this.derivedUniverses = derivedUniverses;
	}

	public void addCoreUniverse(CoreUniverse coreUniverse)
	{
		this.coreUniverses.add(coreUniverse);
	}

	public void addDerivedUniverse(DerivedUniverse derivedUniverse)
	{
		this.derivedUniverses.add(derivedUniverse);
	}

	public void setCoreUniverses(Collection<CoreUniverse> coreUniverses)
	{
		// Replaces the collection of whichever ItemList is held, including one passed earlier to
		// setCoreUniverses(ItemList), so that caller sees the change.
		this.coreUniverses.collection = coreUniverses;
	}

	public void setDerivedUniverses(Collection<DerivedUniverse> derivedUniverses)
	{
		this.derivedUniverses.collection = derivedUniverses;
	}

}
