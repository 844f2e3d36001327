/*
 * Keys for the extended organisation and address properties of a group.
 */
package at.co.rensator.usermgmt.itf;

public enum EGroupProperty implements IExtendedProperty<EGroupProperty> {

	GROUP_COMPANY,
	GROUP_DIVISION,
	GROUP_DEPARTMENT,
	GROUP_ADDRESS,
	GROUP_POSTAL_CODE,
	GROUP_CITY,
	GROUP_COUNTRY

}
