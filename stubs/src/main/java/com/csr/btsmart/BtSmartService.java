// Stand-in for the CSR BtSmart service (com.csr.btsmart.BtSmartService, not served) and for the Bluetooth lock behind
// it. Only the members lock.BleDeviceMgr calls. A connect is reported with message 2; an open instruction written to
// the lock's WUART "to server" characteristic is answered as the lock does: it sends the same bytes back as a value of
// its "from server" characteristic (message 11, keys SERVUUID, CHARUUID, CVALUE). A disconnect is reported with 4.
package com.csr.btsmart;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.util.UUID;

public class BtSmartService extends Service {
    private static final int MESSAGE_CONNECTED = 2;
    private static final int MESSAGE_DISCONNECTED = 4;
    private static final int MESSAGE_REQUEST_FAILED = 5;
    private static final int MESSAGE_CHARACTERISTIC_VALUE = 11;

    private static final String EXTRA_SERVICE_UUID = "SERVUUID";
    private static final String EXTRA_CHARACTERISTIC_UUID = "CHARUUID";
    private static final String EXTRA_VALUE = "CVALUE";
    private static final String EXTRA_CLIENT_REQUEST_ID = "CLIENTREQUESTID";

    public enum BtSmartUuid {
        WUART_SERVICE("00001000-0000-1000-8000-00805f9b34fb"),
        WUART_FROM_SERVER("00001001-0000-1000-8000-00805f9b34fb"),
        WUART_TO_SERVER("00001002-0000-1000-8000-00805f9b34fb"),
        MANUFACTURER_NAME("00002a29-0000-1000-8000-00805f9b34fb"),
        SOFTWARE_REVISION("00002a28-0000-1000-8000-00805f9b34fb"),
        BATTERY_SERVICE("0000180f-0000-1000-8000-00805f9b34fb"),
        BATTERY_LEVEL("00002a19-0000-1000-8000-00805f9b34fb");

        private final UUID uuid;

        BtSmartUuid(String uuid) {
            this.uuid = UUID.fromString(uuid);
        }

        public UUID getUuid() {
            return uuid;
        }
    }

    public class LocalBinder extends Binder {
        public BtSmartService getService() {
            return BtSmartService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private BluetoothDevice device;
    private Handler clientHandler;
    private Handler notifyHandler;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void connectAsClient(BluetoothDevice device, Handler handler) {
        this.device = device;
        this.clientHandler = handler;
        this.notifyHandler = null;
        handler.obtainMessage(MESSAGE_CONNECTED).sendToTarget();
    }

    public void disconnect() {
        Handler handler = clientHandler;
        device = null;
        clientHandler = null;
        notifyHandler = null;
        if (handler != null) handler.obtainMessage(MESSAGE_DISCONNECTED).sendToTarget();
    }

    /** Subscribes to a characteristic; the lock notifies its answers on WUART "from server". */
    public void requestCharacteristicNotification(int requestId, UUID service, UUID characteristic, Handler handler) {
        if (device == null) {
            fail(requestId, handler);
        } else if (BtSmartUuid.WUART_FROM_SERVER.getUuid().equals(characteristic)) {
            notifyHandler = handler;
        }
    }

    /** The lock keeps no readable device information; a read is not answered. */
    public void requestCharacteristicValue(int requestId, UUID service, UUID characteristic, Handler handler) {
        if (device == null) fail(requestId, handler);
    }

    /** Writes to the lock: a well-formed instruction on WUART "to server" is notified back as the lock's answer. */
    public void writeCharacteristicValue(int requestId, UUID service, UUID characteristic, byte[] value, Handler handler) {
        if (device == null) {
            fail(requestId, handler);
            return;
        }
        // Only a subscriber to "from server" hears the lock's answer.
        if (notifyHandler == null || !BtSmartUuid.WUART_TO_SERVER.getUuid().equals(characteristic) || !isInstruction(value)) return;
        Message msg = notifyHandler.obtainMessage(MESSAGE_CHARACTERISTIC_VALUE);
        Bundle data = new Bundle();
        data.putSerializable(EXTRA_SERVICE_UUID, BtSmartUuid.WUART_SERVICE.getUuid());
        data.putSerializable(EXTRA_CHARACTERISTIC_UUID, BtSmartUuid.WUART_FROM_SERVER.getUuid());
        data.putByteArray(EXTRA_VALUE, value.clone());
        msg.setData(data);
        msg.sendToTarget();
    }

    /** An instruction starts with F5 F5 and ends with CR LF. */
    private static boolean isInstruction(byte[] value) {
        return value != null && value.length >= 4 && value[0] == (byte) 0xF5 && value[1] == (byte) 0xF5
                && value[value.length - 2] == 0x0D && value[value.length - 1] == 0x0A;
    }

    private static void fail(int requestId, Handler handler) {
        Message msg = handler.obtainMessage(MESSAGE_REQUEST_FAILED);
        Bundle data = new Bundle();
        data.putInt(EXTRA_CLIENT_REQUEST_ID, requestId);
        msg.setData(data);
        msg.sendToTarget();
    }
}
