package at.co.rensator.usermgmt;

import at.co.rensator.usermgmt.cache.config.CachingBean;
import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.itf.EAggregationOfUserGroups;
import at.co.rensator.usermgmt.itf.EUserMgmtErrorCode;
import at.co.rensator.usermgmt.itf.IGeoQueryFilterWithServiceAndLayer;
import at.co.rensator.usermgmt.itf.IUserLogin;
import at.co.rensator.usermgmt.itf.UserMgmtException;
import at.co.rensator.usermgmt.util.Empty;
import at.co.rensator.usermgmt.util.Log;
import at.co.rensator.usermgmt.util.LogChrono;
import at.co.rensator.usermgmt.util.SqlUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLRecoverableException;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;

/**
 * The class implements the user management using a RDBMS (Relational Database Management System) for storing data.
 * <br>
 * Each DB-based UserManager has a object of the class SGISConnection which is set in the method connectRdbms(). In the
 * method disconnect() this reference to the class <tt>SGISConnection</tt> object is explicitly set to null.
 * 
 */
public class UserManagementDB extends UserManagement {

   /** The name of the method to be used in log entries regarding disconnecting from datasource. */
   private static final String LOG_METHOD_DISCONNECT = "disconnect";

   /**
    * The reference to the object factory for creating data objects in the UserManagement data representation layer.
    */
   private ObjectFactoryDB factory;
   /** The active JDBC connection to the RDBMS datasource. */
   private SGISConnection connection;
   /** the oldest version */
   private String dbVersion = "0.0";
   
   private EAggregationOfUserGroups aggregationOfUserGroups = EAggregationOfUserGroups.USE_ALL_USER_GROUPS;

   /**
    * Gets the information text regarding the user manager. <br>
    * This method returns "no info available!" if the user manager is not connected. <br>
    * If the user manager is connected to an RDBMS, the information is provided by the object factory.
    * 
    * @return a string holding the information regarding the user manager.
    * 
    * @see #logInfo()
    * 
    */
   @Override
   public String getInfo() {
      return isConnected()
         ? factory.getInfo()
         : "no info available!\n";
   }

   /**
    * Logs information, e.g. metadata of the connected datasource, by means of the object factory. <br>
    * Nothing is logged if the user manager is not connected.
    */
   @Override
   public void logInfo() {
      if (isConnected()) {
         factory.logInfo();
      }
   }

   /**
    * Both the factory and the connection must be set and the connection must not be closed. A
    * failure to read the state is rethrown as a CONNECTION error, not reported as false.
    */
   @Override
   public boolean isConnected() {
      checkLicense();
      try {
         return (null != factory) && (null != connection) && !connection.isClosed();
      }
      catch (SQLException e) {
         logException("isConnected", e);
         throw new UserMgmtException(
            "Determining connection state of datasource failed.", EUserMgmtErrorCode.CONNECTION);
      }
   }

   /**
    * Returns true only if an open connection was actually closed here. The fields are cleared and
    * the factory is released even when there was nothing to close.
    */
   @Override
   public boolean disconnect() {
      checkLicense();
      boolean bResult = false;
      try {
         // isConnected() may throw UserMgmtException, which is not caught here and reaches the
         // caller.
         if ((null != connection) && isConnected()) {
            logInfo(LOG_METHOD_DISCONNECT, "Try to disconnect from datasource ...");
            connection.close();
            bResult = true;
            logInfo(LOG_METHOD_DISCONNECT, "Successfully disconnected from datasource.");
         }
         clearConnection();
         if (null != factory) {
            factory.release();
            factory = null;
         }
      }
      catch (SQLRecoverableException e) {
         logException(LOG_METHOD_DISCONNECT, e);
         clearConnection();
         if (null != factory) {
            factory.release();
            factory = null;
         }
      }
      catch (SQLException e) {
         logException(LOG_METHOD_DISCONNECT, e);
         throw new UserMgmtException(
            "Disconnecting from UserManagement datasource failed.", EUserMgmtErrorCode.CONNECTION);
      }
      return bResult;
   }

