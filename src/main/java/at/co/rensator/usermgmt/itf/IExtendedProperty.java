/*
 * Marker type that lets user and group property enums act as keys.
 */
package at.co.rensator.usermgmt.itf;

public interface IExtendedProperty<E extends Enum<E>> {
}
