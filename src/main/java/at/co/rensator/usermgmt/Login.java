/*
 * Stands for a logged-in user. The id, name, password timestamp and expiration timestamp are fixed
 * at construction, while the terms-of-use timestamp and the self-registration flag can change
 * afterwards. Project, token, group, password and user-info requests are all passed to the object
 * factory, keyed by the user id, so nothing else is cached here. A project token is returned only
 * for an id found in the user's own project list, and lookup by name resolves the name to an id
 * first.
 */
package at.co.rensator.usermgmt;

import at.co.rensator.usermgmt.cache.ObjectValue;
import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.itf.IUserGroup;
import at.co.rensator.usermgmt.itf.IUserLogin;
import at.co.rensator.usermgmt.itf.IUserToken;
import at.co.rensator.usermgmt.util.Empty;
import at.co.rensator.usermgmt.util.Log;

/**
 * Realization of user login. represents the user
 */
public class Login extends ObjectValue implements IUserLogin {

    /** object factory */
    private ObjectFactoryDB   factory;
    /** id */
    private final String          userId;
    /** username */
    private final String          userName;
    /** last changed password */
    private final long            passwordTimestamp;
    /** expiration timestamp */
    private final Long            expirationTimestamp;
    /** when the user has accepted the terms of use */
    private Long                  termsOfUseAcceptanceTimestamp;
    /** does the user require to confirm the self registration */
    private boolean               requiresSelfregistrationConfirmation;

    /**
     * A negative password timestamp is stored as 0; for example, -5 becomes 0, so isFirstLogin
     * then reports true.
     */
    public Login(ObjectFactoryDB factory, String userId, String userName, long passwordTimestamp,
            Long expirationTimestamp, Long termsOfUseAcceptanceTimestamp,
            boolean requiresSelfregistrationConfirmation) {

        this.factory = factory;
        this.userId = userId;
        this.userName = userName;
        if (passwordTimestamp < 0) {
            this.passwordTimestamp = 0;
        } else {
            this.passwordTimestamp = passwordTimestamp;
        }
        this.expirationTimestamp = expirationTimestamp;
        this.termsOfUseAcceptanceTimestamp = termsOfUseAcceptanceTimestamp;
        this.requiresSelfregistrationConfirmation = requiresSelfregistrationConfirmation;
        // Logging runs last, so the trace output sees the fields already assigned.
        this.log();
    }

