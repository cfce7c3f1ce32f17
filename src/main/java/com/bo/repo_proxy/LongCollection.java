/*
 * Carries an int array across WSTK streams: readObject replaces the array with what the stream
 * holds, writeObject writes it, and objectSize reports its size.
 */
package com.bo.repo_proxy;

import com.bo.wstk.streams.WSTKDataInputStream;
import com.bo.wstk.streams.WSTKDataOutputStream;
import com.bo.wstk.streams.WSTKDataTypedStream;
import com.bo.wstk.streams.WSTKInputStream;
import com.bo.wstk.streams.WSTKOutputStream;
import com.bo.wstk.streams.WSTKSerializable;

/**
 * Marshallable integers array
 *
 */
public class LongCollection implements WSTKSerializable{


	public void marshallingVersion( int pVersion ) { _marshallingVersion = pVersion ; }
	public int marshallingVersion( ) { return this._marshallingVersion; }
	private int _marshallingVersion= REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION;

	public int[] collection = null;

    public LongCollection(){
    	super();
    	// Starting with an empty array rather than null lets writeObject and objectSize run before
    	// any read.
    	collection = new int[0];
    }

    @Override
    public void readObject (WSTKInputStream is) {
    	// The casts require WSTK data streams; any other stream kind throws ClassCastException.
    	WSTKDataInputStream dis = (WSTKDataInputStream)is;
    	 collection=dis.readInts();
    }

    @Override
    public void writeObject (WSTKOutputStream os) {
    	WSTKDataOutputStream dos = (WSTKDataOutputStream)os;
        dos.writeInts(collection);
    }

    @Override
    public int objectSize (WSTKDataTypedStream s) {
    	return s.size_ints(collection);
    }
}
