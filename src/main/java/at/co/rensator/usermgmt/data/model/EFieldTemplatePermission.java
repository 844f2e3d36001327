/*
 * Names the per group template permission columns, including the deny flag, in
 * UM_TEMPLATEPERMISSION.
 */
package at.co.rensator.usermgmt.data.model;

@SuppressWarnings("javadoc")

public enum EFieldTemplatePermission implements ITableField {

	DENYACCESS, TEMPLATE_ID, GROUP_ID;

	@Override
	public ETable getTable() {
		return ETable.UM_TEMPLATEPERMISSION;
	}
}
