/*
 * Extends the Apache Commons Net FTP client so that directory listings are bounded by a timeout
 * and connect and login outcomes are reported to an IFTPMonitor. Each listing override submits a
 * Callable to a shared cached thread pool; that Callable calls the matching m_ method, which
 * reaches the superclass listing, while the caller waits at most timeOut seconds on the Future.
 * Any failure, including timeout, interruption or a server error, cancels the task and is rethrown
 * as an IOException. Connect and login overrides delegate to the superclass and notify the
 * listener, when one is set, before returning or rethrowing.
 */
package com.fenreto.commons.fpt;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

public class FTPClientWrapper extends FTPClient
{
	/**
	 * Shared by every listing call; a cached pool starts a new thread when none is idle, so
	 * overlapping listings run on separate threads.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool();
	/**
	 * Wait limit in seconds, since every future.get uses TimeUnit.SECONDS; the constructor always
	 * replaces the default 10.
	 */
	private long timeOut = 10;
	/**
	 * May be null; every notification checks for null before calling it.
	 */
	private IFTPMonitor listener;

	/**
	 * Protected, so code outside this package and its subclasses gets instances from
	 * FPTClientFactory.createClient.
	 */
	protected FTPClientWrapper(long timeOut, IFTPMonitor listener)
	{
		this.timeOut = timeOut;
		this.listener = listener;
	}

	public long getTimeOut()
	{
		return timeOut;
	}

	/**
	 * Takes effect on the next listing, since each call reads timeOut only when it starts waiting.
	 */
	public void setTimeOut(long timeOut)
	{
		this.timeOut = timeOut;
	}

	public IFTPMonitor getListener()
	{
		return listener;
	}

	public void setListener(IFTPMonitor listener)
	{
		this.listener = listener;
	}

	/**
	 * With timeOut 5, a server that has not answered after 5 seconds makes get throw
	 * TimeoutException; the task is cancelled with interruption and the caller receives an
	 * IOException wrapping it.
	 */
	@Override
	public FTPFile[] listFiles() throws IOException
	{
		Callable<FTPFile[]> call = new Callable<FTPFile[]>()
		{
			@Override
			public FTPFile[] call() throws Exception
			{
				// Uses the m_ variant to reach the superclass listing; calling listFiles here
				// would submit itself to the pool again and again.
				return FTPClientWrapper.this.m_listFiles();
			}
		};

		Future<FTPFile[]> future = executor.submit(call);

		try
		{
			// The calling thread blocks here while a pool thread talks to the server; a timeOut of
			// zero or less fails at once unless the result is already done.
			return future.get(timeOut, TimeUnit.SECONDS);
		}
		catch (Exception e)
		{
			// A server IOException arrives here inside an ExecutionException, so after wrapping
			// the original error is the cause of the cause.
			future.cancel(true);
			throw new IOException(e);
		}
	}

	/**
	 * Same timed pattern as listFiles(), passing pathname through to the superclass listing.
	 */
	@Override
	public FTPFile[] listFiles(final String pathname) throws IOException
	{
		Callable<FTPFile[]> call = new Callable<FTPFile[]>()
		{
			@Override
			public FTPFile[] call() throws Exception
			{
				return FTPClientWrapper.this.m_listFiles(pathname);
			}
		};

		Future<FTPFile[]> future = executor.submit(call);

		try
		{
			return future.get(timeOut, TimeUnit.SECONDS);
		}
		catch (Exception e)
		{
			future.cancel(true);
			throw new IOException(e);
		}
	}

	/**
	 * Same timed pattern as listFiles(), returning names only.
	 */
	@Override
	public String[] listNames() throws IOException
	{
		Callable<String[]> call = new Callable<String[]>()
		{
			@Override
			public String[] call() throws Exception
			{
				return FTPClientWrapper.this.m_listNames();
			}
		};

		Future<String[]> future = executor.submit(call);

		try
		{
			return future.get(timeOut, TimeUnit.SECONDS);
		}
		catch (Exception e)
		{
			future.cancel(true);
			throw new IOException(e);
		}
	}

