/*
 * Bundles a with-blobs flag, blob indexes and a cache path, defaulting to no blobs, no indexes and
 * an empty path. Constructors and setters store the given array and string as passed, without
 * copies.
 */
package com.bo.repo_proxy.serialization;

public class BlobRequest {

	private boolean withBlobs = false;
	private int[] blobIndexes = new int[0];
	private String cachePath = "";

	public BlobRequest() {
		super();
	}

	public BlobRequest(boolean withBlobs) {
		this.withBlobs = withBlobs;
	}

	public BlobRequest(boolean withBlobs, int[] blobIndexes, String cachePath) {
		this.withBlobs = withBlobs;
		this.blobIndexes = blobIndexes;
		this.cachePath = cachePath;
	}

	public int[] getBlobIndexes() {
		return blobIndexes;
	}

	public String getCachePath() {
		return cachePath;
	}

	public void setBlobIndexes(int[] blobIndexes) {
		this.blobIndexes = blobIndexes;
	}

	public void setCachePath(String cachePath) {
		this.cachePath = cachePath;
	}

	public boolean isWithBlobs() {
		return withBlobs;
	}

	public void setWithBlobs(boolean withBlobs) {
		this.withBlobs = withBlobs;
	}

}
