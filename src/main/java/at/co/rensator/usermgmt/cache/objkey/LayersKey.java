package at.co.rensator.usermgmt.cache.objkey;

import at.co.rensator.usermgmt.cache.ObjectKey;
import at.co.rensator.usermgmt.util.Log;

import java.util.List;

/**
 * Cache key for the layers of a group across an ordered list of service names.
 */
public final class LayersKey extends ObjectKey {

	private String groupId;
	private List<String> serviceNames;
	
	LayersKey(String groupId, List<String> serviceNames) throws ObjectKeyException {
		this.init(groupId, serviceNames);
	}
	
	/**
	 * Adds the group hash to the list size. This stays consistent with equals, which requires the
	 * same group and the same list size.
	 */
	public int hashCode() {
		return this.groupId.hashCode() + this.serviceNames.size();
	}
	
	public boolean equals(Object obj) {
		if(this.groupId == null)
			return false;
		
		if((obj == null) || (!(obj instanceof LayersKey)))
			return false;
		
		try {
			LayersKey otherKey = (LayersKey)obj;
			
			//Compare group identifier
			if(this.groupId.compareTo(otherKey.groupId) != 0)
				return false;
			
			//Compare services
			//Both service lists are null -> true
			if(this.serviceNames == null && otherKey.serviceNames == null)
				return true;
			
			if(this.serviceNames != null) {
				if(this.serviceNames.size() != otherKey.serviceNames.size())
					return false;
			}
			
			//One of the two lists is null -> false
			if(this.serviceNames == null)
				return false;
			
			// Order matters: services [a, b] and [b, a] give different keys.
			for(int i = 0; i < this.serviceNames.size(); i++) {
				if(this.serviceNames.get(i).compareTo(otherKey.serviceNames.get(i)) != 0) {
					return false;
				}
			}
			
			//No error occurred until now
			return true;
			
		} catch (Exception ex) {
			// Any exception during comparison makes the keys unequal.
			Log.forgetException(ex);
			return false;
		}
	}
	
	/**
	 * Method to initialize the layers key.
	 * @param groupId The group identifier.
	 * @param serviceNames List of service names which are used for this group.
	 * @throws ObjectKeyException
	 */
	private void init(String groupId, List<String> serviceNames) throws ObjectKeyException {
		if(groupId != null && serviceNames != null) {
			this.groupId = groupId;
			// The list is kept by reference. hashCode and equals read it, so it must not change
			// while the key is in use.
			this.serviceNames = serviceNames;
		} else {
			throw new ObjectKeyException("Key (Layers) of ObjectCache was initialized with invalid data.");
		}
	}

}
