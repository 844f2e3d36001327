/*
 * Error categories carried by UserMgmtException to tell failures apart.
 */
package at.co.rensator.usermgmt.itf;

public enum EUserMgmtErrorCode {

	USER_WITHOUT_GROUP,

	SQL_QUERY_FAILED,

	INVALID_OR_EXPIRED_USER_TOKEN,

	NOT_IMPLEMENTED,

	CACHING,

	SERVICES,

	SECURITY,

	FILTERS,

	NOT_SPECIFIED,

	SQL,

	CONNECTION

}
