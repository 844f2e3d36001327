/*
 * Represents a login without a user account, whose access comes from a list of group names. Every
 * project and token lookup is delegated to the object factory along with that group list, under
 * the fixed user ID below.
 */
package at.co.rensator.usermgmt;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.itf.IUserToken;
import at.co.rensator.usermgmt.util.Empty;
import at.co.rensator.usermgmt.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class UserlessLogin extends Login {

   public final static String USER_ID = "syn_rolebased";

   private List<String> groupNames;

   public UserlessLogin(ObjectFactoryDB factory, List<String> groupNames, String userName) {
      super(factory, USER_ID, userName, 0l, 0l, 0l, false);
      // Copies the list so later changes by the caller do not alter this login's groups; a null
      // list becomes an empty one.
      this.groupNames = (groupNames != null) ? new ArrayList<String>(groupNames) : new ArrayList<String>();
      if (Log.UM.isDebugEnabled()) {
         Log.UM.debug("Userless login, UserGUID: " + USER_ID + ", UserName: " + userName + ", Group names: "
               + Log.toString(groupNames));
      }
   }

   @Override
   public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append("GROUPS: ").append(Log.toString(groupNames)).append("; ");
      sb.append("USER: name: ").append(getUserName()).append("(").append(getUserID()).append(")");
      return sb.toString();
   }

   @Override
   public String[] getProjectIDs() {
      return getObjectFactory().getProjectIds(groupNames);
   }

   @Override
   public String[] getProjectNames() {
      return getObjectFactory().getProjectNames(groupNames);
   }

   @Override
   public IUserToken getTokenByProjectID(String projectId) {

      if (Log.UM.isDebugEnabled()) {
         Log.UM.debug("Userless login, getting the token by project id '" + projectId + "'");
      }

      if (Empty.is(projectId)) {
         return null;
      }

      // Each call queries the factory again for the permitted projects, and a token is requested
      // only when the given ID is among them.
      for (String id : getProjectIDs()) {
         if (id.equals(projectId)) {
            return getObjectFactory().getUserToken(groupNames, projectId, getUserName());
         }
      }
      return null; // does not distinguish between project not found and no access rights !!!
   }

   @Override
   public IUserToken getTokenByProjectName(String projectName) {

      if (Log.UM.isDebugEnabled()) {
         Log.UM.debug("Userless login, getting the token by project name '" + projectName + "'");
      }

      // Resolves the name to an ID first, so the same access check in getTokenByProjectID applies
      // to names.
      return getTokenByProjectID(getObjectFactory().getProjectId(projectName));
   }

   @Override
   public IUserToken getProjectlessToken() {
      if (Log.UM.isDebugEnabled()) {
         Log.UM.debug("Userless login, getting the token without regard to any project");
      }
      // No project access check is made here; the factory builds the token from the groups and the
      // user name alone.
      return getObjectFactory().getProjectlessUserToken(groupNames, getUserName());
   }
}
