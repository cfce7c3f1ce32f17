/*
 * Applies a list of requested file changes to an InfoObject's file collection. The constructor
 * reads the object's files and turns each ItemBlob into an ItemBlobInfo. Each item names a file by
 * 1-based index or by name and is classified as create, update or delete. The items are then
 * sorted, and process carries them out in that order. Content is written in 128 KiB chunks through
 * streaming upload files.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.ItemBlob;
import com.bo.repo_proxy.serialization.ItemBlobList;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IFile;
import com.crystaldecisions.sdk.occa.infostore.IFiles;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IRemoteFile;
import com.crystaldecisions.sdk.occa.infostore.IStreamingUploadFile;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BlobManager 
{
	public enum BlobAction {
	    CREATE,
	    UPDATE,
	    DELETE	
	}
	
	/**
	 * index is the 0-based position in the file collection; fullName is "name.ext" and is split
	 * into name and ext only when content is present.
	 */
	class ItemBlobInfo implements Comparable<ItemBlobInfo>
	{
		public int index 			= 0;
		public String fullName 		= null;
		public byte[] bytes 		= null;
		
		private int size 			= 0;
		private String name 		= null;
		private String ext 			= null;
		
		private BlobAction blobAction = BlobAction.UPDATE;
		private IFile file 			= null;
		
		public int compareTo(ItemBlobInfo o) {
			// Orders by descending index, so process handles higher positions first and a removal
			// can only renumber positions already handled; new files keep index 0 and come last.
			return (index>o.index ? -1 : (index==o.index ? 0 : 1));
		}
	}

	private IFiles files = null;
	private List<ItemBlobInfo> blobInfoList = new ArrayList<ItemBlobInfo>();
	
	public BlobManager(IInfoObject infoObject, ItemBlobList blobList) throws Exception 
	{
		try {
			files = infoObject.getFiles();
		} 
		catch (SDKException e1) {
			throw new Exception("(BlobManager::BlobManager) Could not get files from the FRS");
		}
	
		init(blobList);
		
		Collections.sort(blobInfoList);
	}

	private void init(ItemBlobList blobList) throws Exception
	{
		Set<Integer> filesToProcess = new HashSet<Integer>();
		Iterator<ItemBlob> iter = blobList.getIterator();
		while (iter.hasNext()) {
			ItemBlobInfo ibi = getItemBlobInfo(iter.next());
			// Each existing file may appear only once; CREATE items are exempt because they all
			// share the default index 0.
			if (ibi.blobAction != BlobAction.CREATE 
					&& !filesToProcess.add(ibi.index)) {			
				throw new Exception("(BlobManager::init) A file can only be processed once at a time");
			}
			blobInfoList.add(ibi);
		}
	}
	
	private ItemBlobInfo getItemBlobInfo(ItemBlob itemBlob) throws Exception 
	{
		ItemBlobInfo ibi = null;
		// ItemBlob indexes are 1-based, so index 3 addresses position 2; a value of 0 or less
		// means the file is identified by name instead.
		int index = itemBlob.getIndex() -1;
		boolean byIndex = index >= 0;
		String fullName = itemBlob.getName();
		boolean byName = !(fullName == null) && !fullName.isEmpty();
		boolean hasContent = !itemBlob.isEmpty();
		
		// Rejects an item with neither index nor name, and also a delete that gives both, so a
		// delete must identify its file one way only.
		if (!byIndex && !byName || (byIndex && byName && !hasContent)) {
			throw new Exception("(BlobManager::getItemBlobInfo) Either the index or the name of the file must be specified");
		}
		
		if (byIndex) {			
			ibi = getItemBlobInfo(index);
			if (byName) 
				ibi.fullName = fullName; // if the file is moved/renamed
		}		
		else if (byName){
			ibi = getItemBlobInfo(fullName);
		}
		
		// An empty ItemBlob means delete, which requires the file to exist.
		if (!hasContent) {
			ibi.blobAction = BlobAction.DELETE;
			
			if (ibi.file == null) {
				throw new Exception("(BlobManager::getItemBlobInfo) No file with the name '" + fullName + "' was found");
			}
		}
		
		// A name with no matching file, together with content, becomes a new file.
		if (ibi.file == null && hasContent) {
			ibi.blobAction = BlobAction.CREATE;
		}
		
		if (hasContent) {
			ibi.bytes = itemBlob.getBytes();
			ibi.size = itemBlob.getBytes().length;
			
			int pointIndex = ibi.fullName.lastIndexOf('.'); 
			// Splits on the last dot, so "data.v2.csv" gives name "data.v2" and ext "csv". A name
			// with no dot, or whose only dot is its first character, leaves both null.
			if (pointIndex > 0) {
				ibi.ext = ibi.fullName.substring(pointIndex + 1);
				ibi.name = ibi.fullName.substring(0, pointIndex);
			}
		}
		
		return ibi;
	}
	
	private ItemBlobInfo getItemBlobInfo(String fullName)
	{		
		ItemBlobInfo ibi = new ItemBlobInfo();
		ibi.fullName = fullName;
		
		// Linear search by exact name where the first match wins; no match leaves file null and
		// index 0.
		for (int i = 0; i < files.size(); i++) {
			IFile f = (IFile)files.get(i);
			if (f.getName().equals(fullName)) {
				ibi.file = f;
				ibi.index = i;
				break;
			}
		}
		
		return ibi;
	}
	
	private ItemBlobInfo getItemBlobInfo(int index) throws Exception
	{
		ItemBlobInfo ibi = new ItemBlobInfo();
		if (index > files.size()) {
			throw new Exception("(BlobManager::getItemBlobInfo) File index is out of bounds");
		}	
		
		try {
			ibi.file = (IFile)files.get(index);
			ibi.index = index;
			ibi.fullName = ibi.file.getName();
		}
		catch (IndexOutOfBoundsException e) {
			throw new Exception("(BlobManager::getItemBlobInfo) File index is out of bounds");
		}
		
		return ibi;
	}
	
	public void process() throws Exception
	{
		Iterator<ItemBlobInfo> iter = blobInfoList.iterator();
		while (iter.hasNext()) {
			ItemBlobInfo ibi = iter.next();
			switch (ibi.blobAction) {
				case CREATE:
					createBlob(ibi);
					break;
				case UPDATE:
					updateBlob(ibi);
					break;
				case DELETE:
					deleteBlob(ibi);
					break;
			}
		}
	}
	
	private void createBlob(ItemBlobInfo ibi) throws Exception
	{
		IStreamingUploadFile stream = files.addStreamingFile(ibi.size, null, ibi.ext, ibi.name, null);
		uploadByChunks(stream, ibi.bytes);
	}
	
	private void updateBlob(ItemBlobInfo ibi) throws Exception
	{
		IStreamingUploadFile stream = null;
		
		// Replaces the file at ibi.index, then reads back the entry at that index, which is either
		// a remote file wrapping the upload stream or the upload stream itself.
		files.replaceWithStreamingFile(ibi.index, ibi.size, null, ibi.ext, ibi.name, null);
		Object obj = files.get(ibi.index);
		
		if (obj instanceof IRemoteFile) {
			stream = ((IRemoteFile)obj).getStreamingUploadFile();			
		}
		else {
			stream = (IStreamingUploadFile)obj;
		}
		
		uploadByChunks(stream, ibi.bytes);
	}

	private void deleteBlob(ItemBlobInfo ibi) 
	{
		files.remove(ibi.index);
	}
	
	private boolean uploadByChunks(IStreamingUploadFile stream, byte []bytes) throws Exception
	{	
		// For 300000 bytes the loop sends chunks of 131072, 131072 and 37856 bytes.
		int chunkSize = 128 * 1024;
		byte[] chunk = new byte[chunkSize];
		int sizeRead = 0;
		
		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
		int size = bytes.length;
		for (int totalSizeRead = 0; totalSizeRead < size; totalSizeRead += sizeRead) {  
			if ((sizeRead = bais.read(chunk)) == -1) {
				break;
			}
			byte []buffer = chunk;
			// The final short chunk is copied into an exactly sized array, so putContent gets no
			// stale bytes from the previous chunk.
			if (sizeRead < chunkSize) {
				buffer = new byte[sizeRead];
				System.arraycopy (chunk, 0, buffer, 0, sizeRead);
			}
			stream.putContent(buffer); 
		}
		
		chunk = null; // for the GC
		return true;
	}
	
}
