package at.co.rensator.usermgmt.data.factory;

import at.co.rensator.usermgmt.SGISConnection;

/**
 * Base class for an object factory method whith a return type.
 *
 * @param <T>
 *            Return type
 */
public abstract class AObjectFactoryMethod<T> {

	private SGISConnection connection;

	protected AObjectFactoryMethod(final SGISConnection connection) {
		this.connection = connection;
	}

	protected abstract T execute();

	protected SGISConnection getConnection() {
		return this.connection;
	}
}
