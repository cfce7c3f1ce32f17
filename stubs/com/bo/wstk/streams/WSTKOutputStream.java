// Stand-in for the vendor's WSTK streams API (WSTKOutputStream); the real one cannot be had here.
package com.bo.wstk.streams;

/**
 * Base of the streams a WSTKSerializable writes to. The typed writes are on WSTKDataOutputStream.
 */
public abstract class WSTKOutputStream {
}
