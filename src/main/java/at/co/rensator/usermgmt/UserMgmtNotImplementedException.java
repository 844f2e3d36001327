/*
 * Builds the exception for a user management API function that is not supported, naming in its
 * message the interface call that led here, found by walking the current thread's stack.
 */
package at.co.rensator.usermgmt;

import at.co.rensator.usermgmt.itf.EUserMgmtErrorCode;
import at.co.rensator.usermgmt.itf.UserMgmtException;

/**
 * The class <code>UserMgmtNotImplementedException</code> indicates that a user management API function is not
 * supported.
 * 
 */
public class UserMgmtNotImplementedException extends UserMgmtException {
   private static final long serialVersionUID = -1283476118122357037L;
   
   private static final String PKG_ITF = "at.co.rensator.usermgmt.itf";

   private UserMgmtNotImplementedException(String sDescription) {
      super(sDescription, EUserMgmtErrorCode.NOT_IMPLEMENTED);
   }

   public static UserMgmtNotImplementedException forCurrentApiCall() {
      StackTraceElement[] stack = Thread.currentThread().getStackTrace();
      String publicApiCall = "";
      // Frames are checked from the innermost outward, and the first one whose class lies in the
      // interface package is used; if no frame matches, the message carries only its fixed prefix.
      for (StackTraceElement ste : stack) {
         String classFullName = ste.getClassName();
         if (classFullName != null && classFullName.startsWith(PKG_ITF)) {
            publicApiCall = ste.toString();
            break;
         }
      }
      return new UserMgmtNotImplementedException("User Management API function not supported: " + publicApiCall);
   }
}