   /**
    * Establishes a connection with the specified JDBC connection parameters to a RDBMS datasource and creates the
    * corresponding connection object of the class <tt>SGISConnection</tt> which performs the connect. Additional
    * optional information like a database schema and additional properties may be passed. In case a DB schema is
    * specified, the current session is switched to the specified schema.
    * 
    * @param strDriver the fully qualified JDBC driver class name like "oracle.jdbc.driver.OracleDriver"
    * @param strURL the JDBC-compliant URL of the target RDBMS datasource
    * @param strUser the name of the DB user for authentication with the DB.
    * @param strPassword the DB user's password for authentication with the DB.
    * @param strSchema a non <code>null</code> schema name if the objects to be worked on are to be retrieved from
    *        <code>strSchema</code> rather than from the current user's default schema.
    * @param properties JDBC driver dependent information to be used on connecting
    * @param cachingConfig the caching configuration passed to the object factory
    * 
    * @return <code>true</code> if the connect attempt has been successful, <code>false</code> otherwise.
    * 
    * @throws UserMgmtException in case of connection problems.
    * 
    */
   public boolean connectRdbms(String strDriver, String strURL, String strUser, String strPassword, String strSchema,
      Properties properties, CachingBean cachingConfig) {
      // The chrono collects the timing and messages of every connect step and is always written
      // out in the finally block.
      LogChrono chrono = new LogChrono("DB initialization");
      chrono.setInfoLevel();
      try {
         checkLicense();
         boolean bResult = false;
         SGISConnection sgisConnection = null;
         try {
            // Disconnect, in case already some connection exists.
            disconnect();

            // Without a driver or URL, nothing is connected and false is returned, in the
            // disconnected state left by the call above.
            if ((null != strDriver) && (null != strURL)) {
               String sUserName = (null != strUser)
                  ? strUser
                  : "";
               String sUserPwd = (null != strPassword)
                  ? strPassword
                  : "";
               sgisConnection = new SGISConnection(chrono, strDriver, strURL, sUserName, sUserPwd,
                  properties);
               // Is set before the schema switch and version check, but if either throws, the
               // exception propagates, so true is only returned once all steps have passed.
               bResult = true;

               if (!Empty.is(strSchema)) {
                  // Must run before the version lookup, because the UM_ tables are queried
                  // unqualified in the chosen schema.
                  changeSchema(sgisConnection, strSchema, chrono);
               }

               // resolve DB version before creating the object factory
               resolveDbVersion(sgisConnection, chrono);

               // The factory is built only after dbVersion is resolved. The connection field is
               // set last, so checkConnection() lets calls reach the factory only once it exists.
               factory = new ObjectFactoryDB(this, chrono, sgisConnection, cachingConfig);
               connection = sgisConnection;
            }
         }
         catch (UserMgmtException e) {
            log(chrono, e);
            clearConnection();
            closeUnused(sgisConnection);
            throw new UserMgmtException("Connecting to UserManagement datasource failed.", e,
               EUserMgmtErrorCode.SQL);
         }
         catch (Exception e) {
            log(chrono, e);
            clearConnection();
            closeUnused(sgisConnection);
            throw new UserMgmtException(
               "Connecting to UserManagement datasource failed. Possible reason: invalid configuration.", e);
         }
         return bResult;
      }
      catch (Exception e) {
         // Every failure, including the UserMgmtExceptions thrown above, is wrapped once more here
         // and logged at fatal level.
         chrono.setFatalLevel();
         throw new UserMgmtException(String.format("Connecting to the RDBMS failed: %s", e), e);
      }
      finally {
         chrono.log();
      }
   }

   /**
    * Uses Oracle's ALTER SESSION syntax, and the schema name is inserted as given. A failure
    * clears the connection field and aborts the connect.
    */
   private void changeSchema(SGISConnection conn, String schema, LogChrono chrono) {
      Statement stmt = null;
      try {
         stmt = conn.createStatement();
         stmt.execute(String.format("ALTER SESSION SET CURRENT_SCHEMA = %s", schema));
      }
      catch (SQLException | UserMgmtException ex) {
         log(chrono, ex);
         clearConnection();
         throw new UserMgmtException(String.format(
            "Connecting to UserManagement datasource failed. Cannot alter schema in current Oracle session to %s.",
            schema), ex);
      }
      finally {
         SqlUtil.close(stmt, null);
         stmt = null;
      }
   }

