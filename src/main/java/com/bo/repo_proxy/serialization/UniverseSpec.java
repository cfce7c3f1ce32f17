package com.bo.repo_proxy.serialization;

/**
 * A Universe plus what UniverseUpdater should change. Each bit of updateActionMask selects one
 * group: 1 name, 2 description, 4 parent (move), 8 connections (from connIds), 16 core universes
 * (from coreUniverseIds), 32 locker. The values come from the Universe fields.
 */
public class UniverseSpec extends Universe
{
	public UniverseSpec() {
		super();
	}

	public int updateActionMask = 0;
	/**
	 * Both lists replace the stored ones as a whole, so an empty array clears them.
	 */
	public int[] connIds = new int[0];
	public int[] coreUniverseIds = new int[0];
}
