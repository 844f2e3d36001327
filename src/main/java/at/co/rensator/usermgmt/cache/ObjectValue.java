/*
 * Records when a cached value was created and last read, in epoch milliseconds;
 * ObjectCache.getObject refreshes the read time, and TimeoutCleaner removes values whose last read
 * is older than the configured timeout.
 */
package at.co.rensator.usermgmt.cache;

public class ObjectValue {

	/********************************************************************************************************
	 * Attributes
	 ********************************************************************************************************/

	private long												creationTime		=	System.currentTimeMillis();
	/**
	 * Field initializers run in order, so a never-read value expires a full timeout after its
	 * creation.
	 */
	private long												lastAccessTime		=	this.creationTime;


	/********************************************************************************************************
	 * Cache settings manipulation
	 ********************************************************************************************************/

	/**
	 * will be modified automatically at every getObject call
	 */
	public final boolean setLastAccessTime(){
		// With a timeout of 60, a read at 1000000 ms keeps the value until the clock passes
		// 1060000 ms.
		lastAccessTime	=	System.currentTimeMillis();
		return true;
	}
	
	public final long getLastAccessTime() {
		return lastAccessTime;
	}


}
