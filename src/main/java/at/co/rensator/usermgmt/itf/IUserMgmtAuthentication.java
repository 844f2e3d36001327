package at.co.rensator.usermgmt.itf;

/**
 * Callers must handle a null login result; exists checks an account without logging in.
 */
public interface IUserMgmtAuthentication {

	/**
	 * Checks if specified account exists on the back-end.
	 *
	 * @param userName The account name to be checked.
	 */
	boolean exists(String userName);

	/**
	 * Login. Checks the given login data.
	 *
	 * @param userName Login name of the user.
	 * @param password Password of the user.
	 * @return IUserLogin object or null in case of no match
	 */
	IUserLogin login(String userName, String password);

	/**
	 * Login. Checks the given login name.
	 *
	 * @param userName Login name of the user.
	 * @return IUserLogin object or null in case of no match
	 */
	IUserLogin login(String userName);

}
