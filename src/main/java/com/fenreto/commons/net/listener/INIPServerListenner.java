/*
 * Server-side callbacks for each Session: on login, on disconnect, and on each received message,
 * which returns a DataTransferAbs.
 */
package com.fenreto.commons.net.listener;

import com.fenreto.commons.net.data.DataTransferAbs;
import com.fenreto.commons.net.session.Session;

public interface INIPServerListenner {
	DataTransferAbs onReceiver(Session session,DataTransferAbs data);
	void onLogin(Session session);
	void onDisconnect(Session session);
}
