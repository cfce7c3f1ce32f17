/*
 * Lists the result codes of a management operation, each tied to a fixed int so a code can be
 * stored or sent as a number and read back with fromInt.
 */
package com.bo.repo_proxy.serialization;

public enum ManagementResultStatus {
	OK(0),
    ERR_UNKNOWN(1),
    ERR_NOT_FOUND(2),
    ERR_SAME_NAME(3),
    ERR_INFOSTORE(4),
    ERR_BAD_REQUEST(5),
    ERR_NO_RIGHT(6);

    private int value;

    private ManagementResultStatus(int value) {
      this.value = value;
    }

    public int getValue() {
      return this.value;
    }

    /**
     * Any code outside 0 to 6, such as -1 or 7, maps to ERR_UNKNOWN instead of failing.
     */
    public static ManagementResultStatus fromInt(int i) {
      switch (i) {
	      case 0:
	        return OK;
	      case 1:
	        return ERR_UNKNOWN;
	      case 2:
	        return ERR_NOT_FOUND;
	      case 3:
	        return ERR_SAME_NAME;
	      case 4:
	        return ERR_INFOSTORE;
	      case 5:
	        return ERR_BAD_REQUEST;
	      case 6:
	        return ERR_NO_RIGHT;
	      default:
	        return ERR_UNKNOWN;
      }
    }    
  }
