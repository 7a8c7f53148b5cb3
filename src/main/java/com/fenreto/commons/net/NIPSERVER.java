/*
 * Runs a non-blocking TCP server with one selector that a single scheduled thread polls every 100
 * ms for new connections and readable data. Each accepted connection gets its own Session, carried
 * as the selection key's attachment. Every packet has a fixed 32-byte header, then an optional
 * session key and an optional payload; once these are read, the packet goes to a DataWorker on the
 * worker pool. The worker handles command 'L' (login against the clients registered through
 * regClient), 'W' (watchdog echo) and 'D' (data passed to the listener), and writes its reply
 * straight to the channel. start must come before any traffic, and stop closes every channel and
 * the selector.
 */
package com.fenreto.commons.net;

import com.fenreto.commons.net.data.DataResp;
import com.fenreto.commons.net.data.DataTransferAbs;
import com.fenreto.commons.net.data.ReqLogin;
import com.fenreto.commons.net.data.RespLogin;
import com.fenreto.commons.net.listener.INIPServerListenner;
import com.fenreto.commons.net.session.Session;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.SelectorProvider;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class NIPSERVER implements INIPServer {

	/**
	 * Used by the event thread and by closechannel, which worker threads also call; start replaces
	 * it on each run.
	 */
	Selector selector;
	private ServerSocketChannel serverChannel;
	/**
	 * Single thread, so event never runs twice at once; stop shuts it down and start makes a new
	 * one.
	 */
	private ScheduledExecutorService service = Executors.newScheduledThreadPool(1);
	/**
	 * Runs DataWorker tasks, so replies are written from these threads and not from the selector
	 * thread.
	 */
	private ExecutorService serviceWorker;
	/**
	 * Registered credentials checked by login; lookups go through Client.equals.
	 */
	private List<Client> clients = new ArrayList<Client>();
	/**
	 * Counter for session keys; nextSessionNumber hands out values from 1000 upward.
	 */
	private int sessionNumber = 1000;
	private INIPServerListenner listener;
	private Logger log;
	String hostname = "127.0.0.1";
	int port = 9669;

	private NIPSERVER() {
		serviceWorker = Executors.newCachedThreadPool();
	}

	private NIPSERVER(String hostname, int port) {
		this.hostname = hostname;
		this.port = port;
		serviceWorker = Executors.newCachedThreadPool();
	}
	/**
	 * A null pool falls back to a cached thread pool, as the other constructors use.
	 */
	private NIPSERVER(String hostname, int port,ExecutorService serviceWorker) {
		this.hostname = hostname;
		this.port = port;
		if (serviceWorker!=null) {
			this.serviceWorker = serviceWorker;
		}
		else {
			this.serviceWorker = Executors.newCachedThreadPool();
		}
	}
	
	protected static INIPServer newInstance() {
		return new NIPSERVER();
	}
	
	protected static INIPServer newInstance(String hostname,int port) {
		return new NIPSERVER(hostname,port);
	}
	protected static INIPServer newInstance(String hostname,int port, ExecutorService serviceWorker) {
		return new NIPSERVER(hostname,port,serviceWorker);
	}

	@Override
	public void regClient(String username, String pwd, int type) {
		// contains uses Client.equals, so a second call whose username differs only in case, with
		// the same password and type, adds nothing.
		if (clients.contains(new Client(username, pwd, type))) {
			return;
		} else {
			clients.add(new Client(username, pwd, type));
		}

	}

	@Override
	public void start() throws Exception {

		// The channel must be non-blocking before it can be registered with the selector.
		this.selector = SelectorProvider.provider().openSelector();
		this.serverChannel = ServerSocketChannel.open();
		this.serverChannel.configureBlocking(false);
		this.serverChannel.socket().bind(new InetSocketAddress(hostname, port));
		this.serverChannel.register(this.selector, SelectionKey.OP_ACCEPT);
		// Recreates the scheduler after stop has shut it down, so the server can be started again.
		if (service.isShutdown())
			service = Executors.newScheduledThreadPool(1);
		// Fixed delay means a new poll starts 100 ms after the previous one ends; catching the
		// IOException keeps later runs scheduled.
		service.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				try {
					event();
				} catch (IOException e) {
					log(3, " error when run event", e);
				}
			}
		}, 0, 100, TimeUnit.MILLISECONDS);
		this.log(1, "is started", null);

	}

	protected void event() throws IOException {
		// selectNow does not block, so a poll with nothing ready returns at once.
		int available = selector.selectNow();
		if (available == 0)
			return;
		Set<SelectionKey> selectionKeys = selector.selectedKeys();
		for (Iterator<SelectionKey> iterator = selectionKeys.iterator(); iterator.hasNext();) {
			SelectionKey key = iterator.next();
			// The selector never clears its selected-key set, so each key is removed here or it
			// would show up again on the next poll.
			iterator.remove();
			if (!key.isValid())
				continue;
			if (key.isAcceptable()) {
				acept_client(key);
			}
			else if (key.isReadable()) {
				parser(key);
			}
		}
		
		
	}

	/**
	 * PHân tích xem gói tin nhận được thuộc loại nào gửi tới đâu. 
	 * @param key
	 */
	private void parser(SelectionKey key) {
		SocketChannel channel = (SocketChannel) key.channel();
		Session session = (Session) key.attachment();
		// 9 magic bytes + 1 req flag + 1 command + 1 encrypt flag + 4 key + 4 payload length + 4
		// session-key length + 8 attr = 32 bytes.
		ByteBuffer header = ByteBuffer.allocate(32);
		try {
			// End of stream: the client closed its side, so the session ends.
			if (channel.read(header) < 0) {
				disconnect(session, channel, null);
				return;
			}
			// The rest of a header that came in part is waited for.
			header.put(readPayload(channel, header.remaining()));
			// When the first read already filled the header, remaining() was 0 and the readPayload
			// call above read nothing.
			if (header.position() >= 32) {
				header.flip();
				byte[] sHeader = new byte[9];
				header.get(sHeader);
				String sHeader_str = "";
				for (byte c : sHeader) {
					sHeader_str += (char) c;
				}
				// A header that does not start with these nine characters makes the rest of the
				// readable bytes be dropped.
				if (sHeader_str.equals("NIPSERVER")) {
					DataTransferAbs data = new DataTransferAbs();
					// These reads follow the byte order of the header, so their order must not
					// change.
					data.setReq(header.get() == 'R');
					data.setCommand((char) header.get());
					data.setEncrypt(header.get() == 'Y');
					data.setKey(header.getInt());
					int lengh = header.getInt();
					int session_lengh = header.getInt();
					data.setAttr(header.getLong());
					// On the wire the session-key bytes come first, then the payload bytes.
					if (session_lengh > 0) {
						data.setSessionKey(new String(readPayload(channel, session_lengh)));
					}

					if (lengh > 0) {
						data.setDatabyte(readPayload(channel, lengh));
					}
					// The selector thread only reads the bytes; handling and the reply happen on
					// the worker pool.
					this.serviceWorker.submit(new DataWorker(channel, session, data));
				} else {
					// Lost bytebuffer.
					free(channel,session);
					return;
				}
			} else {
				// Lost bytebuffer.
				free(channel,session);
				return;
			}
		} catch (IOException e) {
			log(3, "error when parser data in session " + session, e);
			disconnect(session, channel, e);
		}

	}

	/**
	 * Reads all length bytes, waiting for those not yet arrived; end of stream throws.
	 */
	private byte[] readPayload(SocketChannel channel, int length) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The buffer never exceeds 1000 bytes, so a length of 2500 is read as chunks of 1000, 1000
		// and 500; a length of 0 returns an empty array with no read.
		ByteBuffer chunk = ByteBuffer.allocate(Math.min(length, 1000));
		while (out.size() < length) {
			chunk.clear();
			// The limit stops the read at exactly length bytes, so bytes of the next packet stay
			// in the channel.
			chunk.limit(Math.min(chunk.capacity(), length - out.size()));
			if (channel.read(chunk) < 0)
				throw new EOFException();
			out.write(chunk.array(), 0, chunk.position());
		}
		return out.toByteArray();
	}

	/**
	 * Reads and discards whatever is readable now; the loop stops when read returns 0 or -1.
	 */
	private void free(SocketChannel channel, Session session) {
		ByteBuffer byteBuffer = ByteBuffer.allocate(1000);
		try {
			while (channel.read(byteBuffer) > 0) {
			}
		} catch (IOException e) {
			disconnect(session, channel, e);
		}
	}

	/**
	 * Handles one decoded packet for one connection; its three fields are fixed at construction.
	 */
	class DataWorker implements Runnable {

		private final SocketChannel channel;
		private final Session session;
		private final DataTransferAbs data;

		public DataWorker(SocketChannel channel, Session session, DataTransferAbs data) {
			this.channel = channel;
			this.session = session;
			this.data = data;
		}

		@Override
		public void run() {
			// Any command other than 'L', 'W' or 'D' gets no reply.
			if (this.data.getCommand() == 'L')
				try {
					processLogin();
				} catch (Exception e1) {
					log(3,
							"process login session " + session + " client "
									+ channel.socket().getInetAddress() + " fail",
							e1);
				}
			else if (this.data.getCommand() == 'W') {
				try {
					processWathDog();
				} catch (Exception e) {
					log(3,
							"process watchdog session " + session + " client "
									+ channel.socket().getInetAddress() + " fail",
							e);
				}
			} else if (data.getCommand() == 'D') {
				// A data packet is accepted only when it carries the session's key (case is
				// ignored) and session.validate() passes; otherwise it gets code 101 and the
				// session is not refreshed.
				if (data.getSessionKey() == null
						|| !data.getSessionKey().equalsIgnoreCase(session.getSessionKey())
						|| !session.validate()) {
					DataTransferAbs dataTransferAbs = new DataTransferAbs();
					dataTransferAbs.setCommand('D');
					dataTransferAbs.setReq(false);
					dataTransferAbs.setEncrypt(data.isEncrypt());
					dataTransferAbs.setDataobj(new DataResp(101, "SESSION_INVALID"));
					NIPSERVER.this.log(
							1,
							"receiver data from " + session + " client "
									+ channel.socket().getInetAddress() + " > " + data
									+ " session invalid", null);
					try {
						channel.write(dataTransferAbs.getBytePackage());
					} catch (IOException e) {
						disconnect(session, channel, e);
					}
					return;
				}
				// The session is refreshed only after the check passes, before the listener sees
				// the data.
				session.refresh();
				NIPSERVER.this.log(
						1,
						"receiver data from " + session + " client "
								+ channel.socket().getInetAddress() + " > " + data, null);
				// A listener reply is sent as is; a null reply, or no listener at all, gets the
				// default response with code 0 and "OK".
				if (listener != null) {
					DataTransferAbs resp = listener.onReceiver(session, data);
					if (resp != null) {
						try {
							channel.write(resp.getBytePackage());
						} catch (IOException e) {
							disconnect(session, channel, e);
						}
					}
					else {
						DataTransferAbs dataTransferAbs = new DataTransferAbs();
						dataTransferAbs.setCommand('D');
						dataTransferAbs.setReq(false);
						dataTransferAbs.setEncrypt(data.isEncrypt());
						dataTransferAbs.setDataobj(new DataResp(0, "OK"));
						try {
							channel.write(dataTransferAbs.getBytePackage());
						} catch (IOException e) {
							disconnect(session, channel, e);
						}
					}
				}
				else {
					DataTransferAbs dataTransferAbs = new DataTransferAbs();
					dataTransferAbs.setCommand('D');
					dataTransferAbs.setReq(false);
					dataTransferAbs.setEncrypt(data.isEncrypt());
					dataTransferAbs.setDataobj(new DataResp(0, "OK"));
					try {
						channel.write(dataTransferAbs.getBytePackage());
					} catch (IOException e) {
						disconnect(session, channel, e);
					}
				}
				

			}

		}

		/**
		 * Xử lý watchdog
		 * 
		 * @throws Exception
		 */
		private void processWathDog() throws Exception {

			NIPSERVER.this.log(
					1,
					"receiver watchdog " + session + " sequence "
							+ this.data.getObject(int.class) + " client "
							+ channel.socket().getInetAddress(), null);

			// Here the keys must match exactly; a packet with no session key also fails, and the
			// channel is closed without a reply.
			if (!this.session.getSessionKey().equals(this.data.getSessionKey())) {
				// close client
				closechannel(channel);
				return;
			}
			// A valid session is refreshed before the reply is sent.
			if (this.session.validate()) {
				this.session.refresh();
				responseWatchDog();
			} else {
				// close client
				closechannel(channel);
			}
		}

		/**
		 * Server trả lời cho lệnh watchdog.
		 * 
		 * @throws Exception
		 */
		private void responseWatchDog() throws Exception {
			DataTransferAbs dataTransferAbs = new DataTransferAbs();
			dataTransferAbs.setReq(false);
			dataTransferAbs.setCommand('W');
			dataTransferAbs.setEncrypt(this.data.isEncrypt());
			// The reply carries back the same int the client sent as the watchdog sequence.
			dataTransferAbs.setDataobj(this.data.getObject(int.class));

			try {
				channel.write(dataTransferAbs.getBytePackage());
				NIPSERVER.this.log(
						1,
						"response watchdog " + session + " client "
								+ channel.socket().getInetAddress(), null);
			} catch (IOException e) {
				disconnect(session, channel, e);
			}
		}

		/**
		 * Xử lý login
		 * 
		 * @throws Exception
		 */
		private void processLogin() throws Exception {
			// A payload that cannot be read as ReqLogin gives null, which is answered as a failed
			// login.
			ReqLogin req = this.data.getObject(ReqLogin.class);
			if (req == null) {
				NIPSERVER.this.log(
						1,
						"recevice login " + session + " client "
								+ channel.socket().getInetAddress() + " > FAIL", null);
				responseLoginFail();
				return;
			}
			// Matching uses Client.equals: the username ignores case, and the password and type
			// must be equal.
			if (clients.contains(new Client(req.getUsername(), req.getPwd(), req.getType()))) {
				responseLoginSucc(req);
				NIPSERVER.this.log(
						1,
						"recevice login " + session + " client "
								+ channel.socket().getInetAddress() + " > SUCCESS", null);
			} else {
				responseLoginFail();
				NIPSERVER.this.log(
						1,
						"recevice login " + req + " client "
								+ channel.socket().getInetAddress() + " > FAIL", null);
			}
		}

		private void responseLoginSucc(ReqLogin req) throws IOException {
			DataTransferAbs dataTransferAbs = new DataTransferAbs();
			dataTransferAbs.setCommand('L');
			dataTransferAbs.setReq(false);
			// The session key goes back both in the response body and in the packet header.
			RespLogin rLogin = new RespLogin(1, "success", session.getSessionKey());
			dataTransferAbs.setDataobj(rLogin);
			dataTransferAbs.setSessionKey(session.getSessionKey());
			channel.write(dataTransferAbs.getBytePackage());
			// The session is marked as logged in only after the reply write has returned.
			session.setLogin(true);
			session.setPwd(req.getPwd());
			session.setType(req.getType());
			session.setUsername(req.getUsername());
			// The listener is called after username, password and type are stored on the session,
			// so it can read them.
			if (listener != null)
				listener.onLogin(session);
		}

		private void responseLoginFail() throws IOException {
			DataTransferAbs dataTransferAbs = new DataTransferAbs();
			dataTransferAbs.setCommand('L');
			dataTransferAbs.setReq(false);
			// A failed login gets code -1 and an empty session key, and the session state stays as
			// it was.
			RespLogin rLogin = new RespLogin(-1, "object fail", "");
			dataTransferAbs.setDataobj(rLogin);
			channel.write(dataTransferAbs.getBytePackage());
		}

	}

	/**
	 * Holds one registered set of credentials used for login matching.
	 */
	public class Client {
		private String username;
		private String pwd;
		private int type;

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getPwd() {
			return pwd;
		}

		public void setPwd(String pwd) {
			this.pwd = pwd;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public Client(String username, String pwd, int type) {
			super();
			this.username = username;
			this.pwd = pwd;
			this.type = type;
		}

		public Client() {
			super();
		}

		/**
		 * A non-Client argument makes the cast throw, and that is caught and returns false.
		 */
		@Override
		public boolean equals(Object obj) {
			Client client = null;
			try {
				client = (Client) obj;
			} catch (Exception e) {
				return false;
			}
			if (client.getUsername().equalsIgnoreCase(this.getUsername())
					&& client.getPwd().equals(this.getPwd())
					&& client.getType() == this.getType())
				return true;
			else
				return false;
		}

		/**
		 * Every instance returns the same value, so equal Clients, including usernames that differ
		 * only in case, always share a hash code.
		 */
		@Override
		public int hashCode() {
			return 1;
		}

		@Override
		public String toString() {
			return "[username=" + username + ", pwd=" + pwd + ", type=" + type + "]";
		}
	}


	/**
	 * Chấp nhận client kết nối
	 * 
	 * @param key
	 */
	
	private void acept_client(SelectionKey key) {
		// Called for the listening key; each accepted connection is registered for reads with a
		// new Session carrying a fresh key.
		ServerSocketChannel server = (ServerSocketChannel)key.channel();
		SocketChannel client = null;
		try {
			client = server.accept();
			// A non-blocking accept returns null when no connection is pending.
			if (client==null) return;
			client.configureBlocking(false);
			client.register(selector, SelectionKey.OP_READ, new Session(getSessionKey()));
			log(1, "acpet client "+client.socket().getInetAddress(), null);
		} catch (IOException e) {
			log(3, "acpet client "+(client == null ? null : client.socket().getInetAddress())+" fail", e);
			// This cancels the listening key, so the selector stops offering new connections until
			// the server is started again.
			key.cancel();
		}
		
	}

	@Override
	public void setListener(INIPServerListenner listener) {
		this.listener = listener;
	}

	@Override
	public void stop() throws Exception {
		// The event task ends first, then every channel, the listening one included, and the selector
		// are closed; start opens them again.
		this.service.shutdown();
		this.service.awaitTermination(1, TimeUnit.SECONDS);
		for (SelectionKey key : this.selector.keys())
			key.channel().close();
		this.selector.close();
		this.serverChannel.close();
		this.log(1, "is stopped", null);
	}

	@Override
	public void setLog(Logger log) {
		this.log = log;
	}

	/**
	 * Combines the current time in milliseconds with the next counter value, giving a key such as
	 * "<millis>.session.1000".
	 */
	public String getSessionKey() {
		return System.currentTimeMillis() + ".session." + nextSessionNumber();
	}

	/**
	 * Synchronized so that threads calling at the same time never get the same number. Reset
	 * happens before the increment, so values run from 1000 to Integer.MAX_VALUE - 1 and never
	 * overflow.
	 */
	private synchronized int nextSessionNumber() {
		if (sessionNumber >= Integer.MAX_VALUE)
			sessionNumber = 1000;
		return sessionNumber++;

	}

	/**
	 * Đóng kết nối một kênh.
	 * 
	 * @param channel
	 */
	public void closechannel(SocketChannel channel) {
		try {
			// Cancelling the key removes the channel from the selector before the socket is
			// closed.
			channel.keyFor(selector).cancel();
			channel.close();
		} catch (IOException e) {
			// DO NOT LOG;...
		}
	}

	/**
	 * Thủ tục được gọi kết thúc một client
	 * 
	 * @param session
	 */
	void disconnect(Session session, SocketChannel channel, Throwable e) {
		// The channel is closed first, then the listener is told, then the event is logged.
		closechannel(channel);
		if (listener != null)
			listener.onDisconnect(session);
		log(1, "client " + session + " disconnect", e);
	}

	/**
	 * Ghi log vào hệ thống
	 * 
	 * @param type
	 *            - 1 info, 2 warn, 3 error, 4 error kèm exception, còn lại trace
	 * @param content
	 */
	public void log(int type, String content, Throwable e) {
		// With no logger set, every message is dropped.
		if (log == null)
			return;
		// Prefixes each message with the host and port, so logs from several servers can be told
		// apart.
		content = "NIPSERVER[" + this.hostname + "," + this.port + "]: > " + content;
		if (type == 1) {
			this.log.info(content);
		} else if (type == 2) {
			this.log.warn(content, e);
		} else if (type == 3) {
			this.log.error(content);
		} else if (type == 4) {
			this.log.error(content, e);
		}

		else
			this.log.trace(content);
	}
}
