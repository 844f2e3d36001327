/*
 * A rectangular extent given by its corner coordinates, height and width.
 */
package at.co.rensator.usermgmt.itf;

public interface IGeoSpatialExtent {

	double getMinX();

	double getMinY();

	double getMaxX();

	double getMaxY();

	double getHeight();

	double getWidth();

}
