package at.co.rensator.usermgmt.cache;

import at.co.rensator.usermgmt.cache.config.CleaningStrategyBean;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * This cleaner removes entries by last access time and ignores both the total and type limits.
 */
class TimeoutCleaner extends CacheCleaner {

	/******************************************************************************************
	 * Class fields
	 ******************************************************************************************/
	private static final int				SECOND					= 1000;

	
	/*********************************************************************************************
	 * Construction
	 *********************************************************************************************/

	TimeoutCleaner(CleaningStrategyBean strategyConfig) {
		super(strategyConfig);
	}
	

	/*********************************************************************************************
	 * Dependent methods of parent class
	 *********************************************************************************************/

	@SuppressWarnings({ "rawtypes"})
	@Override
	boolean cleanCache(int iTotalLimit, int iTypeLimit, final Collection<?> colMaps) {
		if(colMaps==null){
			return false;
		}

		Iterator<?>		itMaps=colMaps.iterator();
		if(itMaps==null){
			return false;
		}

		while(itMaps.hasNext()){
			// Every type map is checked on each run, and the result of each part is not evaluated.
			cleanCachePart(iTypeLimit, (Map)itMaps.next());
		}
		
		return true;
	}
	
	
	/**
	 * Removes null values, values that are no {@link ObjectValue} and
	 * values that have not been accessed within the configured timeout.
	 *
	 * @param	iTypeLimit	will be ignored
	 * @param	mapObjects	tested map
	 * @return	false
	 * @see		#getExpirationTimeInMilliseconds()
	 */
	@Override
	boolean cleanCachePart(int iTypeLimit, final Map<?, ?> mapObjects) {
		if(mapObjects==null){
			return false;
		}

		Iterator<?>			iterator	=	mapObjects.values().iterator();
		if(iterator==null){
			return false;
		}

		while(iterator.hasNext()){
			Object	val=iterator.next();
			
			if(val==null){
				iterator.remove();
			}
			else if(val instanceof ObjectValue){
				// The cutoff is recomputed for each value against the current time.
				long	expirationTime	=	this.getExpirationTimeInMilliseconds();
				ObjectValue	objValue=(ObjectValue)val;
				// For example, with a timeout of 300 s at time T, a value is removed if it was
				// last accessed before T minus 300000 ms. A value accessed exactly at the cutoff
				// stays.
				if(expirationTime>objValue.getLastAccessTime()){
					iterator.remove();	
				}
			}
			else{
				// Values that are not ObjectValue have no access time, so they are removed on the
				// first run.
				iterator.remove();
			}
		}
		
		return false;
	}


	/*********************************************************************************************
	 * Support methods
	 *********************************************************************************************/

	/**
	 * NOTE: the timeout configuration uses seconds,
	 * it is converted to milliseconds here.
	 * Values last accessed before the returned time point are expired.
	 *
	 * @return	expiration time point in milliseconds
	 */
	private long getExpirationTimeInMilliseconds(){
		// For example, a timeout of 60 gives a cutoff 60000 ms before now.
		return System.currentTimeMillis()-(long)getConfig().getTimeout()*SECOND;
	}

}
