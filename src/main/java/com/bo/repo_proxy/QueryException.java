/*
 * Checked exception that carries a message and an integer code taken from the constants below; the
 * one-argument constructor leaves the code at GENERIC_ERROR.
 */
package com.bo.repo_proxy;

public class QueryException extends Exception
{
	  public QueryException(String msg)
	  {
	    super(msg);
	  }
	  
	  public QueryException(String msg, int code)
	  {
	    super(msg);
	    this._code = code;
	  }
	  
	  public int getCode()
	  {
	    return this._code;
	  }
	  
	  public static final int GENERIC_ERROR = 0;
	  /**
	   * ObjectFileUpdater raises this code when its query does not yield exactly one object.
	   */
	  public static final int OBJECT_NOT_FOUND = 1;
	  public static final int CREATE_SAME_OBJECT = 2;
	  public static final int MISSING_PARAMETERS = 3;
	  public static final int NO_RIGHT = 4;
	  private static final long serialVersionUID = 6279568245477618598L;
	  private int _code = GENERIC_ERROR;
}
