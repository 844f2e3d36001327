package at.co.rensator.usermgmt.itf;

/**
 * Interface for templates, including spatial or attributive filtering.
 *
 */
public interface IGeoTemplate {

	/**
	 * Returns the caption.
	 *
	 * @return name
	 */
	String getName();

	/**
	 * Returns the type of the template.
	 *
	 * @return type
	 */
	String getType();

}
