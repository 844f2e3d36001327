/*
 * Names the print profile columns in UM_PRINTPROFILE; the Deprecated marker covers only
 * LOGOLOCATION.
 */
package at.co.rensator.usermgmt.data.model;

@SuppressWarnings("javadoc")

public enum EFieldPrintProfile implements ITableField {

	ID, NAME, ADDRESS,

	@Deprecated LOGOLOCATION, COMPANYLOGO, COMMUNITYLOGO, COMMUNITYNAME, MAPTITLE, DESCRIPTION;

	@Override
	public ETable getTable() {
		return ETable.UM_PRINTPROFILE;
	}
}
