/*
 * Holds a single static int, ms_state, shared across the process and starting at zero.
 */
package com.belterix.main;

public class MSStrunk {
	
public static int ms_state = 0;
	
}
