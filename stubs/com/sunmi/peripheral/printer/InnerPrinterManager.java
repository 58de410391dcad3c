/*
 * Stand-in for the printer device's library: binds the built-in printer's service, which arrives
 * later on the main looper; the callback is kept so that the connection can be handed over again
 * or dropped.
 */
package com.sunmi.peripheral.printer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

public class InnerPrinterManager {
    private static final InnerPrinterManager INSTANCE = new InnerPrinterManager();

    private InnerPrinterCallback callback;

    public static InnerPrinterManager getInstance() {
        return INSTANCE;
    }

    public void bindService(Context context, InnerPrinterCallback callback) {
        this.callback = callback;
        new Handler(Looper.getMainLooper()).post(() -> connect(new BuiltInPrinter()));
    }

    /** Hands the bound callback a printer, as the service does when it connects. */
    public void connect(SunmiPrinterService printer) {
        callback.onConnected(printer);
    }

    /** Drops the connection, as when the service dies. */
    public void disconnect() {
        callback.onDisconnected();
    }

    public boolean hasPrinter(SunmiPrinterService service) throws RemoteException {
        return ((BuiltInPrinter) service).isPresent();
    }
}
