package at.co.rensator.usermgmt.cache.objkey;

import at.co.rensator.usermgmt.cache.ObjectKey;

/**
 * Cache key for the layers of one service within a group.
 */
public final class ServiceLayersKey extends ObjectKey {

	private String groupId;
    private String serviceName;

    ServiceLayersKey(String sGroupID, String sServiceName) throws ObjectKeyException {
        this.init(sGroupID, sServiceName);
    }

    /**
     * Hashes group id followed by service name. For example, "g1" and "wms" hash "g1wms".
     */
    public int hashCode() {
        return new StringBuilder().append(groupId).append(serviceName).toString().hashCode();
    }

    public boolean equals(Object obj) {
        if (groupId == null) {
            return (false);
        }

        if (obj == null) {
            return (false);
        }

        if (!(obj instanceof ServiceLayersKey)) {
            return (false);
        }

        ServiceLayersKey keyList = null;
        try {
            keyList = (ServiceLayersKey) obj;
            // Neither field is null after construction, because init rejects null for both.
            return (groupId.equals(keyList.groupId) && serviceName.equals(keyList.serviceName));
        } catch (Exception exc) {
            return (false);
        }
    }

    /**
     * @param groupIdentifier identifier of the group the application is running for (group name or group ID)
     * @param serviceName name of the service used for the layers (must not be empty)
     * @throws ObjectKeyException
     */
    private void init(String groupIdentifier, String serviceName) throws ObjectKeyException {
        // An empty service name is rejected, but an empty group id is accepted.
        if ((groupIdentifier == null) || (serviceName == null) || (serviceName.length() <= 0)) {
            throw new ObjectKeyException("Key (LayerServiceList) of ObjectCache was initialized with invalid data.");
        } else {
        	this.groupId = groupIdentifier;
            this.serviceName = serviceName;
        }
    }
}
