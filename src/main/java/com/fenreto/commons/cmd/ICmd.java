/*
 * Contract for a named command that can describe its parameters as strings and run through exec,
 * which may throw any exception.
 */
package com.fenreto.commons.cmd;

public interface ICmd
{
	/** Parameter structure to class */
	public String toParamStructs();
	
	/** List of parameters and definition of the object to be processed */
	public String toParams();
	
	/** Command name is used during processing */
	public String getName();
	
	/** The full name is used to define the class and instantiate it by reflection */
	public String getFullName();
	
	public void exec() throws Exception;
}
