package at.co.rensator.usermgmt.data.model;

@SuppressWarnings("x")

public enum EFieldTablePermission implements ITableField {
	TABLE_ID, GROUP_ID, FILTER_ID, CANQUERYATTR, ID;

	@Override
	public ETable getTable() {
		return ETable.UM_TABLEPERMISSION;
	}
}
