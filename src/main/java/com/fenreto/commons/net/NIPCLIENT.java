/*
 * Keeps a non-blocking TCP connection to a server, logs in with the credentials given at creation,
 * and sends heartbeat and data frames, reconnecting on its own. connect opens a selector and
 * schedules four repeating tasks on a shared pool: a 100 ms selector poll that completes connects
 * and parses incoming frames, a 10 s reconnect attempt, a 10 s login retry and a 30 s watchdog.
 * The tasks share the channel and the isConnect and isLogin flags. disconnect and connectfail
 * clear connection state so the next reconnect cycle starts over, and a successful login response
 * stores the session key that later frames carry. stop shuts the tasks down and closes the channel
 * and selector.
 */
package com.fenreto.commons.net;

import com.fenreto.commons.net.data.DataResp;
import com.fenreto.commons.net.data.DataTransferAbs;
import com.fenreto.commons.net.data.ReqLogin;
import com.fenreto.commons.net.data.RespLogin;
import com.fenreto.commons.net.listener.INIPClientListener;
import com.fenreto.commons.net.session.Session;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.channels.UnresolvedAddressException;
import java.util.Iterator;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class NIPCLIENT implements INIPClient{

  /**
   * Result code in a login response that marks the login as accepted; any other value leaves the
   * client logged out.
   */
  private static final int SUCCESS = 1;
  
  private Selector selector;
  
  /**
   * Volatile because the reconnect task replaces it while the poll, login, watchdog and send paths
   * use it from other threads.
   */
  private volatile SocketChannel channel;
  
  /**
   * Three threads shared by the four periodic tasks that connect schedules; replaced by a new pool
   * when connect follows stop.
   */
  private ScheduledExecutorService service = Executors.newScheduledThreadPool(3);
  
  private String host;
  
  private int port;
  
  private volatile boolean isLogin = false;
  
  private volatile boolean isConnect = false;
  
  private int type = 100;
  
  private String username = "demo_user";
  
  private String pwd = "CHANGE_ME";
  
  /**
   * Empty until a login succeeds; then copied from the response frame and attached to watchdog and
   * data frames.
   */
  private String sessionKey = "";
  
  private Logger log;
  
  /**
   * Watchdog counter, advanced only through getSequence.
   */
  private int sequence = 1;
  
  private NIPCLIENT(int type, String username, String pwd) {
    super();
    this.type = type;
    this.username = username;
    this.pwd = pwd;
  }

  /**
   * Only way to build a client, as the constructor is private; callable from within the package.
   */
  protected static NIPCLIENT newInstance(int type, String username, String pwd){
    return new NIPCLIENT(type, username, pwd);
  }
  
  public boolean isConnect() {
    return isConnect;
  }

  @Override
  public boolean isLogin() {
    return isLogin;
  }

  @Override
  public void connect(String host, int port) throws IOException {
    // After stop the pool is shut down and rejects new tasks, so a fresh one is made.
    if(this.service.isShutdown())
      this.service = Executors.newScheduledThreadPool(3);
    this.selector = Selector.open();
    this.host = host;
    this.port = port;
    // Polls the selector at once and then 100 ms after each poll ends; an IOException from the
    // poll is handled as a failed connect.
    this.service.scheduleWithFixedDelay(new Runnable() {
      
      @Override
      public void run() {
        
        try {
          event();
        } catch(IOException e){
          connectfail(e);
        }
      }
    }, 0, 100, TimeUnit.MILLISECONDS);
    // Reconnect and login tasks start after one second and repeat 10 s apart; each checks the
    // flags, so on a healthy link they do nothing.
    this.service.scheduleWithFixedDelay(new Runnable() {
      
      @Override
      public void run() {
        processConnect();
      }
    }, 1, 10, TimeUnit.SECONDS);
    
    this.service.scheduleWithFixedDelay(new Runnable() {
      
      @Override
      public void run() {
        processLogin();
      }
    }, 1, 10, TimeUnit.SECONDS);
    
    // Heartbeat every 30 s, sent only while connected and logged in.
    this.service.scheduleWithFixedDelay(new Runnable() {
      @Override
      public void run() {
       
        processWatchDog();
      }
    }, 1, 30, TimeUnit.SECONDS);
  }
  
  private void event() throws IOException {
    // selectNow does not block, so an idle poll returns at once with nothing to do.
    int i = selector.selectNow();
    if(i == 0)
      return;
    Iterator<SelectionKey> iterator = selector.selectedKeys().iterator();
    while(iterator.hasNext()){
      SelectionKey key = iterator.next();
      // Removed from the selected set, else the same key would be handled again on the next poll.
      iterator.remove();
      if(!key.isValid())
        continue;
      if(key.isConnectable()){
        // Spins until the non-blocking connect completes; the isConnect set next is what lets the
        // login task send its request.
        while (!channel.finishConnect()) {
        }
        
        isConnect = this.channel.isConnected();
        log(1, "connect to " + this.host+ ":"+this.port + " is "+isConnect, null);
      }else if(key.isReadable()){
        try {
          // I/O failures are handled inside parser; any other exception is only logged here so the
          // poll keeps running.
          parser(key);
        } catch (Exception e) {
          log(4, " parser data fail", e);
        }
      }
    }
  }
  
  private void sendlogin() {
    DataTransferAbs dAbs = new DataTransferAbs();
    // Login frame with command 'L' carrying password, user name and type, and no session key yet.
    dAbs.setCommand('L');
    dAbs.setDataobj(new ReqLogin(pwd, username, type));
    try {
      this.channel.write(dAbs.getBytePackage());
      log(1, "send login["+username+",***,"+type+"] to "+host+":"+port, null);
    } catch (IOException e) {
      log(3, "send login["+username+",***,"+type+"] to "+host+":"+port + " fail", e);
      // Only a write failure drops the link; any other exception is logged at level 4 and the
      // login task tries again 10 s later.
      disconnect(e);
    } catch (Exception e) {
      log(4, "send login["+username+",***,"+type+"] to "+host+":"+port + " fail", e);
    }
  }
  
  private void disconnect(Throwable e)
  {
    // Clearing both flags makes the next reconnect cycle open a new channel and the login task log
    // in again.
    isConnect = false;
    isLogin = false;
     // The key is cancelled before closing so the selector stops reporting this channel.
     channel.keyFor(selector).cancel();
     try{
     this.channel.close();
     }catch(IOException e1){
     }
     log(3, "disconnect to "+this.host+":"+this.port, e);
  }
  
  private void parser(SelectionKey key) throws Exception {
    SocketChannel channel = (SocketChannel) key.channel();
    Session session = (Session) key.attachment();
    
    // 32-byte header: 9-byte magic, req flag, command, encrypt flag, key, data length, session length, attr
    ByteBuffer header = ByteBuffer.allocate(32);
    
    try {
      int lengh, session_lengh;
      // Waits for all 32 header bytes; end of stream throws and disconnects below.
      header.put(readBytes(channel, 32));
      if(header.position()<32){
        free(channel, session);
        return;
      }
      header.flip();
      byte[] sHeader= new byte[9];
      header.get(sHeader);
      String sHeader_str = "";
      for(byte c:sHeader)
        sHeader_str += (char) c;
      if(!sHeader_str.equals("NIPSERVER")){
        free(channel, session);
        return;
      }
      DataTransferAbs data = new DataTransferAbs();
      // Request flag 'R' and encrypt flag 'Y'; any other byte reads as false.
      data.setReq(header.get() == 'R');
      data.setCommand((char)header.get());
      
      data.setEncrypt(header.get() == 'Y');
      data.setKey(header.getInt());
      
      lengh = header.getInt();
      session_lengh = header.getInt();
      data.setAttr(header.getLong());
      
      // Session key and payload follow the header in that order, with their lengths taken from it.
      if(session_lengh>0){
        byte[] sessionKey_byte = readBytes(channel, session_lengh);
        data.setSessionKey(new String(sessionKey_byte));
      }
      if(lengh>0){
        data.setDatabyte(readBytes(channel, lengh));
      }
      
      // Only responses are acted on; request frames are still read in full above so the stream
      // stays aligned, then dropped.
      if(data.isReq())
        return;
      if(data.getCommand()=='L'){
        RespLogin respLogin=null;
        try{
          respLogin = data.getObject(RespLogin.class);
          log(1, "response login "+this.host+":"+this.port+" > "+respLogin, null);
        }catch(Exception e){
          e.printStackTrace();
          this.isLogin = false;
          log(3, "response login "+this.host+":"+this.port+" > Fail not parser data", e);
          return;
        }
        if(respLogin == null){
          this.isLogin = false;
          log(1, "response login "+this.host+":"+this.port+" > Fail not parser data", null);
          return;
        }
        // On success the session key in this frame becomes the one later watchdog and data frames
        // carry.
        if(respLogin.getResult()==SUCCESS){
          this.isLogin = true;
          this.sessionKey = data.getSessionKey();
          log(1, "response login "+this.host+":"+this.port+" > OK", null);
        }else{
          this.isLogin = false;
          log(1, "response login "+this.host+":"+this.port+" > Fail", null);
        }
        
      }else if(data.getCommand()=='W'){
        // The payload is read as an int and logged as the watchdog sequence.
        log(1, "response watch dog "+this.host+":"+this.port+" sequence: "+data.getObject(int.class) + " > OK", null);
        
      }else if(data.getCommand()=='D'){
        try{
         DataResp resp = data.getObject(DataResp.class);
         log(1, "response data from "+this.host+":"+this.port+"> "+resp, null);
        }catch(Exception e){
          log(4, "response data from "+this.host+":"+this.port+"> not parser data", e);
        }
      }
    } catch(IOException e){
      disconnect(e);
    }
  }
  
  /**
   * Reads length bytes in chunks no larger than the receive buffer. With length 100000 and a
   * 65536-byte buffer, the chunks are 65536 and 34464. Waits for bytes not yet arrived; end of
   * stream throws EOFException.
   */
  private byte[] readBytes(SocketChannel channel, int length) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Math.max keeps the buffer non-empty; with length 0 the loop never runs and an empty array is
    // returned.
    int chunkSize = Math.max(1, Math.min(length, channel.socket().getReceiveBufferSize()));
    ByteBuffer chunk = ByteBuffer.allocate(chunkSize);
    int remaining = length;
    while (remaining > 0) {
      chunk.clear();
      chunk.limit(Math.min(chunkSize, remaining));
      int n = channel.read(chunk);
      if (n < 0)
        throw new EOFException();
      out.write(chunk.array(), 0, n);
      remaining -= n;
    }
    return out.toByteArray();
  }
  
  private void free(SocketChannel channel, Session session) {
    // Pending bytes go into one 1000-byte buffer that is never cleared, so at most 1000 bytes are
    // discarded per call.
    ByteBuffer byteBuffer = ByteBuffer.allocate(1000);
    try {
      while (channel.read(byteBuffer)>0);
    } catch (IOException e) {
      disconnect(e);
    }
  }
  
  private void processConnect() {
    try{
      // Runs every 10 s but acts only while disconnected.
      if(!isConnect){
        log(1, "connect to "+this.host+":"+this.port, null);
        // A connect still pending from the last cycle is given up.
        if(this.channel != null)
          this.channel.close();
        // A closed channel cannot be reopened, so each attempt opens a new one.
        this.channel = SocketChannel.open();
        this.channel.configureBlocking(false);
        // Registered only once connecting, as an unconnected channel reads as connectable.
        this.channel.connect(new InetSocketAddress(host, port));
        this.channel.register(selector, SelectionKey.OP_CONNECT | SelectionKey.OP_READ);
      }
    }catch(IOException | UnresolvedAddressException e){
      connectfail(e);
    }
  }
  
  private void connectfail(Throwable e) {
    // Only the connect flag is cleared; isLogin stays as it was.
    isConnect = false;
    log(3, "connect to "+this.host+":"+this.port+" > Fail ", e);
    try {
      // Closing also cancels the key, if the channel got as far as registering.
      channel.close();
    } catch (IOException e1) {
    }
  }
  
  private void processLogin(){
    if(isConnect) {
      // Resent every 10 s until a success response sets isLogin, so a lost or refused login is
      // retried.
      if(!isLogin){
        sendlogin();
      }
    }
  }
  
  private void processWatchDog(){
    if(isConnect && isLogin){
      DataTransferAbs dataTransferAbs = new DataTransferAbs();
      dataTransferAbs.setCommand('W');
      // The watchdog frame is an unencrypted request with the session key, carrying a fresh
      // sequence number.
      dataTransferAbs.setReq(true);
      dataTransferAbs.setSessionKey(sessionKey);
      dataTransferAbs.setEncrypt(false);
      int sequenc = getSequence();
      dataTransferAbs.setDataobj(sequenc);
      try {
        channel.write(dataTransferAbs.getBytePackage());
        log(1, "watchdog tranfers to server "+host+":"+port+" sequence: "+sequenc, null);
      } catch (IOException e) {
        log(3, "watchdog tranfers to server "+host+":"+port+" sequence: "+sequenc+" fail", e);
        disconnect(e);
      }
    }
  }
  
  private int getSequence() {
    // Wraps before overflow: when 2147483646 is returned, sequence becomes Integer.MAX_VALUE, so
    // the next call resets it and returns 1; MAX_VALUE itself is never sent.
    if(sequence == Integer.MAX_VALUE)
      sequence = 1;
    return sequence++;
  }
  @Override
  public void setListener(INIPClientListener listenner) {
  }

  @Override
  public void send(Object object) throws Exception {
    // Refuses before login, since frames need the session key from a successful login response.
    if(!isConnect || !isLogin)
      throw new Exception("CANNOT CONNECT TO SERVER");
    DataTransferAbs dataTransferAbs = new DataTransferAbs();
    dataTransferAbs.setCommand('D');
    dataTransferAbs.setReq(true);
    // Data frames set the encrypt flag, unlike watchdog frames; a null object leaves the payload
    // unset.
    dataTransferAbs.setEncrypt(true);
    dataTransferAbs.setSessionKey(sessionKey);
    if(object != null)
      dataTransferAbs.setDataobj(object);
    try {
      channel.write(dataTransferAbs.getBytePackage());
      log(1, "send data "+dataTransferAbs+" to server "+host+":"+port , null);
    } catch (IOException e) {
      // The link is dropped and the error rethrown, so the caller learns the send failed while the
      // reconnect task restores the link.
      disconnect(e);
      log(3, "send data "+dataTransferAbs+" to server "+host+":"+port + " fail", e);
      throw e;
    }
  }

  @Override
  public void stop() {
    // The scheduled tasks end, so the client does not reconnect, and both flags are cleared;
    // connect starts the tasks again.
    this.service.shutdownNow();
    isConnect = false;
    isLogin = false;
    // No channel is registered before the first connect cycle, nor after a failed one.
    if(channel != null && channel.keyFor(selector) != null)
      channel.keyFor(selector).cancel();
    try {
      if(channel != null)
        channel.close();
      // connect opens a new selector, so this one is not reused.
      selector.close();
      log(1, "stop client succ", null);
    } catch (IOException e) {
      log(3, "NIPCLIENT: > stop client fail ", e);
    }
  }

  @Override
  public void setLog(Logger log) {
    this.log = log;
  }

  public void log(int type, String content, Throwable e) {
    // Silent until setLog supplies a Logger.
    if(log == null)
      return;
    content = "NIPCLIENT: > "+content;
    // Levels: 1 is info, 2 is warn with the throwable, 3 is error without it, 4 is error with it,
    // and anything else is trace.
    if(type == 1)
      log.info(content);
    else if(type == 2)
      log.warn(content, e);
    else if(type == 3)
      log.error(content);
    else if(type == 4)
      log.error(content, e);
    else
      log.trace(content);
  }
}
