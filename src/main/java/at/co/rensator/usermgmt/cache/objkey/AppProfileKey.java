/*
 * Cache key for one application profile, keyed by a non-null string id. ObjectKeyFactory reaches
 * the package-private constructor, which runs init; because null is rejected there, hashCode and
 * equals can use the id without a guard.
 */
package at.co.rensator.usermgmt.cache.objkey;

import at.co.rensator.usermgmt.cache.ObjectKey;

public final class AppProfileKey extends ObjectKey {

    private String sAppProfileID = null;

    /**
     * This is the only caller of init, which is private here, so the id cannot change once the key
     * exists.
     */
    AppProfileKey(String sAppProfileID) throws ObjectKeyException {
        init(sAppProfileID);
    }

    @Override
	public int hashCode() {
        return this.sAppProfileID.hashCode();
    }

    @Override
	public boolean equals(Object obj) {
        if (this.sAppProfileID == null) {
            return false;
        }

        if (obj == null) {
            return false;
        }

        if (!(obj instanceof AppProfileKey)) {
            return false;
        }

        AppProfileKey keyAppProfile = null;
        try {
            keyAppProfile = (AppProfileKey) obj;

            // A compareTo result of 0 means equal strings, which keeps equality in line with the
            // id hash.
            if (this.sAppProfileID.compareTo(keyAppProfile.sAppProfileID) == 0) {
                return true;
            } else {
            	return false;
            }
        } catch (Exception exc) {
            return false;
        }
    }

    /**
     * @param sAppProfileID the ID of the application profile to be cached
     * @throws ObjectKeyException
     */
    private void init(String sAppProfileID) throws ObjectKeyException {
        if (sAppProfileID == null) {
            throw new ObjectKeyException("Key (ApplicationProfile) of ObjectCache was initialized with invalid data.");
        }

        this.sAppProfileID = sAppProfileID;
    }
}
