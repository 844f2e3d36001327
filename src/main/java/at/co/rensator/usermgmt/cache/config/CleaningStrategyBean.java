/*
 * Holds one fixed cleaning strategy: which limit it serves, which cleaner runs it, and its
 * threshold, level and timeout. The Builder collects these values, and build checks threshold and
 * level as fractions from 0 to 1 before it creates the bean.
 */
package at.co.rensator.usermgmt.cache.config;

import at.co.rensator.usermgmt.cache.ECleaningStrategyType;

public class CleaningStrategyBean {

	private final ECleaningStrategyType strategyType;
	private final ECleaningStrategyCleaner cleanerType;
	private final double threshold;
	private final double level;
	private final int timeout;

	CleaningStrategyBean(ECleaningStrategyType strategyType, ECleaningStrategyCleaner cleanerType, double threshold,
			double level, int timeout) {
		this.strategyType = strategyType;
		this.cleanerType = cleanerType;
		this.threshold = threshold;
		this.level = level;
		this.timeout = timeout;
	}

	public ECleaningStrategyType getStrategyType() {
		return strategyType;
	}

	public ECleaningStrategyCleaner getCleanerType() {
		return cleanerType;
	}

	public double getThreshold() {
		return threshold;
	}

	public double getLevel() {
		return level;
	}

	public int getTimeout() {
		return timeout;
	}

	public static class Builder {
		
		private ECleaningStrategyType strategyType;
		private ECleaningStrategyCleaner cleanerType;
		private double threshold;
		private double level;
		private int timeout;
		
		/**
		 * Package-private, so callers outside this package cannot set the type;
		 * CachingBean.Builder sets it and overwrites whatever the caller's builder held.
		 */
		CleaningStrategyBean.Builder setType(ECleaningStrategyType type) {
			this.strategyType = type;
			return this;
		}
		
		public CleaningStrategyBean.Builder setName(ECleaningStrategyCleaner name) {
			this.cleanerType = name;
			return this;
		}
		
		public CleaningStrategyBean.Builder setThreshold(double threshold) {
			this.threshold = threshold;
			return this;
		}
		
		public CleaningStrategyBean.Builder setLevel(double level) {
			this.level = level;
			return this;
		}
		
		public CleaningStrategyBean.Builder setTimeout(int timeout) {
			this.timeout = timeout;
			return this;
		}
		
		/**
		 * The checks run in this order: threshold 0.2 with level 0.5 fails the first check,
		 * threshold 1.5 with level 0.2 fails the second, and threshold 0.9 with level 0.2 passes.
		 * Timeout is not checked.
		 */
		public CleaningStrategyBean build() {
			if(this.threshold < this.level)
				throw new IllegalStateException("threshold is smaller as level");
			
			if(this.threshold < 0 || this.threshold > 1)
				throw new IllegalStateException("threshold is not a percentage");
			if(this.level < 0 || this.level > 1)
				throw new IllegalStateException("level is not a percentage");
			
			return new CleaningStrategyBean(this.strategyType,
				this.cleanerType, this.threshold, this.level, this.timeout);
		}
	}
}
