package com.bo.repo_proxy.dsl.impl;

import com.bo.repo_proxy.RepoAccessException;
import com.bo.repo_proxy.dsl.BSPFile;

/**
 * Business security profile file. The type is always 8192 from construction, which fixes
 * getExt for every instance.
 */
public class BSPFileImpl extends DSLFileImpl implements BSPFile
{
	public BSPFileImpl() throws RepoAccessException
	{
		super(8192);
	}
}
