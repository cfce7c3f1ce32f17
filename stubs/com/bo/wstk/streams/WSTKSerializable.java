// Stand-in for the vendor's WSTK streams API (WSTKSerializable); the real one cannot be had here.
package com.bo.wstk.streams;

/**
 * An object that writes itself to and reads itself back from a WSTK stream, under a marshalling version.
 */
public interface WSTKSerializable {
	void marshallingVersion(int version);

	int marshallingVersion();

	void readObject(WSTKInputStream is);

	void writeObject(WSTKOutputStream os);

	/**
	 * Number of bytes writeObject puts on the stream.
	 */
	int objectSize(WSTKDataTypedStream s);
}
