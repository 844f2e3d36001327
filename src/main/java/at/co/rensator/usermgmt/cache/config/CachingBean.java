/*
 * Holds one fixed set of cache settings: an on/off flag, an initial capacity per type, a total
 * limit, a per-type limit and three cleaning strategies. Code outside this package cannot call the
 * constructor, so it gets instances from the nested Builder. A caller starts from the Builder's
 * defaults, overrides what it needs, then calls build to freeze the values.
 */
package at.co.rensator.usermgmt.cache.config;

import at.co.rensator.usermgmt.cache.ECleaningStrategyType;

public final class CachingBean {

	private final boolean isEnabled;
	private final int initialtypecapacity;
	private final int totallimit;
	private final int typelimit;
	private final CleaningStrategyBean totalLimitStrategy;
	private final CleaningStrategyBean typeLimitStrategy;
	private final CleaningStrategyBean observerStrategy;
	
	/**
	 * Package-private, so code outside this package must go through Builder. The values are stored
	 * exactly as passed.
	 */
	CachingBean(boolean isEnabled, int initialtypecapacity, int totallimit, int typelimit, 
			CleaningStrategyBean totalLimitStrategy, CleaningStrategyBean typeLimitStrategy, CleaningStrategyBean observerStrategy) {
		this.isEnabled = isEnabled;
		this.initialtypecapacity = initialtypecapacity;
		this.totallimit = totallimit;
		this.typelimit = typelimit;
		this.totalLimitStrategy = totalLimitStrategy;
		this.typeLimitStrategy = typeLimitStrategy;
		this.observerStrategy = observerStrategy;
	}

	public boolean isEnabled() {
		return isEnabled;
	}

	public int getInitialtypecapacity() {
		return initialtypecapacity;
	}

	public int getTotallimit() {
		return totallimit;
	}

	public int getTypelimit() {
		return typelimit;
	}
	
	public CleaningStrategyBean getTotalLimitStrategy() {
		return this.totalLimitStrategy;
	}
	
	public CleaningStrategyBean getTypeLimitStrategy() {
		return this.typeLimitStrategy;
	}
	
	public CleaningStrategyBean getObserverStrategy() {
		return this.observerStrategy;
	}
	
	public static class Builder {

		/**
		 * Defaults to false, so a built bean has caching off unless setEnabled(true) is called.
		 */
		private boolean isEnabled;
		private int initialtypecapacity = 100;
		private int totallimit = 200;
		private int typelimit = 100;
		/**
		 * Each new Builder builds its three default strategies at once, and a setter replaces one
		 * of them. The defaults of 0.9 and 0.2 pass CleaningStrategyBean validation because 0.9 is
		 * not below 0.2 and both lie between 0 and 1.
		 */
		private CleaningStrategyBean totalLimitStrategy = new CleaningStrategyBean.Builder()
				.setType(ECleaningStrategyType.TOTAL_LIMIT)
				.setName(ECleaningStrategyCleaner.THRESHOLD_CLEANER).setThreshold(0.9).setLevel(0.2).build();
		private CleaningStrategyBean typeLimitStrategy = new CleaningStrategyBean.Builder()
				.setType(ECleaningStrategyType.TYPE_LIMIT)
				.setName(ECleaningStrategyCleaner.THRESHOLD_CLEANER).setThreshold(0.9).setLevel(0.2).build();
		/**
		 * This leaves threshold and level at 0, which passes validation because 0 is not below 0
		 * and lies inside 0 to 1.
		 */
		private CleaningStrategyBean observerStrategy = new CleaningStrategyBean.Builder()
				.setType(ECleaningStrategyType.OBSERVER)
				.setName(ECleaningStrategyCleaner.TIMEOUT_CLEANER).setTimeout(60).build();
		
		public Builder setEnabled(boolean isEnabled) {
			this.isEnabled = isEnabled;
			return this;
		}

		public Builder setInitialtypecapacity(int initialtypecapacity) {
			this.initialtypecapacity = initialtypecapacity;
			return this;
		}

		public Builder setTotallimit(int totallimit) {
			this.totallimit = totallimit;
			return this;
		}

		public Builder setTypelimit(int typelimit) {
			this.typelimit = typelimit;
			return this;
		}
		
		/**
		 * Takes a builder rather than a bean so it can force the TOTAL_LIMIT type before building.
		 * That also changes the caller's builder, and build can throw IllegalStateException for a
		 * bad threshold or level.
		 */
		public Builder setTotalLimitStrategy(CleaningStrategyBean.Builder  totalLimitStrategy) {
			this.totalLimitStrategy = totalLimitStrategy.setType(ECleaningStrategyType.TOTAL_LIMIT).build();
			return this;
		}
		
		public Builder setTypeLimitStrategy(CleaningStrategyBean.Builder  typeLimitStrategy) {
			this.typeLimitStrategy = typeLimitStrategy.setType(ECleaningStrategyType.TYPE_LIMIT).build();
			return this;
		}
		
		public Builder setObserverStrategy(CleaningStrategyBean.Builder observerStrategy) {
			this.observerStrategy = observerStrategy.setType(ECleaningStrategyType.OBSERVER).build();
			return this;
		}

		/**
		 * Each strategy was already validated when it was built, so this only passes the current
		 * values through.
		 */
		public CachingBean build() {
			return new CachingBean(this.isEnabled, this.initialtypecapacity, 
					this.totallimit, this.typelimit, this.totalLimitStrategy, this.typeLimitStrategy, this.observerStrategy);
		}

	}
}
