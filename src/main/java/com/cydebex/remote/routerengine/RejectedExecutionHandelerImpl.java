/*
 * A rejection handler that calls executor.remove on the rejected task and neither runs it nor
 * throws.
 */
package com.cydebex.remote.routerengine;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public class RejectedExecutionHandelerImpl implements RejectedExecutionHandler {

	@Override
	public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
		executor.remove(r);
		
	
	}

}
