package at.co.rensator.usermgmt.itf;

/**
 * A logged-in user; hands out one token per project plus a projectless token.
 */
public interface IUserLogin {

	String getUserName();

	String getUserID();

	String getUserInfo();

	String[] getProjectIDs();

	/**
	 * Gets the names of all projects associated with this user.
	 */
	String[] getProjectNames();

	/**
	 * Token for one project, looked up by project name; the next method takes the identifier.
	 */
	IUserToken getTokenByProjectName(String projectName);

	IUserToken getTokenByProjectID(String projectId);

	/**
	 * Gives projectless only token.
	 *
	 * @return projectless token
	 */
	IUserToken getProjectlessToken();

	/**
	 * Changes the password of the user.
	 *
	 * @param oldPassword Old password of the user.
	 * @param newPassword New password of the user.
	 * @return true if change process was completed successfully
	 */
	boolean changePassword(String oldPassword, String newPassword);

	/**
	 * Sets the timestamp when the terms of use was accepted. This method does
	 * not really accept the terms of use, it just remembers the fact that they
	 * have been accepted.
	 *
	 * @param timestamp Timestamp in millis when terms of use is to be accepted.
	 * @return true if change process was completed successfully
	 */
	boolean setTermsOfUseAcceptanceTimestamp(Long timestamp);

	/**
	 * The groups the user is assigned to.
	 *
	 * @return An array of IUserGroup-objects.
	 */
	IUserGroup[] getAllGroups();

	/**
	 * A primitive long, unlike the expiration and acceptance timestamps, which are nullable Long
	 * values.
	 */
	long getPasswordTimestamp();

	/**
	 * Gets the expiration timestamp in millis.
	 *
	 * @return Expiration timestamp in millis.
	 */
	Long getExpirationTimestamp();

	/**
	 * Gets timestamp in millis when the terms of use was accepted. Timestamp is
	 * null means that the terms of use was not accepted yet.
	 *
	 * @return Accepting timestamp in millis.
	 */
	Long getTermsOfUseAcceptanceTimestamp();

	/**
	 * Gets the first-login flag.
	 *
	 * @return True if first-time-user, false otherwise.
	 */
	boolean isFirstLogin();

	boolean isRequiresSelfregistrationConfirmation();

}
