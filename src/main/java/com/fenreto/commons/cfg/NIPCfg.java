/*
 * Reads an INI file with ini4j and gives each registered ICfg the sections named after its key,
 * lowercased. Classes are registered through init(Class...), which creates instances of them.
 * load() parses the file, feeds every holder and marks the config loaded, and classes registered
 * after that are loaded at once. An optional thread checks every 5 seconds and reloads when the
 * file's modification time changes. getConfig throws until a first load has succeeded.
 */
package com.fenreto.commons.cfg;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import org.ini4j.Config;
import org.ini4j.Ini;

public class NIPCfg {

	final Map<String, ICfg> config = new HashMap<String, ICfg>();
	private String cfgPath = null;

	private Config cfg;
	private boolean isLoaded = false;

	private long lastModified = 0;

	private Thread reloadProcess;

	/*****
	 * @param reload flag đánh dấu reload auto. Mặc đinh là 5 (s)
	 */
	public NIPCfg(boolean reload) {
		this.init();
		this.initReloadProcess();
		if (reload) {
			reloadProcess.start();
		}
	}

	private void init() {
		cfg = new Config();
		// Lets a name repeat, so getAll returns every section with the same name.
		cfg.setMultiOption(true);
		cfg.setMultiSection(true);
		config.clear();
	}

	/****
	 * @param cfgPath Đường dẫn file config
	 * @param reload flag đánh dấu reload auto. Mặc đinh là 5 (s)
	 */
	public NIPCfg(String cfgPath, boolean reload) {

		this.cfgPath = cfgPath;
		this.init();
		this.initReloadProcess();
		if (reload) {
			reloadProcess.start();
		}
	}

	void initReloadProcess() {
		reloadProcess = new Thread(new Runnable() {
			@Override
			public void run() {
				// Stops only when interrupted during the sleep, which destroy triggers.
				while (true) {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						return;
					}
					reload();
				}
			}
		});
	}

	public synchronized NIPCfg init(Class<? extends ICfg>... clazzes) throws Exception {
		if (clazzes == null || clazzes.length == 0)
			return this;
		for (Class<? extends ICfg> clazz : clazzes) {
			// The class needs an accessible no-arg constructor; if one instance fails, the classes
			// after it are not registered.
			ICfg iCfg = clazz.newInstance();
			String key = getConfigName(clazz);
			config.put(key, iCfg);

			if (isLoaded)
				loadCfg(key);
		}
		return this;
	}

	/*****
	 * @throws Exception
	 */
	public synchronized void load() throws Exception {

		Ini ini = new Ini();
		ini.setConfig(cfg);
		File file = new File(cfgPath);
		// The time is recorded before reading, so reload compares against the version it is about
		// to load.
		lastModified = file.lastModified();
		try (FileInputStream in = new FileInputStream(file)) {
			ini.load(in);
		}
		for (String key : config.keySet()) {
			ICfg iCfg = config.get(key);
			if (iCfg != null) {
				// Sections are looked up lowercased: @Name("process") reads [process], and
				// _TestConfig reads [_testconfig].
				iCfg.load(ini.getAll(key.toLowerCase()));
			}
		}
		isLoaded = true;
	}

	/*****
	 * @param cfgPath Đường đẫn file config
	 * @throws Exception
	 */
	public void load(String cfgPath) throws Exception {
		this.cfgPath = cfgPath;
		load();
	}

	public synchronized void loadCfg(String key) throws Exception {
		Ini ini = new Ini();
		ini.setConfig(cfg);

		try (FileInputStream in = new FileInputStream(new File(cfgPath))) {
			ini.load(in);
		}

		ICfg iCfg = config.get(key);
		if (iCfg != null) {
			iCfg.load(ini.getAll(key.toLowerCase()));
		}
	}

	private String getConfigName(Class<? extends ICfg> clazz) {
		Name aName = clazz.getAnnotation(Name.class);
		if (aName != null)
			return aName.value();
		return clazz.getSimpleName();
	}

	/*****
	 * Lấy config {clazz}
	 * 
	 * @param clazz config muốn get
	 * @return Cấu hình {@clazz}
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public <T extends ICfg> T getConfig(Class<T> clazz) throws Exception {
		String key = getConfigName(clazz);
		if (!isLoaded)
			throw new Exception("Config cannot loaded.");
		return (T) config.get(key);
	}

	/**************
	 * Check reload auto
	 */
	protected void reload() {
		if (cfgPath == null)
			return;
		File file = new File(cfgPath);
		// Reload waits until a first explicit load has succeeded, and any exception is swallowed,
		// so the old values stay and polling goes on.
		try {
			if (isLoaded && lastModified != file.lastModified())
				load();
		} catch (Exception e) {
		}
	}

	/**************
	 * Dừng tiến trình reload auto
	 */
	public void destroy() {
		if (reloadProcess != null && reloadProcess.isAlive())
			try {
				reloadProcess.interrupt();
			} catch (Exception exception) {
			}
	}
}
