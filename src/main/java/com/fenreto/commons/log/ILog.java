/*
 * Logging contract with a single method taking a message, a numeric level and an optional
 * throwable.
 */
package com.fenreto.commons.log;

public interface ILog {
	
  public void log(String mess, int level, Throwable e);
}
