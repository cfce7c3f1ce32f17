package com.bo.repo_proxy.serialization;

/**
 * One file of an item. The index is 1-based and 0 means none; name is the full file name with its
 * extension, internalName the name the file store uses. An empty blob carries no bytes.
 */
public class ItemBlob {

	public ItemBlob() {
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInternalName() {
		return internalName;
	}

	public void setInternalName(String internalName) {
		this.internalName = internalName;
	}

	/**
	 * True when there are no bytes, null or zero-length alike.
	 */
	public boolean isEmpty() {
		return bytes == null || bytes.length == 0;
	}

	private int index = 0;
	private byte[] bytes = null;
	private String name = "";
	private String internalName = "";
}
