/*
 * Handles GATT events for the Bluetooth service and runs its static write, string and read queues
 * one operation at a time. The operation in flight stays at the head of its queue until its
 * completion callback removes it: a characteristic read pops the read queue, a characteristic
 * write pops the write queue, and a descriptor write pops the string queue. After each removal the
 * next operation is started, with pending writes first, then strings, then reads. Every read or
 * notified value feeds the main activity's range flag and reconnect task, and connection and
 * discovery results are broadcast as intents.
 */
package app.state;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.ralranor.norsanix.service.BluetoothService;
import com.ralranor.norsanix.view.Main;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedList;

import common.ActivityHolder;
import logging.DebugLog;

public final class GattCallbackHandler extends BluetoothGattCallback {
    /**
     * Owning service; receives the connection state and sends the broadcasts.
     */
    public final BluetoothService service;

    public GattCallbackHandler(BluetoothService bluetoothService) {
        this.service = bluetoothService;
    }

    /**
     * Shared by the read and notification callbacks, so both paths update the indicator, range
     * flag and reconnect task the same way.
     */
    public static void processCharacteristic(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
        // The indicator is switched on only when it is not already showing.
        if (!(ActivityHolder.main.bluetoothPoint.getVisibility() == View.VISIBLE)) {
            // Runs before the length check, so even a short or null value turns the indicator on.
            ActivityHolder.main.onBluetoothActiveChanged("values", true);
        }
        byte[] value = bluetoothGattCharacteristic.getValue();
        // Null values and values shorter than four bytes are ignored.
        if (value != null && value.length >= 4) {
            DebugLog.logSuccess();
            // Only the first four bytes are decoded, least significant first: bytes 10 00 00 00
            // give 16, and FF FF FF FF give -1, which sets outOfRange.
            int reading = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN).getInt();
            DebugLog.log(reading);
            // A non-negative reading clears the flag, so each value overwrites the previous range
            // state.
            BluetoothState.outOfRange = reading < 0;
            Main main = ActivityHolder.main;
            Handler handler = main.delayHandler;
            Runnable runnable = main.reconnectTask;
            // Cancelling before posting leaves at most one pending run; outside BLUETOOTH mode the
            // task is cancelled and not reposted.
            handler.removeCallbacks(runnable);
            if (main.mode.equals("BLUETOOTH")) {
                main.delayHandler.post(runnable);
            }
        }
    }

    @Override // android.bluetooth.BluetoothGattCallback
    public void onCharacteristicChanged(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic) {
        processCharacteristic(bluetoothGattCharacteristic);
    }

    @Override // android.bluetooth.BluetoothGattCallback
    public void onCharacteristicRead(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic, int status) {
        DebugLog.log(status);
        LinkedList<BluetoothGattCharacteristic> readQueue = BluetoothService.readQueue;
        // The finished read is popped whatever its status, so a failed read is not retried.
        readQueue.remove();
        if (status == BluetoothGatt.GATT_SUCCESS) {
            processCharacteristic(bluetoothGattCharacteristic);
            DebugLog.log(bluetoothGattCharacteristic.getUuid().toString());
        } else {
            DebugLog.log(status);
        }
        LinkedList<BluetoothGattCharacteristic> writeQueue = BluetoothService.writeQueue;
        // Writes take priority over strings and reads; the head is only started, not removed,
        // because its own completion callback pops it. A null head starts nothing.
        if (writeQueue.size() > 0) {
            if (writeQueue.element() != null) {
                BluetoothService.gatt.writeCharacteristic(writeQueue.element());
                return;
            }
            return;
        }
        LinkedList<String> stringQueue = BluetoothService.stringQueue;
        if (stringQueue.size() > 0) {
            if (stringQueue.element() != null) {
                BluetoothService.sendString(stringQueue.element());
                return;
            }
            return;
        }
        if (readQueue.size() <= 0 || readQueue.element() == null) {
            return;
        }
        BluetoothService.gatt.readCharacteristic(readQueue.element());
    }

    @Override // android.bluetooth.BluetoothGattCallback
    public void onCharacteristicWrite(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic, int status) {
        DebugLog.log(status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            DebugLog.logSuccess();
        } else {
            DebugLog.log(status);
        }
        LinkedList<BluetoothGattCharacteristic> writeQueue = BluetoothService.writeQueue;
        // Popped regardless of status, as the read queue is on a read.
        writeQueue.remove();
        if (writeQueue.size() > 0) {
            if (writeQueue.element() != null) {
                BluetoothService.gatt.writeCharacteristic(writeQueue.element());
                return;
            }
            return;
        }
        LinkedList<String> stringQueue = BluetoothService.stringQueue;
        if (stringQueue.size() > 0) {
            if (stringQueue.element() != null) {
                BluetoothService.sendString(stringQueue.element());
                return;
            }
            return;
        }
        LinkedList<BluetoothGattCharacteristic> readQueue = BluetoothService.readQueue;
        if (readQueue.size() <= 0 || readQueue.element() == null) {
            return;
        }
        BluetoothService.gatt.readCharacteristic(readQueue.element());
    }

    @Override // android.bluetooth.BluetoothGattCallback
    public void onConnectionStateChange(BluetoothGatt bluetoothGatt, int status, int newState) {
        Intent intent;
        BluetoothService bluetoothService = this.service;
        // Intermediate states change nothing and send no broadcast.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            bluetoothService.connectionState = BluetoothProfile.STATE_CONNECTED;
            intent = new Intent("com.ralranor.norsanix.ACTION_GATT_CONNECTED");
        } else if (newState != BluetoothProfile.STATE_DISCONNECTED) {
            return;
        } else {
            bluetoothService.connectionState = BluetoothProfile.STATE_DISCONNECTED;
            intent = new Intent("com.ralranor.norsanix.ACTION_GATT_DISCONNECTED");
        }
        // The status argument is not checked, so the broadcast follows newState alone.
        bluetoothService.sendBroadcast(intent);
    }

    @Override // android.bluetooth.BluetoothGattCallback
    public void onDescriptorWrite(BluetoothGatt bluetoothGatt, BluetoothGattDescriptor bluetoothGattDescriptor, int status) {
        DebugLog.log(status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            DebugLog.logSuccess();
        } else {
            DebugLog.log(status);
        }
        LinkedList<String> stringQueue = BluetoothService.stringQueue;
        // Only a descriptor write finishing while strings are queued pops the string head and
        // starts the next operation; with an empty string queue nothing further is started from
        // here.
        if (stringQueue.size() > 0) {
            stringQueue.remove();
            LinkedList<BluetoothGattCharacteristic> writeQueue = BluetoothService.writeQueue;
            if (writeQueue.size() > 0) {
                if (writeQueue.element() != null) {
                    BluetoothService.gatt.writeCharacteristic(writeQueue.element());
                    return;
                }
                return;
            }
            // Checked again after the pop: with two strings queued, the second is sent now.
            if (stringQueue.size() > 0) {
                DebugLog.log(stringQueue.size());
                if (stringQueue.element() != null) {
                    BluetoothService.sendString(stringQueue.element());
                    return;
                }
                return;
            }
            LinkedList<BluetoothGattCharacteristic> readQueue = BluetoothService.readQueue;
            if (readQueue.size() <= 0 || readQueue.element() == null) {
                return;
            }
            BluetoothService.gatt.readCharacteristic(readQueue.element());
        }
    }

    @Override // android.bluetooth.BluetoothGattCallback
    public void onServicesDiscovered(BluetoothGatt bluetoothGatt, int status) {
        DebugLog.log(status);
        // Services are stored only after a successful discovery; a null gatt passes null.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            BluetoothService bluetoothService = this.service;
            bluetoothService.sendBroadcast(new Intent("com.ralranor.norsanix.ACTION_GATT_SERVICES_DISCOVERED"));
            BluetoothGatt bluetoothGatt2 = BluetoothService.gatt;
            // Services come from the static gatt, not from the callback's argument.
            BluetoothService.storeServices(bluetoothService, bluetoothGatt2 == null ? null : bluetoothGatt2.getServices());
            return;
        }
        // A failed discovery broadcasts nothing and stores no services.
        DebugLog.log(status);
    }
}
