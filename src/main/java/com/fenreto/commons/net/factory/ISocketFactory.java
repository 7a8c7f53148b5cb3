/*
 * Creates NIP servers from a host and port, optionally with a supplied ExecutorService, or with no
 * arguments, and creates NIP clients from credentials and a type code.
 */
package com.fenreto.commons.net.factory;

import com.fenreto.commons.net.INIPClient;
import com.fenreto.commons.net.INIPServer;

import java.util.concurrent.ExecutorService;

public interface ISocketFactory {
	public INIPServer createServer(String host, int port);
	public INIPServer createrServer(String host, int port,ExecutorService es);
	public INIPServer createrSimpleServer();
	public INIPClient createClient(String username, String password, int type);
}
