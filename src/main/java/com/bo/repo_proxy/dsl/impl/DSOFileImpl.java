package com.bo.repo_proxy.dsl.impl;

import com.bo.repo_proxy.RepoAccessException;
import com.bo.repo_proxy.dsl.DSOFile;

/**
 * Data security options file. The type is always 65536 from construction, which fixes
 * getExt for every instance.
 */
public class DSOFileImpl extends DSLFileImpl implements DSOFile
{
	public DSOFileImpl() throws RepoAccessException
	{
		super(65536);
	}
}
