package at.co.rensator.usermgmt;

import at.co.rensator.usermgmt.itf.EGroupProperty;
import at.co.rensator.usermgmt.itf.EUserProperty;
import at.co.rensator.usermgmt.itf.IExtendedProperties;
import at.co.rensator.usermgmt.itf.IExtendedProperty;

import java.util.Map;

/**
 * Implementation of the extended properties.
 */
public class ExtendedPropertyImpl implements IExtendedProperties {
		
	/** The group properties. */
	private final Map<EGroupProperty, String> groupProps;
	
	/** The user properties */
	private final Map<EUserProperty, String> userProps;

	/**
	 * Instantiates a new extended property impl.
	 *
	 * @param groupProps the group props
	 * @param userProps the user props
	 */
	public ExtendedPropertyImpl(
			Map<EGroupProperty, String> groupProps, 
			Map<EUserProperty, String> userProps) {
		// The maps are stored as given, not copied, so later changes made by the caller show
		// through here.
		this.groupProps = groupProps;
		this.userProps = userProps;
	}

	/* (non-Javadoc)
	 * @see at.co.rensator.usermgmt.itf.IExtendedProperties#get(at.co.rensator.usermgmt.itf.IExtendedProperty)
	 */
	@Override
	public String get(IExtendedProperty extendedProp) {
		
		// if this is a user property
		if (extendedProp instanceof EUserProperty) {
			return userProps.get(extendedProp);
		}
		
		// Anything that is not an EUserProperty is looked up in the group map, and that includes
		// null.
		return groupProps.get(extendedProp);
	}

}
