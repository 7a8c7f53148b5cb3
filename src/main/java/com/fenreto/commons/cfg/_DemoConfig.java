/*
 * Registers _ProcessConfig and loads the file. _TestConfig is registered only after loading, so it
 * loads at once: its fields print null first, then the file's values.
 */
package com.fenreto.commons.cfg;

public class _DemoConfig {

	public _DemoConfig() {
		try {
			NIPCfg cfg = new NIPCfg("./config/NIPConfig.cfg", true);
			cfg.init(_ProcessConfig.class);

			cfg.load();

			System.out.println("Name: " + _ProcessConfig.process_name
					+ " - num: " + _ProcessConfig.num);

			System.out.println(_TestConfig.a + " - " + _TestConfig.b);

			cfg.init(_TestConfig.class);

			System.out.println(_TestConfig.a + " - " + _TestConfig.b);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		new _DemoConfig();
	}

}
