/*
 * Cache key for one application flag, identified by a non-null string id; hashing and equality
 * both use that id, so two keys with the same id find the same cache entry.
 */
package at.co.rensator.usermgmt.cache.objkey;

import at.co.rensator.usermgmt.cache.ObjectKey;

public final class AppFlagKey extends ObjectKey {

    private String appFlagId;

    AppFlagKey( String id ) throws ObjectKeyException {
        init(id);
    }

    public int hashCode() {
    	return this.appFlagId.hashCode();
    }

    public boolean equals(Object other) {
        if ( (this.appFlagId == null) || (other == null) || (! (other instanceof AppFlagKey) ) ) {
            return false;
        }

        return (this.appFlagId.compareTo(((AppFlagKey) other).appFlagId) == 0);
    }

    /**
     * @param id id of the application flag.
     * @throws ObjectKeyException if the id is null.
     */
    public void init(String id) throws ObjectKeyException {
        // init is public, so it can also replace the id later; a null id throws and leaves the
        // previous id in place.
        if (id == null) {
            throw new ObjectKeyException("Key (ApplicationFlag) of ObjectCache was initialized with invalid data.");
        }
        this.appFlagId = id;
    }
}