   /**
    * Checks whether the user with the given user name exists in the user management.
    * 
    * @param strUserName the name of the user whose existence is to be checked.
    * 
    * @return <code>true</code> if a user with the given user name exists, <code>false</code> otherwise.
    */
   @Deprecated
   @Override
   public boolean exists(String strUserName) {
      checkLicense();
      checkConnection();
      // A user exists exactly when the factory resolves an id for the name.
      return null != factory.getUserId(strUserName);
   }

   @Override
   public IUserLogin login(String strUserName, String strUserPassword) {
      checkLicense();
      checkConnection();
      return factory.getLogin(strUserName, strUserPassword);
   }

   @Override
   public IUserLogin login(String strUserName) {
      checkLicense();
      checkConnection();
      if (Log.UM.isDebugEnabled()) {
         Log.UM.debug("Logging to user management DB with trusted user name '" + strUserName + "'");
      }
      String[] userIdAndName = factory.getUserId(strUserName);
      if (null == userIdAndName) {
         if (Log.UM.isDebugEnabled()) {
            Log.UM.debug("login: user " + strUserName + " does not exist in usermanagment");
         }
         return null;
      }
      return factory.getLogin(userIdAndName[0]);
   }

   @Override
   public boolean reset() {
      checkLicense();
      checkConnection();
      return factory.reset();
   }

   /**
    * Clears any existing connection by setting the reference "this.connection" to <code>null</code>.
    * 
    */
   private void clearConnection() {
      connection = null;
   }

   /**
    * Closes a connection that a failed connect opened but did not keep.
    */
   private static void closeUnused(SGISConnection opened) {
      try {
         if (null != opened) {
            opened.close();
         }
      }
      catch (SQLException e) {
         logException("connectRdbms", e);
      }
   }

   private static void logException(String sMethod, Exception e) {
      Log.UM.error("UserManagementDB::" + sMethod + "(...): " + e.getClass().getName() + ": " + e.getMessage());
   }
   
   private static void log(LogChrono chrono, Exception e) {
      chrono.top(e.getClass().getName() + ": " + e.getMessage());
   }

   private static void logInfo(String sMethod, String sMessage) {
      Log.UM.info("UserManagementDB::" + sMethod + "(...): INFO: " + sMessage + "\n");
   }
   
   /**
    * Probes from the newest schema to the oldest, and the first probe that succeeds sets
    * dbVersion. For 6.0, the query must also return a row; an empty result falls through to the
    * 5.0 probe. The older probes only test whether a table exists.
    */
   private void resolveDbVersion(SGISConnection conn, LogChrono chrono) {
      Statement stmt = null;
      ResultSet rs = null;
      try {
         stmt = conn.createStatement();
         
         String query = "";
         // try to get 6.0 version number
         try {
            query = "SELECT CONFIGURATION_VALUE FROM UM_CONFIGURATIONITEM WHERE CATEGORY = 'VERSION' AND CONFIGURATION_KEY = 'DBVERSION'";
            chrono.top("Querying for the version 6.0 and higher: " + query );
            rs = stmt.executeQuery(query);
            if (rs.next()) {
               dbVersion = rs.getString(1);
               chrono.top("Query successfull, version: '" + dbVersion + "'");
               SqlUtil.close(stmt, rs);
               return;
            }
         }
         catch (SQLException ex) {
            chrono.top("SQL error: '" + Log.toString(ex) + "'");
         }
         finally {
            rs = null;
         }

         // try 5.0 version number
         try {
            query = "SELECT 1 FROM UM_FIELD";
            chrono.top("Querying for the version 5.0: " + query);
            rs = stmt.executeQuery(query);
            chrono.top("Query successfull, version '5.0'");
            dbVersion = "5.0";
            SqlUtil.close(stmt, rs);
            return;
         }
         catch (SQLException ex) {
            chrono.top("SQL query '" + query + "' failed: '" + Log.toString(ex) + "'");

         }
         finally {
            rs = null;
         }

         // try to get 1.3 version number
         try {
            query = "SELECT 1 FROM UM_FILTER";
            chrono.top("Querying for the version 1.3: " + query);
            rs = stmt.executeQuery(query);
            chrono.top("Query successfull, version '1.3'");
            dbVersion = "1.3";
            SqlUtil.close(stmt, rs);
            return;
         }
         catch (SQLException ex) {
            chrono.top("SQL query '" + query + "' failed: '" + Log.toString(ex) + "'");
         }
         finally {
            rs = null;
         }

         // try to get 1.2 version number
         try {
            query = "SELECT 1 FROM UM_LAYER";
            chrono.top("Querying for the version 1.2: " + query);
            rs = stmt.executeQuery(query);
            chrono.top("Query successfull, version '1.2'");
            dbVersion = "1.2";
            SqlUtil.close(stmt, rs);
            return;
         }
         catch (SQLException ex) {
            chrono.top(String.format("SQL query '%s' failed: %s", query, ex) );
         }
         finally {
            rs = null;
         }
         
         // If no probe succeeds, dbVersion stays "0.0" and the connect is aborted.
         dbVersion = "0.0";
         String msg = "An oldest experimental version of the UM database found. The application can not run.";
         chrono.top("No query for the version has been successfully resolved. Assuming the default (oldest) version '0.0'. " +
               msg);
         throw new UserMgmtException(msg);
      }
      finally {
         SqlUtil.close(stmt, rs);
         stmt = null;
         rs = null;
      }
   }

