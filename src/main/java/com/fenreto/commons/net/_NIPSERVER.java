package com.fenreto.commons.net;

import com.fenreto.commons.net.data.DataTransferAbs;
import com.fenreto.commons.net.factory.NIPNetFactory;
import com.fenreto.commons.net.listener.INIPServerListenner;
import com.fenreto.commons.net.session.Session;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;

public class _NIPSERVER {

	public static void main(String[] args) {
		new _NIPSERVER();
	}
	
	public _NIPSERVER() {
		super();
		this.start();
	}
	
	private void start() {
		INIPServer server = NIPNetFactory.socketProvider().createrSimpleServer();
		try {
			DOMConfigurator.configure("./config/log4j.xml");
			Logger log = Logger.getLogger(_NIPSERVER.class);
			server.setLog(log);
			server.setListener(new Listenner());
			// Logger and listener are set before start, so the first events are neither lost nor
			// left unhandled.
			server.start();
			// The password "123456" and type 100 are the same ones _NIPCLIENT sends, so that
			// client logs in when run with this username.
			server.regClient("demo_user", "123456", 100);
			System.out.println("Server Start");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	class Listenner implements INIPServerListenner {

		@Override
		public void onDisconnect(Session session) {
			System.out.println(String.format("ondisconnect + %s", session));
		}

		@Override
		public void onLogin(Session session) {
			System.out.println(String.format("onLogin + %s", session));
		}

		/**
		 * Returning null makes the server send its default reply, code 0 with "OK", for every data
		 * packet.
		 */
		@Override
		public DataTransferAbs onReceiver(Session session, DataTransferAbs dataTransfer) {
			try {
				// The payload is read as a String, the form in which _NIPCLIENT's send is used to
				// pass typed lines.
				System.out.println(String.format("onReceiver + %s + %s", session,dataTransfer.getObject(String.class)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
	}
}
