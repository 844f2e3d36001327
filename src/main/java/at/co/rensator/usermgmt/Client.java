/*
 * Describes a client by its group, id, identification, description and an array of filter ids.
 * Filters are not held as objects: each lookup hands an id to the object factory, and the name
 * search walks the ids by index through the same per-index lookup.
 */
package at.co.rensator.usermgmt;

import at.co.rensator.usermgmt.cache.ObjectValue;
import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.itf.EUserMgmtErrorCode;
import at.co.rensator.usermgmt.itf.IGeoClient;
import at.co.rensator.usermgmt.itf.IGeoQueryFilter;
import at.co.rensator.usermgmt.itf.UserMgmtException;
import at.co.rensator.usermgmt.util.Empty;

/**
 * Client realization class
 */
public final class Client extends ObjectValue implements IGeoClient {
	/** factory */
	private ObjectFactoryDB factory;
	/** group id */
	private String groupId;
	/** id */
	private String clientId;
	/** identification, e.g. app */
	private String clientIdent;
	/** description */
	private String clientDescription;
	/** filter ids for the client */
	private String[] filterIds;

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		// The output has the form "CLIENT Ident: ident(id), group: group"; the description and
		// filters are left out.
		sb.append("CLIENT Ident: ").append(this.clientIdent).append("(")
			.append(this.clientId).append("), group: ") .append(this.groupId);

		return sb.toString();
	}
	
	/* 
	 * (non-Javadoc)
	 * @see at.co.rensator.usermgmt.itf.IGeoClient#getID()
	 */
	@Override
	public String getID() {
		return this.clientId;
	}
	
	/* 
	 * (non-Javadoc)
	 * @see at.co.rensator.usermgmt.itf.IGeoClient#getGroupID()
	 */
	@Override
	public String getGroupID() {
		return this.groupId;
	}
	
	/* 
	 * (non-Javadoc)
	 * @see at.co.rensator.usermgmt.itf.IGeoClient#getIdentification()
	 */
	@Override
	public String getIdentification() {
		return this.clientIdent;
	}
	
	/* 
	 * (non-Javadoc)
	 * @see at.co.rensator.usermgmt.itf.IGeoClient#getDescription()
	 */
	@Override
	public String getDescription() {
		return this.clientDescription;
	}
	
	/* 
	 * (non-Javadoc)
	 * @see at.co.rensator.usermgmt.itf.IGeoClient#getFilterCount()
	 */
	@Override
	public int getFilterCount() {
		return this.filterIds.length;
	}
	
	/* 
	 * (non-Javadoc)
	 * @see at.co.rensator.usermgmt.itf.IGeoClient#getFilter(int)
	 */
	@Override
	public IGeoQueryFilter getFilter(int index) {
		// With no filter ids, no factory call is made and a FILTERS error carrying the requested
		// index is raised. An index outside the array's bounds still fails with the array's own
		// index exception.
		if (Empty.is(this.filterIds)) {
			throw new UserMgmtException(String.format("No filters, index %d", index),
				EUserMgmtErrorCode.FILTERS);
		}
		// Each call resolves the filter again through the factory.
		return this.factory.getQueryFilter(this.filterIds[index]);
	}
	
	/* 
	 * (non-Javadoc)
	 * @see at.co.rensator.usermgmt.itf.IGeoClient#getFilterByName(java.lang.String)
	 */
	@Override
	public IGeoQueryFilter getFilterByName(String name) {
		// A missing name is treated as an error, not as a failed search that returns null.
		if (Empty.is(this.filterIds) || Empty.is(name)) {
			throw new UserMgmtException("No filters or name.", EUserMgmtErrorCode.FILTERS);
		}
		IGeoQueryFilter filter;
		final int len = this.filterIds.length;
		// The scan runs in array order and does one factory lookup per id, so if two filters share
		// a name, the earlier id wins.
		for (int i = 0; i < len; i++) {
			filter = getFilter(i);
			// An id the factory cannot resolve stops the whole search with an error instead of
			// being skipped.
			if (filter == null) {
				throw new UserMgmtException(String.format("No filter, named %s.", name), null,
					EUserMgmtErrorCode.FILTERS);
			}
			if (name.equals(filter.getName())) {
				return filter;
			}
		}
		// Null is returned only when every id resolves and none has the name; for ids {a, b} named
		// "x" and "y", searching "z" makes two lookups and ends here.
		return null;
	}
}
