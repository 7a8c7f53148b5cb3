/*
 * Tests NIPCfg against an INI-style file with the sections [process] and [_testconfig]. Classes
 * are registered with init and filled from their section by load, and getConfig fails until load
 * has run. A class registered after load is filled at once. A NIPCfg constructed with true picks
 * up a rewritten file by itself, and destroy ends that.
 */
package com.fenreto.commons.cfg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NIPCfgTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Rewrites the whole file on each call; the values end up in static fields of _ProcessConfig
	 * and _TestConfig.
	 */
	private File write(File file, String name, int num) throws Exception {
		Files.write(file.toPath(), ("[process]\nname = " + name + "\nnum = " + num
				+ "\n\n[_testconfig]\na = first\nb = second\n").getBytes(StandardCharsets.UTF_8));
		return file;
	}

	@Test
	public void sectionsFillTheirRegisteredClasses() throws Exception {
		File file = write(folder.newFile("NIPConfig.cfg"), "worker", 4);
		NIPCfg cfg = new NIPCfg(file.getPath(), false);
		cfg.init(_ProcessConfig.class);
		try {
			// Registration alone fills nothing; getConfig needs load to have run first.
			cfg.getConfig(_ProcessConfig.class);
			fail();
		} catch (Exception e) {
			assertEquals("Config cannot loaded.", e.getMessage());
		}
		cfg.load();
		// getConfig returns an instance of exactly the registered class, while the values
		// themselves sit in its static fields.
		assertSame(_ProcessConfig.class, cfg.getConfig(_ProcessConfig.class).getClass());
		assertEquals("worker", _ProcessConfig.process_name);
		assertEquals(4, _ProcessConfig.num);

		// Cleared first so the asserts below prove that init filled it, not an earlier test.
		_TestConfig.a = null;
		cfg.init(_TestConfig.class);
		assertEquals("first", _TestConfig.a);
		assertEquals("second", _TestConfig.b);
	}

	@Test
	public void changedFileIsReloaded() throws Exception {
		File file = write(folder.newFile("NIPConfig.cfg"), "before", 1);
		NIPCfg cfg = new NIPCfg(file.getPath(), true);
		try {
			// init returns the NIPCfg itself, so load can be chained.
			cfg.init(_ProcessConfig.class).load();
			assertEquals("before", _ProcessConfig.process_name);
			// The modification time is moved 2 s ahead so it differs from the first write even
			// where file timestamps are coarse.
			write(file, "after", 2).setLastModified(file.lastModified() + 2000);
			// Polls up to 120 * 100 ms = 12 s for the reload to happen.
			for (int i = 0; i < 120 && !"after".equals(_ProcessConfig.process_name); i++)
				Thread.sleep(100);
			assertEquals("after", _ProcessConfig.process_name);
			assertEquals(2, _ProcessConfig.num);
		} finally {
			// Called in finally so the reloading turned on by true ends with the test.
			cfg.destroy();
		}
	}
}
