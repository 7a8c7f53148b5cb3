/*
 * Base for commands that builds their name, full name and parameter strings by reflection over the
 * runtime subclass, passing Cmd.class as a third argument to ClazzUtils; subclasses supply only
 * exec.
 */
package com.fenreto.commons.cmd;

import com.fenreto.commons.ultils.ClazzUtils;

public abstract class Cmd implements ICmd
{
	@Override
	public String toParamStructs()
	{
		return ClazzUtils.getFieldStructs(getClass(), this, Cmd.class);
	}

	@Override
	public String getName()
	{
		return getClass().getSimpleName();
	}

	@Override
	public String getFullName()
	{
		return getClass().getName();
	}

	@Override
	public String toParams()
	{
		return new StringBuilder("[").append(ClazzUtils.getAllFields(getClass(), this, Cmd.class)).append("]").toString();
	}
}
