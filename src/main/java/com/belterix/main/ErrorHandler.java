/*
 * Implements the uncaught-exception handler with an empty body, so nothing is done.
 */
package com.belterix.main;

public class ErrorHandler implements Thread.UncaughtExceptionHandler {

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
						
	}

}
