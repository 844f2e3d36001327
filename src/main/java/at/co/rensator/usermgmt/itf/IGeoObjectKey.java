package at.co.rensator.usermgmt.itf;

/**
 * Interface for any kind of object, identified by type and key.
 *
 */
public interface IGeoObjectKey {

	/**
	 * Returns the type-id.
	 */
	Long getType();

	/**
	 * Returns the key.
	 */
	Object getKey();

	/**
	 * Returns the type as string.
	 */
	String getTypeAsString();

	/**
	 * Returns the key as string.
	 */
	String getKeyAsString();

}
