// Stand-in for a file of the vendor repository's file store; the real SDK cannot be had here.
// One class serves as remote file and as streaming upload target.
package stubserver;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import com.crystaldecisions.sdk.occa.infostore.IRemoteFile;
import com.crystaldecisions.sdk.occa.infostore.IStreamingUploadFile;

final class StoredFile implements IRemoteFile, IStreamingUploadFile {
    final String name;
    final String ext;
    final String actualName;
    private byte[] content;

    StoredFile(String name, String ext, String actualName, byte[] content) {
        this.name = name;
        this.ext = ext;
        this.actualName = actualName;
        this.content = content;
    }

    /** A copy sharing the (never modified in place) content array. */
    StoredFile copy() {
        return new StoredFile(name, ext, actualName, content);
    }

    byte[] content() {
        return content;
    }

    public String getName() {
        return name + "." + ext;
    }

    public int getSize() {
        return content.length;
    }

    public String getActualName() {
        return actualName;
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(content);
    }

    public IStreamingUploadFile getStreamingUploadFile() {
        return this;
    }

    public void putContent(byte[] chunk) {
        byte[] joined = new byte[content.length + chunk.length];
        System.arraycopy(content, 0, joined, 0, content.length);
        System.arraycopy(chunk, 0, joined, content.length, chunk.length);
        content = joined;
    }
}