    private void log() {
        // The guard keeps the message string from being built when trace logging is off.
        if (Log.UM.isTraceEnabled()) {
            Log.UM.trace("Login created: " + this.toString());
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        // Only name and id are shown, as "USER: name: name(id)"; timestamps and flags are left
        // out.
        sb.append("USER: name: ").append(userName).append("(").append(userId).append(")");

        return sb.toString();
    }

    /*
     * (non-Javadoc)
     * 
     * @see at.co.rensator.usermgmt.itf.IUserLogin#getUserID()
     */
    @Override
    public String getUserID() {
        return userId;
    }

    /*
     * (non-Javadoc)
     * 
     * @see at.co.rensator.usermgmt.itf.IUserLogin#getUserName()
     */
    @Override
    public String getUserName() {
        return userName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see at.co.rensator.usermgmt.itf.IUserLogin#getUserInfo()
     */
    @Override
    public String getUserInfo() {
        return factory.getUserInfo(userId);
    }

    /*
     * (non-Javadoc)
     * 
     * @see at.co.rensator.usermgmt.itf.IUserLogin#getProjectIDs()
     */
    @Override
    public String[] getProjectIDs() {
        return factory.getProjectIds(userId);
    }

    /*
     * (non-Javadoc)
     * 
     * @see at.co.rensator.usermgmt.itf.IUserLogin#getProjectNames()
     */
    @Override
    public String[] getProjectNames() {
        return factory.getProjectNames(userId);
    }

    /*
     * (non-Javadoc)
     * 
     * @see at.co.rensator.usermgmt.itf.IUserLogin#getTokenByProjectID(java.lang.String)
     */
    @Override
    public IUserToken getTokenByProjectID(String projectId) {
        if (Log.UM.isDebugEnabled()) {
            Log.UM.debug("Login, getting the token by project id '" + projectId + "'");
        }
        // An empty id returns null without any factory call.
        if (Empty.is(projectId)) {
            return null;
        }
        // Membership is checked against a fresh project-id list from the factory, scanned
        // linearly, so a token is never requested for a project the user is not listed in.
        for (String id : getProjectIDs()) {
            if (id.equals(projectId)) {
                return factory.getUserToken(userId, projectId);
            }
        }
        // An id missing from the user's list gives null rather than an error.
        return null;
    }


    /*
     * (non-Javadoc)
     * 
     * @see at.co.rensator.usermgmt.itf.IUserLogin#getTokenByProjectName(java.lang.String)
     */
    @Override
    public IUserToken getTokenByProjectName(String projectName) {
        if (Log.UM.isDebugEnabled()) {
            Log.UM.debug("Login, getting the token by project name '" + projectName + "'");
        }
        // The id the factory maps the name to goes through the same emptiness and membership
        // checks, so a token comes back only when that id is one of the user's projects.
        return getTokenByProjectID(factory.getProjectId(projectName));
    }

    /*
     * (non-Javadoc)
     * 
     * @see at.co.rensator.usermgmt.itf.IUserLogin#getProjectlessToken()
     */
    @Override
    public IUserToken getProjectlessToken() {
        if (Log.UM.isDebugEnabled()) {
            Log.UM.debug("Login, getting the token without regard to any project");
        }
        // Unlike the project lookups, this call makes no membership check.
        return factory.getProjectlessUserToken(userId);
    }

    /*
     * (non-Javadoc)
     * 
     * @see at.co.rensator.usermgmt.itf.IUserLogin#changePassword(java.lang.String,
     * java.lang.String)
     */
    @Override
    public boolean changePassword(String oldPassword, String newPassword) {
        // The factory's result is passed through, and the stored password timestamp stays
        // unchanged.
        return factory.changePassword(userId, oldPassword, newPassword);
    }

    /*
     * (non-Javadoc)
     * 
     * @see at.co.rensator.usermgmt.itf.IUserLogin#getAllGroups()
     */
    @Override
    public final IUserGroup[] getAllGroups() {
        return factory.getAllGroups(getUserID());
    }

    /*
     * (non-Javadoc)
     * 
     * @see at.co.rensator.usermgmt.itf.IUserLogin#getPasswordTimestamp()
     */
    @Override
    public long getPasswordTimestamp() {
        return passwordTimestamp;
    }

    /**
     * @return the object factory
     */
    protected ObjectFactoryDB getObjectFactory() {
        return factory;
    }

    /*
     * (non-Javadoc)
     * 
     * @see at.co.rensator.usermgmt.itf.IUserLogin#getExpirationTimestamp()
     */
    @Override
    public Long getExpirationTimestamp() {
        return expirationTimestamp;
    }

    /*
     * (non-Javadoc)
     * 
     * @seeat.co.rensator.usermgmt.itf.IUserLogin#getTermsOfUseAcceptanceTimestamp( )
     */
    @Override
    public Long getTermsOfUseAcceptanceTimestamp() {
        return termsOfUseAcceptanceTimestamp;
    }

    /*
     * (non-Javadoc)
     * 
     * @seeat.co.rensator.usermgmt.itf.IUserLogin#setTermsOfUseAcceptanceTimestamp( java.lang.Long)
     */
    @Override
    public boolean setTermsOfUseAcceptanceTimestamp(Long timestamp) {
        // The local copy is updated only when the factory reports success, so a failed write
        // leaves the old value visible.
        boolean success = factory.setTermsOfUseAcceptanceTimestamp(userId, timestamp);
        if (success) {
            this.termsOfUseAcceptanceTimestamp = timestamp;
        }
        return success;
    }

    @Override
    public boolean isFirstLogin() {
        // This also holds for logins built with a negative timestamp, since the constructor stores
        // those as 0.
        return this.passwordTimestamp == 0;
    }

    @Override
    public boolean isRequiresSelfregistrationConfirmation() {
        return this.requiresSelfregistrationConfirmation;
    }

    public void setRequiresSelfregistrationConfirmation(
            boolean requiresSelfregistrationConfirmation) {
        // Only the in-memory flag changes; unlike the terms-of-use setter, no factory call is
        // made.
        this.requiresSelfregistrationConfirmation = requiresSelfregistrationConfirmation;
    }
}
