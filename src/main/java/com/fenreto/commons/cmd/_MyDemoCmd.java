/*
 * Abstract Cmd base that adds one public field, timeout, starting at 30.
 */
package com.fenreto.commons.cmd;

/**
 * Base of the demo command. Its field is listed after those of _MainDemoCmd.
 */
public abstract class _MyDemoCmd extends Cmd
{
	public int timeout = 30;
}
