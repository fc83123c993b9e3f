package com.telrenix.autoupdate;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * The answer to a request that keeps its connection open: the data announced in it is then streamed
 * on that socket (UDUpdater.doUpdate).
 */
public interface IUpdaterResponse {
	/**
	 * Check this before the announced data is streamed on the socket.
	 */
	public boolean hasSucceeded();
	public Socket getSocket();
	public InputStream getInputStream();
	public OutputStream getOutputStream();
}
