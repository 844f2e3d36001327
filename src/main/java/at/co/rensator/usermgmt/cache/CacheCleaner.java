package at.co.rensator.usermgmt.cache;

import at.co.rensator.usermgmt.cache.config.CleaningStrategyBean;

import java.util.Collection;
import java.util.Map;

/**
 * Abstract definition for configurable cache cleaners.
 * <p>
 * NOTE: the {@link CleaningStrategyBean} is the only state of concrete
 * cache cleaner implementations, stateless behavior has to be ensured
 *  
 * @see ThresholdCleaner
 * @see TimeoutCleaner
 */
abstract class CacheCleaner {

	/******************************************************************************************
	 * Attributes
	 ******************************************************************************************/

	/** configuration of a cleaning strategy, immutable */
	private final CleaningStrategyBean config;

	
	/******************************************************************************************
	 * Construction
	 ******************************************************************************************/

	/**
	 * <p>Cleaners are configuration specific, they always work with the same
	 * types of arguments.
	 * <p>This method will be invoked by concrete cache cleaners, they just pass
	 * along their specific configuration.
	 * <p><b>NOTE:</b> strategy configurations are immutable objects, there is
	 * no way to change their state! For dynamic modifications an activated
	 * instance has to be reloaded (eventually adjusting the parameters acc. 
	 * to the requirements)
	 * 
	 * @param	config 	cleaning configuration bean
	 */
	CacheCleaner(CleaningStrategyBean config) {
		// The bean is the only state a cleaner has, so the result of every cleaning call depends
		// only on this bean and the arguments passed in.
		this.config=config;
	}
	

	
	/******************************************************************************************
	 * Basic Getters/Setters
	 ******************************************************************************************/

	/**
	 * @return	the internal cleaner configuration/parameter collection
	 */
	protected final CleaningStrategyBean getConfig() {
		// This is final so that subclasses always read the same configuration that was passed at
		// construction and cannot substitute another one.
		return this.config;
	}


	/******************************************************************************************
	 * Overridden Object methods
	 ******************************************************************************************/

	/**
	 * @return	description made of config class name plus threshold plus level
	 */
	@Override
	public final String toString() {
		// This reads threshold and level from the config, so the config must not be null here. For
		// a DefaultCleaner the output shows "threshold: 0.8, level: 0.2".
		return		this.config.getClass().getName()+"( "+
					"threshold: "+this.config.getThreshold()+", "+
					"level: "+this.config.getLevel()+" )";
	}
	

	/******************************************************************************************
	 * Semi-public methods
	 ******************************************************************************************/

	/**
	 * This method defines the main logic of the cache cleaning mechanism. 
	 * It is highly configuration specific, therefore concrete behavior is defined differently depending
	 * on which kind of {@link CleaningStrategyBean} will be used.
	 * <p>
	 * The total limit, type limit and map parameters will not be evaluated by every cleaner implementation 
	 * (must be taken into account when designing the caching mechanism!)
	 * 
	 * @param iTotalLimit	maximum total count of object instances that should be kept in the cache
	 * @param iTypeLimit	maximum count of object instances that have same type (map parameter) 
	 * 						that should be kept in the cache
	 * @param colMaps		collection of the type maps of the cache
	 * @return				true if cleaning was successful, false otherwise
	 */
	abstract boolean cleanCache(int iTotalLimit, int iTypeLimit, Collection<?> colMaps);


	/**
	 * This method defines the cleaning of specific type maps. 
	 * It is highly configuration specific, therefore concrete behavior is defined differently depending
	 * on which kind of {@link CleaningStrategyBean} will be used.
	 * 
	 * @param	iTypeLimit	maximum count of object instances that have same type (map parameter) 
	 * 						that should be kept in the cache
	 * 
	 * @param	mapObjects	a specific type map that should be cleaned
	 * 
	 * @return				true if cleaning was successful, false otherwise
	 */	
	abstract boolean cleanCachePart(int iTypeLimit, Map<?, ?> mapObjects);

}
