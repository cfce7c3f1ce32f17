/*
 * Wraps a String array so it can be read from and written to WSTK streams as UTF-8 strings and
 * sized for them. It also holds a marshalling version that starts at the current repository
 * version.
 */
package com.bo.repo_proxy;

import com.bo.wstk.streams.WSTKDataInputStream;
import com.bo.wstk.streams.WSTKDataOutputStream;
import com.bo.wstk.streams.WSTKDataTypedStream;
import com.bo.wstk.streams.WSTKInputStream;
import com.bo.wstk.streams.WSTKOutputStream;
import com.bo.wstk.streams.WSTKSerializable;

public class StringCollection implements WSTKSerializable {
  @Override
  public void marshallingVersion(int version) {
    _marshallingVersion = version;
  }

  @Override
  public int marshallingVersion() {
    return _marshallingVersion;
  }

  /**
   * The constructor sets this to an empty array; readObject replaces it with the array read from
   * the stream.
   */
  public String[] collection = null;

  // constructors
  public StringCollection() {
    collection = new String[0];
  }

  @Override
  public void readObject(WSTKInputStream is) {
    // The stream must really be a WSTKDataInputStream; any other stream fails the cast at run time.
    WSTKDataInputStream dis = (WSTKDataInputStream) is;

    collection = dis.readUTF8Strings();

  }

  @Override
  public void writeObject(WSTKOutputStream os) {
    // Like readObject, this needs the concrete data stream type, or the cast fails at run time.
    WSTKDataOutputStream dos = (WSTKDataOutputStream) os;

    dos.writeUTF8Strings(collection);
  }

  @Override
  public int objectSize(WSTKDataTypedStream s) {
    return s.size_utf8strings(collection);
  }

  private int _marshallingVersion = REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION;
}
