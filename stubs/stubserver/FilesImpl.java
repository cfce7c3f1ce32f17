// Stand-in for the vendor repository SDK's file list of an object; the real SDK cannot be had here.
package stubserver;

import java.util.List;

import com.crystaldecisions.sdk.occa.infostore.IFile;
import com.crystaldecisions.sdk.occa.infostore.IFiles;
import com.crystaldecisions.sdk.occa.infostore.IStreamingUploadFile;
import com.crystaldecisions.sdk.properties.IProperties;

/**
 * Lists an object's stored files; each change rewrites its SI_FILES bag, and streaming adds start
 * empty, ignoring size, checksum and remotePath.
 */
final class FilesImpl implements IFiles {
    private final InfoObjectImpl owner;
    private final List<StoredFile> files;

    FilesImpl(InfoObjectImpl owner, List<StoredFile> files) {
        this.owner = owner;
        this.files = files;
    }

    public int size() {
        return files.size();
    }

    public Object get(int index) {
        return files.get(index);
    }

    public void remove(IFile file) {
        files.remove(file);
        sync();
    }

    public void remove(int index) {
        files.remove(index);
        sync();
    }

    public IProperties properties() {
        IProperties bag = owner.properties().getProperties("SI_FILES");
        return bag != null ? bag : owner.properties().addProperties("SI_FILES");
    }

    public IStreamingUploadFile addStreamingFile(int size, Object checksum, String ext, String name, String remotePath) {
        StoredFile f = new StoredFile(name, ext, owner.server().newFileName(name, ext), new byte[0]);
        files.add(f);
        sync();
        return f;
    }

    public void replaceWithStreamingFile(int index, int size, Object checksum, String ext, String name, String remotePath) {
        files.set(index, new StoredFile(name, ext, owner.server().newFileName(name, ext), new byte[0]));
        sync();
    }

    private void sync() {
        RepositoryServer.writeFilesBag(owner.properties(), files);
    }
}
