/*
 * Defines the checked exception raised by the repo_proxy code, carrying a numeric error code along
 * with the message and an optional cause. The current constructors all lead into one constructor
 * that builds the message as "message (code) causeText" and stores the code. The deprecated
 * constructors lead into a private constructor that picks the code through convert and builds a
 * separate bracketed text, which toString returns. Static helpers turn SDK and IO exceptions into
 * the code and sub-message that those deprecated constructors take.
 */
package com.bo.repo_proxy;

import com.crystaldecisions.sdk.exception.SDKException;

import java.io.IOException;

/**
 * RepoAccessException - The RepoAccessException class is thrown if any repo_proxy
 * methods encounter an error.
 */
public class RepoAccessException extends Exception {

   private static final long serialVersionUID = -5312233549873452308L;


   /**
    * Joins the parts, leaving out any that are null and leaving out the code when it is -1. For
    * example, "Load failed", 42 and "timeout" give "Load failed (42) timeout", while null, -1 and
    * "timeout" give just "timeout".
    */
   private static String getMessage(final String message, final int errorCode, final String cause) {
      return ((message != null) ? message : "") + ((errorCode != -1) ? " (" + errorCode + ") " : "") + ((cause != null) ? cause : "");
   }

   /**
    * Every constructor overwrites this, so errorCode never returns the initial value.
    */
   private int    _errorCode        = RepoAccessErrors.NoError;
   /**
    * Only the private deprecated constructor fills this. Exceptions built with the other
    * constructors keep the initial value here, and toString returns that value.
    */
   @Deprecated
   private String _errorMessage     = "";

   public RepoAccessException(String message) {
      this(message, null, -1);
   }

   public RepoAccessException(String message, int errorCode) {
      this(message, null, errorCode);
   }

   public RepoAccessException(Throwable cause, int errorCode) {
      this(null, cause, errorCode);
   }

   public RepoAccessException(String message, Throwable cause) {
      this(message, cause, -1);
   }

   public RepoAccessException(String message, Throwable cause, int errorCode) {
      // The cause's localized message becomes the tail of the text, and an errorCode of -1 keeps
      // the code out of the message.
      super(getMessage(message, errorCode, cause != null ? cause.getLocalizedMessage() : null), cause);
      _errorCode = errorCode;
   }


   /*
    * DEPRECATED
    */

   @Deprecated
   public RepoAccessException(int errorCode, String methodName, String error) {
      // Passes -1 as the original code and errorCode as the default, so the stored code ends up
      // being errorCode.
      this(-1, methodName, error, null, errorCode);
   }

   @Deprecated
   public RepoAccessException(int errorCode, String methodName, String error, String subError) {
      this(-1, methodName, error, subError, errorCode);
   }

   @Deprecated
   public RepoAccessException(SDKException ex, String method, String error, int defaultError) {
      // Throws a NullPointerException when ex is null, because getErrorMessage calls ex.toString()
      // before the exception is built.
      this(ex, getErrorCode(ex), method, error, getErrorMessage(ex), defaultError);
   }

   @Deprecated
   public RepoAccessException(SDKException ex, String method, int defaultError) {
      this(ex, getErrorCode(ex), method, null, getErrorMessage(ex), defaultError);
   }

   @Deprecated
   public RepoAccessException(IOException ex, String method, String error, int defaultError) {
      this(ex, getErrorCode(ex), method, error, getErrorMessage(ex), defaultError);
   }

   @Deprecated
   public RepoAccessException(IOException ex, String method, int defaultError) {
      this(ex, getErrorCode(ex), method, null, getErrorMessage(ex), defaultError);
   }

   @Deprecated
   public RepoAccessException(int errorCode, String methodName, String error, String subErrorMsg, int defaultError) {
      this(null, errorCode, methodName, error, subErrorMsg, defaultError);
   }

   @Deprecated
   @SuppressWarnings("deprecation")
   private RepoAccessException(Throwable cause, int originalError, String methodName, String error, String subErrorMsg, int defaultError) {
      // The superclass message is only error, so getMessage() and toString() return different text
      // for these exceptions.
      super(error, cause);

      // convert returns defaultError for every input, so the stored code here is always
      // defaultError.
      _errorCode = convert(originalError, defaultError);

      // Builds, for example, "[repo_proxy 7] open - failed (io)" from code 7, method "open", error
      // "failed" and sub-message "io". Null or empty parts are left out together with their
      // separators.
      StringBuffer tmpErrorMessage = new StringBuffer();
      tmpErrorMessage.append("[repo_proxy ");
      tmpErrorMessage.append(Integer.toString(_errorCode));
      tmpErrorMessage.append("] ");
      if (methodName != null && !methodName.equals("")) {
         tmpErrorMessage.append(methodName);
         tmpErrorMessage.append(" - ");
      }
      if (error != null && !error.equals("")) {
         tmpErrorMessage.append(error);
         tmpErrorMessage.append(" ");
      }
      if (subErrorMsg != null && !subErrorMsg.equals("")) {
         tmpErrorMessage.append("(");
         tmpErrorMessage.append(subErrorMsg);
         tmpErrorMessage.append(")");
      }
      _errorMessage = tmpErrorMessage.toString();
   }


   /**
    * errorCode returns an integer that represents the type of error that was encountered.
    * 
    * @return An integer corresponding to a known class defined error.
    */
   public int errorCode() {
      return _errorCode;
   }

   /**
    * @return the error code with its upper 16 bits inverted
    */
   public int rootErrorCode() {
      // The XOR flips only the upper 16 bits: 0x00010005 becomes 0xFFFE0005, and -1 becomes
      // 0x0000FFFF.
      return _errorCode ^ 0xffff0000;
   }


   /*
    * DEPRECATED
    */

   /**
    * The toString method returns a string representation of the exception that represents this
    * instance of the exception.
    * 
    * @return A string representation of the class.
    */
   @Override
   @Deprecated
   public String toString() {
      return _errorMessage;
   }

   @Deprecated
   public int convert(SDKException originalEx, int defaultError) {
      return defaultError;
   }



   @Deprecated
   public int convert(int originalError, int defaultError) {
      // Both branches return defaultError, so originalError has no effect on the result.
      if (originalError == -1)
         return defaultError;
      return defaultError;
   }


   @Deprecated
   public static int getErrorCode(SDKException ex) {
      return -1;
   }


   @Deprecated
   public static String getErrorMessage(SDKException ex) {
      return ex.toString();
   }

   @Deprecated
   public static int getErrorCode(IOException ex) {
      return -1;
   }

   @Deprecated
   public static String getErrorMessage(IOException ex) {
      return ex.toString();
   }
}
