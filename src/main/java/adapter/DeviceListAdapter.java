/*
 * Lists the given devices in a RecyclerView, one padded TextView per device, and lets a tap choose
 * one. The chosen address is saved under "mac" in the default shared preferences and set as
 * BluetoothState.targetAddress. The adapter reads the list it was given directly, so whoever
 * changes that list must call notifyDataSetChanged.
 */
package adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.state.BluetoothState;

/** One row per found device (name and address); a tap makes it the target. */
public final class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.Row> {
    public final ArrayList<BluetoothDevice> devices;
    public final Context context;

    public DeviceListAdapter(ArrayList<BluetoothDevice> devices, Context context) {
        this.devices = devices;
        this.context = context;
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(context);
        text.setPadding(0, 24, 0, 24);
        return new Row(text);
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        // The address is captured at bind time and the click listener is replaced on every bind,
        // so a recycled row always selects the device it currently shows.
        final String address = devices.get(position).getAddress();
        row.text.setText(devices.get(position).getName() + "\n" + address);
        row.text.setOnClickListener(v -> {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("mac", address).apply();
            BluetoothState.targetAddress = address;
        });
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    public static final class Row extends RecyclerView.ViewHolder {
        public final TextView text;

        public Row(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