	/**
	 * Same timed pattern, passing pathname through to the superclass name listing.
	 */
	@Override
	public String[] listNames(final String pathname) throws IOException
	{
		Callable<String[]> call = new Callable<String[]>()
		{
			@Override
			public String[] call() throws Exception
			{
				return FTPClientWrapper.this.m_listNames(pathname);
			}
		};

		Future<String[]> future = executor.submit(call);

		try
		{
			return future.get(timeOut, TimeUnit.SECONDS);
		}
		catch (Exception e)
		{
			future.cancel(true);
			throw new IOException(e);
		}
	}

	/**
	 * The listener hears false both for a rejected login and for an IOException, which is rethrown
	 * after the event.
	 */
	@Override
	public boolean login(String username, String password) throws IOException
	{
		try
		{
			boolean login = super.login(username, password);
			if (listener != null)
				listener.login(login);

			return login;
		}
		catch (IOException e)
		{
			if (listener != null)
				listener.login(false);
			throw e;
		}

	}

	/**
	 * Same reporting as the two-argument login, with an account added.
	 */
	@Override
	public boolean login(String username, String password, String account) throws IOException
	{
		try
		{
			boolean login = super.login(username, password, account);
			if (listener != null)
				listener.login(login);

			return login;
		}
		catch (IOException e)
		{
			if (listener != null)
				listener.login(false);
			throw e;
		}
	}

	/**
	 * SocketException is an IOException, so it is caught too; success is reported only after the
	 * superclass connect returns.
	 */
	@Override
	public void connect(InetAddress host, int port, InetAddress localAddr, int localPort) throws SocketException, IOException
	{
		try
		{
			super.connect(host, port, localAddr, localPort);
			if (listener != null)
				listener.connected(true);
		}
		catch (IOException e)
		{
			if (listener != null)
				listener.connected(false);
			throw e;
		}
	}

	/**
	 * Same success and failure reporting as the four-argument InetAddress connect.
	 */
	@Override
	public void connect(InetAddress host, int port) throws SocketException, IOException
	{
		try
		{
			super.connect(host, port);
			if (listener != null)
				listener.connected(true);
		}
		catch (IOException e)
		{
			if (listener != null)
				listener.connected(false);
			throw e;
		}
	}

	/**
	 * Only a failed connect is reported from this overload.
	 */
	@Override
	public void connect(InetAddress host) throws SocketException, IOException
	{
		try
		{
			super.connect(host);
		}
		catch (IOException e)
		{
			if (listener != null)
				listener.connected(false);
			throw e;
		}
	}

	/**
	 * Only a failed connect is reported from this overload.
	 */
	@Override
	public void connect(String hostname, int port, InetAddress localAddr, int localPort) throws SocketException, IOException
	{
		try
		{
			super.connect(hostname, port, localAddr, localPort);
		}
		catch (IOException e)
		{
			if (listener != null)
				listener.connected(false);
			throw e;
		}
	}

	@Override
	public void connect(String hostname, int port) throws SocketException, IOException
	{
		try
		{
			super.connect(hostname, port);
		}
		catch (IOException e)
		{
			if (listener != null)
				listener.connected(false);
			throw e;
		}
	}

	@Override
	public void connect(String hostname) throws SocketException, IOException
	{
		try
		{
			super.connect(hostname);
		}
		catch (IOException e)
		{
			if (listener != null)
				listener.connected(false);
			throw e;
		}
	}

	/**
	 * Goes straight to the superclass listing with no timeout; the timed listFiles runs it on a
	 * pool thread.
	 */
	public FTPFile[] m_listFiles() throws IOException
	{
		return super.listFiles();
	}

	public FTPFile[] m_listFiles(String pathname) throws IOException
	{
		return super.listFiles(pathname);
	}

	public String[] m_listNames() throws IOException
	{
		return super.listNames();
	}

	public String[] m_listNames(String pathname) throws IOException
	{
		return super.listNames(pathname);
	}

}
