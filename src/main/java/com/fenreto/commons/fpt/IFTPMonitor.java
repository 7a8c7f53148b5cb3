/*
 * Callback told whether connect and login on FTPClientWrapper succeeded.
 */
package com.fenreto.commons.fpt;

public interface IFTPMonitor
{
	public void connected(boolean success);
	
	public void login(boolean success);
}
