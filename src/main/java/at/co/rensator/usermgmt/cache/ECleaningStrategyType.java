package at.co.rensator.usermgmt.cache;

/**
 * <p>Strategy types a {@link CacheCleaner} can be configured for.
 * <p>  
 * See instantiations of concrete cleaner implementations for further details.
 * @see ThresholdCleaner
 * @see TimeoutCleaner
 */
public enum ECleaningStrategyType {
	
	/** cleaning strategy run periodically with regard to the total number of objects */
	TOTAL_LIMIT,
	
	/** cleaning strategy invoked every time the specific type count has exceeded the limit */
	TYPE_LIMIT,

	/** cleaning strategy run periodically */
	OBSERVER;

}
