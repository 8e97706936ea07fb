/*
 * Holds the listener and a volatile counter shared by data sources; reset sets the counter back to
 * zero.
 */
package com.evrovan.translator.camera.source;

public abstract class AbstractDataSource implements DataSource{

	volatile int state;
	DataSourceListener listener;
	
	public AbstractDataSource(DataSourceListener listener) {
		this.listener = listener;
	}
	
	public int getState() {
		return state;
	}

	@Override
	public void reset() {
		state = 0;
	}
}
