/*
 * Demo command with an empty exec whose main prints its reflected parameter list and structure.
 */
package com.fenreto.commons.cmd;

public class _MainDemoCmd extends _MyDemoCmd
{	
	public String name = "def";
	
	@Override
	public void exec() throws Exception
	{
	
	}

	public static void main(String[] args)
	{
		ICmd c = new _MainDemoCmd();
		System.out.println(c.toParams());
		System.out.println(c.toParamStructs());
	}
}
