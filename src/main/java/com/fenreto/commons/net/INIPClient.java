/*
 * Client contract covering these operations: attach a listener and a log4j logger, connect to a
 * host and port, report login state, send objects and stop.
 */
package com.fenreto.commons.net;

import com.fenreto.commons.net.listener.INIPClientListener;

import java.io.IOException;

import org.apache.log4j.Logger;

public interface INIPClient {
  
  public void setListener(INIPClientListener listenner);
  
  public void connect(String host, int port) throws IOException;
  
  public boolean isLogin();
  
  public void send(Object object) throws Exception;
  
  public void stop();
  
  public void setLog(Logger log);
}
