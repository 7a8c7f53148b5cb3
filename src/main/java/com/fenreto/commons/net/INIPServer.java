/*
 * Server contract covering these operations: start and stop, attach a listener and a logger, and
 * register client accounts by user name, password and type.
 */
package com.fenreto.commons.net;

import com.fenreto.commons.net.listener.INIPServerListenner;

import org.apache.log4j.Logger;

public interface INIPServer {

  void start() throws Exception;
  
  void setListener(INIPServerListenner listenNIP);
  
  void stop() throws Exception;

  void setLog(Logger log);

  void regClient(String username, String pwd, int type);
}
