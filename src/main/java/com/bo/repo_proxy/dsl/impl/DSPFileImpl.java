package com.bo.repo_proxy.dsl.impl;

import com.bo.repo_proxy.RepoAccessException;
import com.bo.repo_proxy.dsl.DSPFile;

/**
 * Data security profile file. The type is always 32768 from construction, which fixes
 * getExt for every instance.
 */
public class DSPFileImpl extends DSLFileImpl implements DSPFile
{
	public DSPFileImpl() throws RepoAccessException
	{
		super(32768);
	}
}
