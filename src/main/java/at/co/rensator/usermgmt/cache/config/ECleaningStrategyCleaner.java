package at.co.rensator.usermgmt.cache.config;

/**
 * The following cleaning strategies can be used on cache initialization.
 */
public enum ECleaningStrategyCleaner {

	/**
	 * Selected per strategy through CleaningStrategyBean.Builder.setName.
	 */
	THRESHOLD_CLEANER,
	TIMEOUT_CLEANER;
}
