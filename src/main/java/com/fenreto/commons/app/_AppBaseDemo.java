/*
 * Runs an AppBase application whose telnet listener on port 9192 answers each line with "You
 * typed: " followed by that line. The lifecycle and log callbacks only print to standard output.
 * main only constructs the instance; AppBaseTest shows the AppBase constructor starting the
 * listener and reporting through log_init.
 */
package com.fenreto.commons.app;

import com.ligerdev.appbase.utils.telnet.server.AbsTelnetHandler;

/**
 * Starts an application with the telnet listener on port 9192; each typed line is answered.
 */
public class _AppBaseDemo extends AppBase {

	public _AppBaseDemo() throws Exception {
		super(9192, new EchoHandler());
	}

	/**
	 * Package-visible so AppBaseTest reuses it, where the line "status" comes back as "You typed:
	 * status".
	 */
	static class EchoHandler extends AbsTelnetHandler {
		@Override
		public String process(String line) {
			return "You typed: " + line;
		}
	}

	@Override
	public void load(String[] params) throws Exception {
		System.out.println("load");
	}

	@Override
	public void init() throws Exception {
		System.out.println("init");
	}

	@Override
	public void exit() {
		System.out.println("exit");
	}

	@Override
	public void logMemInfo(String log_content) {
		System.out.println(log_content);
	}

	@Override
	public void log_init(String log_content) {
		System.out.println(log_content);
	}

	public static void main(String[] args) throws Exception {
		new _AppBaseDemo();
	}
}
