package com.galvotro.asylon.connectivity.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.galvotro.asylon.AsylonWorld;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Keeps the one RFCOMM connection with the partner's phone. start() listens for the partner
 * (a thread waits in accept), connect() calls the partner (a thread connects), and once connected
 * a thread reads what the partner sends. Each step is reported to the handler (see GameSystem):
 * what 1 a state (arg1 STATE_*), what 2 the partner's address under "device_address", what 3 a
 * text under "toast", what 4 bytes read (obj the byte[], arg1 their count).
 * The phone that calls is the host; the one called is not.
 */
public class BluetoothService
{
	public static final int STATE_LISTEN = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;

	private static final String NAME = "AsylonWorld";
	private static final UUID APP_UUID = UUID.fromString("eee786e3-8106-4dc9-a6cf-377a9b4bb364");

	private final Handler _handler;
	private final BluetoothAdapter _adapter;

	private BluetoothServerSocket _serverSocket;
	private BluetoothSocket _connectSocket;
	private BluetoothSocket _socket;
	private OutputStream _outStream;

	private Thread _acceptThread;
	private Thread _connectThread;
	private Thread _readThread;

	public BluetoothService(Handler handler)
	{
		_handler = handler;
		_adapter = BluetoothAdapter.getDefaultAdapter();
	}

	/**
	 * Listens for the partner's call, unless it listens or is connected already.
	 */
	public synchronized void start()
	{
		if(_serverSocket != null || _socket != null)
			return;

		try
		{
			_serverSocket = _adapter.listenUsingRfcommWithServiceRecord(NAME, APP_UUID);
		}
		catch(IOException e)
		{
			SendToast("Bluetooth is not available");
			return;
		}

		final BluetoothServerSocket server = _serverSocket;
		_acceptThread = new Thread()
		{
			public void run()
			{
				try
				{
					BluetoothSocket socket = server.accept();
					Connected(socket, socket.getRemoteDevice(), false);
				}
				catch(IOException e)
				{
					// stopped, or connected the other way
				}
			}
		};
		_acceptThread.start();
	}

	/**
	 * Calls the partner's phone; a failed call is told as a toast and listening goes on.
	 */
	public synchronized void connect(final BluetoothDevice device)
	{
		Close(_connectSocket);
		try
		{
			_connectSocket = device.createRfcommSocketToServiceRecord(APP_UUID);
		}
		catch(IOException e)
		{
			SendToast("Unable to connect device");
			return;
		}

		final BluetoothSocket socket = _connectSocket;
		_connectThread = new Thread()
		{
			public void run()
			{
				_adapter.cancelDiscovery();
				try
				{
					socket.connect();
					Connected(socket, device, true);
				}
				catch(IOException e)
				{
					Close(socket);
					synchronized(BluetoothService.this)
					{
						if(_connectThread == this)
						{
							_connectThread = null;
							_connectSocket = null;
							SendToast("Unable to connect device");
						}
					}
				}
			}
		};
		_connectThread.start();
		_handler.obtainMessage(1, STATE_CONNECTING, -1).sendToTarget();
	}

	/**
	 * Sends the bytes to the partner; nothing is sent while not connected.
	 */
	public void write(byte[] buffer)
	{
		OutputStream out;
		synchronized(this)
		{
			out = _outStream;
		}
		if(out == null)
			return;

		try
		{
			out.write(buffer);
		}
		catch(IOException e)
		{
			// the reading thread reports the lost connection
		}
	}

	/**
	 * Stops listening, calling and the connection, and reports nothing.
	 */
	public synchronized void stop()
	{
		// a blocked accept or read ends on interrupt where closing does not end it
		if(_acceptThread != null)
			_acceptThread.interrupt();
		if(_readThread != null)
			_readThread.interrupt();
		_acceptThread = null;
		_connectThread = null;
		_readThread = null;

		Close(_serverSocket);
		Close(_connectSocket);
		Close(_socket);
		_serverSocket = null;
		_connectSocket = null;
		_socket = null;
		_outStream = null;
	}

	private synchronized void Connected(BluetoothSocket socket, BluetoothDevice device, boolean host) throws IOException
	{
		Thread current = Thread.currentThread();
		if(_socket != null || (current != _acceptThread && current != _connectThread))
		{
			// connected already, or stopped meanwhile
			Close(socket);
			return;
		}

		// one connection only: stop listening and calling
		Close(_serverSocket);
		if(_acceptThread != null && _acceptThread != current)
			_acceptThread.interrupt();
		if(_connectThread != current)
			Close(_connectSocket);
		_serverSocket = null;
		_acceptThread = null;
		_connectSocket = null;
		_connectThread = null;

		_socket = socket;
		_outStream = socket.getOutputStream();
		final InputStream in = socket.getInputStream();
		AsylonWorld.getGameSystem().setHost(host);

		Message msg = _handler.obtainMessage(2);
		Bundle bundle = new Bundle();
		bundle.putString("device_address", device.getAddress());
		msg.setData(bundle);
		_handler.sendMessage(msg);
		_handler.obtainMessage(1, STATE_CONNECTED, -1).sendToTarget();

		_readThread = new Thread()
		{
			public void run()
			{
				try
				{
					while(true)
					{
						byte[] buffer = new byte[1024];
						int bytes = in.read(buffer);
						if(bytes < 0)
							break;
						_handler.obtainMessage(4, bytes, -1, buffer).sendToTarget();
					}
				}
				catch(IOException e)
				{
					// lost, or stopped
				}
				ConnectionLost(this);
			}
		};
		_readThread.start();
	}

	private synchronized void ConnectionLost(Thread reader)
	{
		if(_readThread != reader)
			return;

		Close(_socket);
		_socket = null;
		_outStream = null;
		_readThread = null;
		SendToast("Device connection was lost");
		_handler.obtainMessage(1, STATE_LISTEN, -1).sendToTarget();
	}

	private void SendToast(String text)
	{
		Message msg = _handler.obtainMessage(3);
		Bundle bundle = new Bundle();
		bundle.putString("toast", text);
		msg.setData(bundle);
		_handler.sendMessage(msg);
	}

	private static void Close(Closeable closeable)
	{
		if(closeable == null)
			return;
		try
		{
			closeable.close();
		}
		catch(IOException e)
		{
			// closed already
		}
	}
}
