/*
 * Singleton factory that builds clients and servers by calling the static newInstance methods of
 * NIPCLIENT and NIPSERVER.
 */
package com.fenreto.commons.net;

import com.fenreto.commons.net.factory.ISocketFactory;

import java.util.concurrent.ExecutorService;

public class NIPSocketFactory implements ISocketFactory {

	private static final NIPSocketFactory _instance = new NIPSocketFactory();
	
		
	public static final NIPSocketFactory getInstance() {
		return _instance;
	}
	private NIPSocketFactory() {
		super();
	}


	/**
	 * Puts the arguments in the order NIPCLIENT.newInstance takes them: type first, then username
	 * and password.
	 */
	@Override
	public INIPClient createClient(String username, String password, int type) {
		return NIPCLIENT.newInstance(type, username, password);
	}
	@Override
	public INIPServer createServer(String host, int port) {
		return NIPSERVER.newInstance(host, port);
	}
	/**
	 * A null thread pool falls back to the server's default cached pool.
	 */
	@Override
	public INIPServer createrServer(String host, int port,ExecutorService threadPool) {
		return NIPSERVER.newInstance(host, port,threadPool);
	}
	@Override
	public INIPServer createrSimpleServer() {
		return NIPSERVER.newInstance();
	}


}
