/*
 * Keys for the extended contact and login properties of a user.
 */
package at.co.rensator.usermgmt.itf;

public enum EUserProperty implements IExtendedProperty<EUserProperty> {

	USER_FIRSTNAME,
	USER_LASTNAME,
	USER_PHONE,
	USER_MOBILEPHONE,
	USER_FAX,
	USER_EMAIL,
	USER_ASSOCIATED_LOGIN,
	USER_ASSOCIATED_PASSWORD

}
