// Stand-in for the vendor's WSTK streams API (WSTKInputStream); the real one cannot be had here.
package com.bo.wstk.streams;

/**
 * Base of the streams a WSTKSerializable reads from. The typed reads are on WSTKDataInputStream.
 */
public abstract class WSTKInputStream {
}
