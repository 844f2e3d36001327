/*
 * Unchecked exception for user management failures that carries an EUserMgmtErrorCode.
 * Constructors without a code use NOT_SPECIFIED, and callers test the code with isCode.
 */
package at.co.rensator.usermgmt.itf;

public class UserMgmtException extends RuntimeException {

	private static final long serialVersionUID = -3770307581699482020L;

	private final EUserMgmtErrorCode code;

	public UserMgmtException(String msg, Throwable cause, EUserMgmtErrorCode c) {
		super(msg, cause);
		code = c;
	}

	public UserMgmtException(String msg, Throwable cause) {
		this(msg, cause, EUserMgmtErrorCode.NOT_SPECIFIED);
	}

	public UserMgmtException(String msg, EUserMgmtErrorCode c) {
		this(msg, null, c);
	}

	public UserMgmtException(String msg) {
		this(msg, null, EUserMgmtErrorCode.NOT_SPECIFIED);
	}

	public boolean isCode(EUserMgmtErrorCode c) {
		return code == c;
	}

	@Override
	public String toString() {
		// Renders as "UM Error CODE", then adds ": message" and " caused by " plus the cause, each
		// only when present. For example, a SQL code with message "timeout" and no cause gives "UM
		// Error SQL: timeout".
		StringBuilder sb = new StringBuilder();
		sb.append("UM Error ").append(code.name());
		String msg = getMessage();
		if (msg != null) {
			sb.append(": ").append(msg);
		}
		Throwable t = getCause();
		if (t != null) {
			sb.append(" caused by ").append(t.toString());
		}

		return sb.toString();
	}

}
