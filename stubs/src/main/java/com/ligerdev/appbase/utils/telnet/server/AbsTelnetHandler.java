/*
 * Stand-in for the telnet server of an outside application-base library that no registry serves:
 * a small line server, only what AppBase calls.
 */
package com.ligerdev.appbase.utils.telnet.server;

/**
 * Answers the lines a telnet client types.
 */
public abstract class AbsTelnetHandler {

	/**
	 * Called for each line a client types; the answer is written back to that client.
	 */
	public abstract String process(String line);
}
