package app.cooling.init;

import lib.base.util.func.ObjectFunction;

/**
 * Stateless singleton. The argument must be a String, or the cast throws.
 */
public final class LogStringConsumer implements ObjectFunction {
	public static final LogStringConsumer instance = new LogStringConsumer();
	
	private LogStringConsumer() {
	}
	
	@Override
	public final Object apply(Object obj) {
		AppBootstrap.reportChannelChange((String) obj);
		return null;
	}
}
