/*
 * Holds a rectangle given by minimum and maximum x and y, built from strings or doubles. An axis
 * that is missing, or whose minimum is not below its maximum, is stored as NaN on both ends.
 * Readers such as QueryFilter can therefore test minX for NaN to spot an unusable extent.
 */
package at.co.rensator.usermgmt.impl.filtering;

import at.co.rensator.usermgmt.cache.ObjectValue;
import at.co.rensator.usermgmt.itf.IGeoSpatialExtent;
import at.co.rensator.usermgmt.itf.UserMgmtException;
import at.co.rensator.usermgmt.util.Log;

public class SpatialExtent extends ObjectValue implements IGeoSpatialExtent, Cloneable {
	
	private String id;
	private String name;
	private double minx;
	private double miny;
	private double maxx;
	private double maxy;
	
	private SpatialExtent() {}

	public SpatialExtent(String sExtentID, String sName, String sMinX, String sMinY, String sMaxX, String sMaxY) {
		this.id = sExtentID;
		this.name = sName;
		try {
			// A null string yields NaN for that bound, while text that is not a number aborts
			// construction with a UserMgmtException carrying the parse error.
			this.minx = (sMinX != null ) ? Double.parseDouble(sMinX) : Double.NaN;
			this.miny = (sMinY != null ) ? Double.parseDouble(sMinY) : Double.NaN;
			this.maxx = (sMaxX != null ) ? Double.parseDouble(sMaxX) : Double.NaN;
			this.maxy = (sMaxY != null ) ? Double.parseDouble(sMaxY) : Double.NaN;
		} catch ( NumberFormatException ex) {
			throw new UserMgmtException("Parsing double values failed.", ex);
		}
		// Each axis is checked on its own: minX 10 with maxX 5 sets both x bounds to NaN but keeps
		// y. Equal bounds, meaning zero width, are dropped too.
		if ( !Double.isNaN(minx) && !Double.isNaN(maxx) && minx >= maxx )  { minx = Double.NaN; maxx = Double.NaN; }
		if ( !Double.isNaN(miny) && !Double.isNaN(maxy) && miny >= maxy )  { miny = Double.NaN; maxy = Double.NaN; }
	}

	public SpatialExtent(String sExtentID, String sName, double dMinX, double dMinY, double dMaxX, double dMaxY) {
		this.id = sExtentID;
		this.name = sName;
		this.minx = dMinX;
		this.miny = dMinY;
		this.maxx = dMaxX;
		this.maxy = dMaxY;
		if ( !Double.isNaN(minx) && !Double.isNaN(maxx) && minx >= maxx )  { minx = Double.NaN; maxx = Double.NaN; }
		if ( !Double.isNaN(miny) && !Double.isNaN(maxy) && miny >= maxy )  { miny = Double.NaN; maxy = Double.NaN; }
		if (Log.UM.isDebugEnabled()) Log.UM.debug("SpatialExtent: id = " + sExtentID + "; name = " + sName);
	}

	@Override
	public double getMinX() {
		return this.minx;
	}

	@Override
	public double getMinY() {
		return this.miny;
	}

	@Override
	public double getMaxX() {
		return this.maxx;
	}

	@Override
	public double getMaxY() {
		return this.maxy;
	}

	@Override
	public double getWidth() {
		// NaN when either x bound is NaN, so a dropped axis gives NaN rather than zero.
		return this.maxx - this.minx;
	}

	@Override
	public double getHeight() {
		return this.maxy - this.miny;
	}

	@Override
	public Object clone() {
	    // Copies every field into a new instance through the private constructor, so the range
	    // check is skipped; the source already passed it in its own constructor.
	    SpatialExtent result = new SpatialExtent();
	    result.id = this.id;
	    result.name = this.name;
	    result.minx = this.minx;
	    result.miny = this.miny;
	    result.maxx = this.maxx;
	    result.maxy = this.maxy;
	    return result;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("SpatialExtent[")
		    .append("id = ").append(this.id)
		    .append(", name = ").append(this.name)
		    .append(", minx = ").append(this.minx)
		    .append(", miny = ").append(this.miny)
		    .append(", maxx = ").append(this.maxx)
		    .append(", maxy = ").append(this.maxy)
		    .append("]");
		return sb.toString();
	}
	
	
}
