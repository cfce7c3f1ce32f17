// Stand-in for the vendor's WSTK streams API (WSTKSerializableInitializer); the real one cannot be had here.
package com.bo.wstk.streams;

/**
 * Prepares a serializable object before it is used, e.g. gives it its marshalling version.
 */
public interface WSTKSerializableInitializer {
	void init(WSTKSerializable obj);
}
