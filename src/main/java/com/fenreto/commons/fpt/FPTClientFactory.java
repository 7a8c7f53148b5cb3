/*
 * Builds an FTPClientWrapper with the given listing timeout in seconds and monitor.
 */
package com.fenreto.commons.fpt;

import org.apache.commons.net.ftp.FTPClient;

public class FPTClientFactory
{
	public static FTPClient createClient(long timeOut, IFTPMonitor listener)
	{
		return new FTPClientWrapper(timeOut, listener);
	}
}
