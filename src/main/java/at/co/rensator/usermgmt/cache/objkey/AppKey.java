/*
 * Cache key for one application, keyed by a non-null string id. The package-private constructor,
 * reached through ObjectKeyFactory, runs init, which rejects null, so hashCode and equals can rely
 * on the id being set.
 */
package at.co.rensator.usermgmt.cache.objkey;

import at.co.rensator.usermgmt.cache.ObjectKey;

public final class AppKey extends ObjectKey {

    private String sAppID = null;

    AppKey(String sAppID) throws ObjectKeyException {
        init(sAppID);
    }

    @Override
	public int hashCode() {
        return sAppID.hashCode();
    }

    @Override
	public boolean equals(Object obj) {
        if (sAppID == null) {
            return false;
        }

        if (obj == null) {
            return false;
        }

        if (!(obj instanceof AppKey)) {
            return false;
        }

        AppKey keyApp = null;
        try {
            keyApp = (AppKey) obj;

            // compareTo returns 0 only for equal strings, so this matches the id-based hash from
            // hashCode.
            if (sAppID.compareTo(keyApp.sAppID) == 0) {
                return true;
            } else {
            	return false;
            }
        } catch (Exception exc) {
            return false;
        }
    }

    /**
     * @param sAppID the ID of the application to be cached
     * @throws ObjectKeyException
     */
    public void init(String sAppID) throws ObjectKeyException {
        if (sAppID == null) {
            throw new ObjectKeyException("Key (Application) of ObjectCache was initialized with invalid data.");
        }

        this.sAppID = sAppID;
    }
}
