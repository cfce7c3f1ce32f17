/*
 * Attaches a byte stream to a repository info object as a named file, or removes such a file.
 * Fluent setters record the name, extension, remote path, source stream and expected size.
 * updateObject finds an existing entry by index or by "name.ext", replaces it when overwrite
 * allows or adds a new streaming entry, and then feeds the stream through uploadByChunks.
 * removeObject uses the same lookup to drop the entry. These methods change only the object's file
 * list; ObjectFileUpdater.commit is what saves the object.
 */
package com.bo.repo_proxy;

import com.businessobjects.foundation.logging.ILogger;
import com.businessobjects.foundation.logging.LoggerManager;
import com.crystaldecisions.sdk.occa.infostore.IFile;
import com.crystaldecisions.sdk.occa.infostore.IFiles;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IRemoteFile;
import com.crystaldecisions.sdk.occa.infostore.IStreamingUploadFile;

import java.io.InputStream;

public class ObjectFile
{
	  /**
	   * uploadByChunks reads this stream but nothing in this class closes it, so the caller keeps
	   * ownership of it.
	   */
	  public ObjectFile stream(InputStream is)
	  {
	    this._is = is;
	    return this;
	  }
	  
	  /**
	   * This size is both required and used as the loop bound in uploadByChunks; leaving it at -1
	   * makes updateObject throw.
	   */
	  public ObjectFile blobSize(int size)
	  {
	    this._blobSize = size;
	    return this;
	  }
	  
	  public ObjectFile name(String name)
	  {
	    this._name = name;
	    return this;
	  }
	  
	  public ObjectFile ext(String ext)
	  {
	    this._ext = ext;
	    return this;
	  }
	  
	  public ObjectFile remotePath(String path)
	  {
	    this._remotePath = path;
	    return this;
	  }
	  
	  public String name()
	  {
	    return this._name;
	  }
	  
	  public String ext()
	  {
	    return this._ext;
	  }
	  
	  public String remotePath()
	  {
	    return this._remotePath;
	  }
	  
	  public InputStream stream()
	  {
	    return this._is;
	  }
	  
	  public int blobSize()
	  {
	    return this._blobSize;
	  }
	  
	  public boolean updateObject(IInfoObject iObj, boolean overwrite)
	    throws Exception
	  {
	    // An index of -1 means the entry is found by its "name.ext" file name instead of by its
	    // position.
	    return updateObject(-1, iObj, overwrite);
	  }
	  
	  public boolean updateObject(int index, IInfoObject iObj, boolean overwrite)
	    throws Exception
	  {
	    if (this._is == null) {
	      throw new Exception("invalid inputstream");
	    }
	    if (this._blobSize == -1) {
	      throw new Exception("invalid blob size");
	    }
	    LOGGER.info("ObjectFile.updateObject : file size " + iObj.getFiles().size());
	    // With name "report" and ext "wid" the match target is "report.wid", and the comparison
	    // below is exact and case-sensitive.
	    String fileName = this._name + "." + this._ext;
	    IFiles files = iObj.getFiles();
	    // An explicit in-range index with overwrite off is refused at once. An index at or past
	    // the end falls through with isFound false, so a new file is appended rather than placed
	    // at that index: index 5 on a 3-file list adds a fourth file.
	    if ((index != -1) && (index < files.size()) && (!overwrite)) {
	      return false;
	    }
	    boolean isFound = false;
	    if (index == -1)
	    {
	      for (int i = 0; i < files.size(); i++)
	      {
	        IFile file = (IFile)files.get(i);
	        if (file.getName().equals(fileName))
	        {
	          isFound = true;
	          index = i;
	          break;
	        }
	      }
	    }
	    else if (files.size() > index)
	    {
	      IFile file = (IFile)files.get(index);
	      if (file != null) {
	        isFound = true;
	      }
	    }
	    IStreamingUploadFile stream = null;
	    if (isFound)
	    {
	      // Only a name match reaches this point with overwrite off, because an explicit in-range
	      // index has already returned above.
	      if (!overwrite)
	      {
	        LOGGER.warn("unable to put the file in the FRS : the file already exists");
	        return false;
	      }
	      LOGGER.info("index = " + index);
	      files.replaceWithStreamingFile(index, this._blobSize, null, this._ext, this._name, this._remotePath);
	      Object obj = files.get(index);
	      LOGGER.info("obj class = '" + obj.getClass().getName() + "'");
	      // The replaced entry can come back either as a remote file holding the upload handle or
	      // as the upload file itself; any other type fails the cast.
	      if ((obj instanceof IRemoteFile)) {
	    	  stream = ((IRemoteFile)obj).getStreamingUploadFile();
	      }else {
	        stream = (IStreamingUploadFile)obj;
	      }
	    }
	    else
	    {
	      stream = files.addStreamingFile(this._blobSize, null, this._ext, this._name, this._remotePath);
	    }
	    return uploadByChunks(stream);
	  }
	  
	  public boolean removeObject(IInfoObject iObj)
	    throws Exception
	  {
	    return removeObject(-1, iObj);
	  }
	  
	  public boolean removeObject(int index, IInfoObject iObj)
	    throws Exception
	  {
	    boolean isFound = false;
	    IFiles files = iObj.getFiles();
	    String fileName = this._name + "." + this._ext;
	    IFile file = null;
	    if (index == -1)
	    {
	      for (int i = 0; i < files.size(); i++)
	      {
	        file = (IFile)files.get(i);
	        if (file.getName().equals(fileName))
	        {
	          isFound = true;
	          index = i;
	          break;
	        }
	        file = null;
	      }
	    }
	    else if (index < files.size())
	    {
	      file = (IFile)files.get(index);
	      if (file != null) {
	        isFound = true;
	      }
	    }
	    if (isFound)
	    {
	      if (file != null)
	      {
	        files.remove(file);
	        return true;
	      }
	      return false;
	    }
	    return false;
	  }
	  
	  private boolean uploadByChunks(IStreamingUploadFile stream)
	    throws Exception
	  {
	    // Reads in 128 KiB pieces until blobSize bytes have been counted or the stream ends, and
	    // both exits return true. With blobSize 300000 and full reads, the pieces are 131072,
	    // 131072 and 37856 bytes.
	    int chunkSize = 131072;byte[] chunk = new byte[chunkSize];int sizeRead = 0;int totalSizeRead = 0;
	    while (totalSizeRead < this._blobSize)
	    {
	      if ((sizeRead = this._is.read(chunk)) == -1) {
	        break;
	      }
	      LOGGER.info("uploading " + sizeRead + " bytes...");
	      byte[] buffer = chunk;
	      // A short read is copied into an exact-size array so that putContent receives only the
	      // bytes actually read.
	      if (sizeRead < chunkSize)
	      {
	        buffer = new byte[sizeRead];
	        System.arraycopy(chunk, 0, buffer, 0, sizeRead);
	      }
	      stream.putContent(buffer);
	      totalSizeRead += sizeRead;
	    }
	    chunk = null;
	    return true;
	  }
	  
	  private static ILogger LOGGER = LoggerManager.getLogger(ObjectFile.class);
	  private String _name = "";
	  private String _ext = "";
	  private String _remotePath = null;
	  private InputStream _is = null;
	  private int _blobSize = -1;
}
