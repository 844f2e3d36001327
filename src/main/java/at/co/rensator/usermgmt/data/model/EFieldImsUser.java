/*
 * Names the user account columns of UM_IMS_USER, covering credentials, contact details,
 * timestamps, self registration and status.
 */
package at.co.rensator.usermgmt.data.model;

@SuppressWarnings("javadoc")

public enum EFieldImsUser implements ITableField {

	ID, USERNAME, PWD, PWDSALT, INFO, FIRSTNAME, LASTNAME, PHONE, MOBILEPHONE, FAX, EMAIL,
	ASSOCIATED_LOGIN, ASSOCIATED_PASSWORD, PWD_TIMESTAMP, PWD_TIMESTAMP_TO, GTC_TIMESTAMP, SELFREGISTRATION,
	USER_STATUS;

	@Override
	public ETable getTable() {
		return ETable.UM_IMS_USER;
	}
}
