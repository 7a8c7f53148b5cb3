/*
 * Checks how Cmd describes a command's public fields. toParams lists them flat, and toParamStructs
 * nests them by declaring class up to Cmd. A subclass with no fields gives [] and Empty[].
 */
package com.fenreto.commons.cmd;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CmdTest {

	@Test
	public void demoCommandDescribesItsFieldsUpToCmd() {
		ICmd c = new _MainDemoCmd();
		assertEquals("[name = def, timeout = 30]", c.toParams());
		// The inherited timeout appears in its own _MyDemoCmd brackets after _MainDemoCmd's name
		// field.
		assertEquals("_MainDemoCmd[name = def, _MyDemoCmd[timeout = 30]]", c.toParamStructs());
		assertEquals("_MainDemoCmd", c.getName());
		assertEquals("com.fenreto.commons.cmd._MainDemoCmd", c.getFullName());
	}

	public static class Empty extends Cmd {
		public void exec() {}
	}

	@Test
	public void commandWithNoFieldsGivesEmptyParams() {
		ICmd c = new Empty();
		assertEquals("[]", c.toParams());
		assertEquals("Empty[]", c.toParamStructs());
	}
}