   @Override
   public boolean useCache() {
      // Does not require a connection; it reports false instead of throwing while no factory
      // exists.
      if (factory == null) {
         return false;
      }
      return factory.isCacheUsed();
   }

   @Override
   public String[] getProjectNames() {
      checkConnection();
      return factory.getProjectNames();
   }
   
   @Override
   public String[] getProjectIDs() {
      checkConnection();
      return factory.getProjectIds();
   }
   
   @Override
   public String getProjectDescription(String projectId) {
      checkConnection();
      return factory.getProjectDescription(projectId);
   }
   
   @Override
   public String getProjectConfigLocation(String projectId) {
      checkConnection();
      return factory.getProjectConfigLocation(projectId);
   }

   @Override
   public String getProjectName(String projectId) {
      checkConnection();
      return factory.getProjectName(projectId);
   }
   
   @Override
   public String[] getGroupNames() {
      checkConnection();
      return factory.getGroupNames();
   }
   
   @Override
   public String[] getGroupNames(String projectId) {
      checkConnection();
      return factory.getGroupNames(projectId);
   }
   
   @Override
   public String[] getUserNames() {
      checkConnection();
      return factory.getUserNames();
   }
   
   @Override
   public String[] getWhereClauses(String serviceName, String layerName) {
      checkConnection();
      return factory.getWhereClauses(serviceName, layerName);
   }
   
   @Override
   public List<IGeoQueryFilterWithServiceAndLayer> getAttributiveFiltersOfAllLayers() {
      checkConnection();
      return factory.getAttributiveFiltersOfAllLayers();
   }
   
   @Override
   public IUserLogin login(List<String> groupNames, String userName) {
      checkLicense();
      checkConnection();
      if (Log.UM.isDebugEnabled()) {
         Log.UM.debug("Logging to user management DB with trusted group names '" + Log.toString(groupNames) + "'");
      }
      return factory.getLogin(groupNames, userName);
   }

   @Override
   public String getDbVersion() {
      return dbVersion;
   }

   @Override
   public EAggregationOfUserGroups getAggregationOfUserGroups() {
      return aggregationOfUserGroups;
   }

   @Override
   public void setAggregationOfUserGroups(EAggregationOfUserGroups value) {
      // No check is made here; any value, including null, is stored.
      aggregationOfUserGroups = value;         
   } 
   
   /**
    * Tests only that the field is set, not whether the connection is still open as isConnected()
    * does.
    */
   private void checkConnection() {
      if (connection == null) {
         throw exceptionConnectionNotAvailable();
      }
   }
}
