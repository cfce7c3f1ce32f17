package com.bo.repo_proxy.dsl.impl;

import com.bo.repo_proxy.RepoAccessException;
import com.bo.repo_proxy.dsl.BSOFile;

/**
 * Business security options file. The type is always 16384 from construction, which fixes
 * getExt for every instance.
 */
public class BSOFileImpl extends DSLFileImpl implements BSOFile
{
	public BSOFileImpl() throws RepoAccessException
	{
		super(16384);
	}
}
