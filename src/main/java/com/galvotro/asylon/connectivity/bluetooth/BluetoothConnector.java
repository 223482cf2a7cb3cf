/*
 * Fills two lists: bonded devices once, when the activity is created, and devices found by scans
 * as ACTION_FOUND broadcasts arrive. The scan button clears the found list and restarts discovery,
 * staying disabled until ACTION_DISCOVERY_FINISHED. A tapped row's address is cut from its text
 * and handed to the shared GameSystem's BluetoothService. The receiver registered in onCreate is
 * unregistered in onDestroy.
 */
package com.galvotro.asylon.connectivity.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galvotro.asylon.AsylonWorld;
import com.galvotro.asylon.R;

import java.util.Set;

/**
 * The device list: paired devices, and the devices a scan finds. Picking one calls it through
 * the BluetoothService. GameSystem ends this activity with result 4 once the partner's data has
 * come.
 */
public class BluetoothConnector extends Activity implements AdapterView.OnItemClickListener
{
	private BluetoothAdapter _adapter;
	private ArrayAdapter<String> _newDevices;
	private View _scanButton;

	private final BroadcastReceiver _receiver = new BroadcastReceiver()
	{
		public void onReceive(Context context, Intent intent)
		{
			if(BluetoothDevice.ACTION_FOUND.equals(intent.getAction()))
			{
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				_newDevices.add(device.getName() + "\n" + device.getAddress());
			}
			else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction()))
			{
				_scanButton.setEnabled(true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);
		// Unless something else sets a result, closing the list reports RESULT_CANCELED.
		setResult(Activity.RESULT_CANCELED);
		AsylonWorld.getGameSystem().setBluetoothConnector(this);

		_adapter = BluetoothAdapter.getDefaultAdapter();

		ArrayAdapter<String> pairedDevices = new ArrayAdapter<String>(this, R.layout.device_name);
		// The bonded set can be null, so only a non-null set is listed.
		Set<BluetoothDevice> bonded = _adapter.getBondedDevices();
		if(bonded != null)
		{
			for(BluetoothDevice device : bonded)
				pairedDevices.add(device.getName() + "\n" + device.getAddress());
		}
		ListView pairedList = (ListView) findViewById(R.id.paired_devices);
		pairedList.setAdapter(pairedDevices);
		pairedList.setOnItemClickListener(this);

		_newDevices = new ArrayAdapter<String>(this, R.layout.device_name);
		ListView newList = (ListView) findViewById(R.id.new_devices);
		newList.setAdapter(_newDevices);
		newList.setOnItemClickListener(this);

		_scanButton = findViewById(R.id.button_scan);
		_scanButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				_newDevices.clear();
				// Cancelling first lets a scan already running start over.
				_adapter.cancelDiscovery();
				// startDiscovery returns false when it fails, and the button then stays enabled so
				// the user can try again.
				if(_adapter.startDiscovery())
					_scanButton.setEnabled(false);
			}
		});

		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(_receiver, filter);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// each row is "name\naddress"; an address has 17 characters
		String info = (String) parent.getItemAtPosition(position);
		// A running scan slows a new connection, so it stops before the call.
		_adapter.cancelDiscovery();
		// For a row "Tab\n00:11:22:33:44:55" of 21 characters, substring(4) yields the address.
		BluetoothDevice device = _adapter.getRemoteDevice(info.substring(info.length() - 17));
		AsylonWorld.getGameSystem().getBluetoothService().connect(device);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Stops a scan still running once the list closes.
		_adapter.cancelDiscovery();
		unregisterReceiver(_receiver);
	}
}
