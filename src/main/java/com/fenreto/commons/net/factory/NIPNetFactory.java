/*
 * Static access point returning NIPSocketFactory.getInstance(), typed as ISocketFactory.
 */
package com.fenreto.commons.net.factory;

import com.fenreto.commons.net.NIPSocketFactory;

public class NIPNetFactory {
	public static final ISocketFactory socketProvider() {
		return NIPSocketFactory.getInstance();
	}
}
