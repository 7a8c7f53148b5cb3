/*
 * Marker interface for client listeners; it declares no methods.
 */
package com.fenreto.commons.net.listener;

public interface INIPClientListener {
}
