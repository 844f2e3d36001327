/*
 * Looks up a string value by an extended property key.
 */
package at.co.rensator.usermgmt.itf;

public interface IExtendedProperties {

	String get(IExtendedProperty name);

}
