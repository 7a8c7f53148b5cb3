package com.fenreto.commons.net;

import com.fenreto.commons.net.factory.NIPNetFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;

public class _NIPCLIENT {

	public static void main(String[] args) {
		INIPClient cNipclient = NIPNetFactory.socketProvider().createClient(args[0], "123456", 100);
		try {
			DOMConfigurator.configure("./config/log4j.xml");
			Logger log = Logger.getLogger(_NIPCLIENT.class);
			cNipclient.setLog(log);
			// The host and port match the defaults of the simple server that _NIPSERVER starts.
			cNipclient.connect("127.0.0.1", 9669);
			
			System.out.println("Client start");
			BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
			String command;
			while (true) {
				System.out.println("> Please input command: ");
				command = reader.readLine();
				// End of input ends the client.
				if (command == null)
					break;
				// Each line typed goes out through send as a separate message.
				cNipclient.send(command);
			}
			cNipclient.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



}
