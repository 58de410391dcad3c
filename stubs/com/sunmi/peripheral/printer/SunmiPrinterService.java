/* Stand-in for the printer device's library: the calls of the bound printer service. */
package com.sunmi.peripheral.printer;

import android.os.RemoteException;

/**
 * Declares the eight printer service calls BuiltInPrinter implements; each may throw
 * RemoteException.
 */
public interface SunmiPrinterService {
    void printerInit(InnerResultCallback callback) throws RemoteException;
    void setAlignment(int alignment, InnerResultCallback callback) throws RemoteException;
    void setFontSize(float size, InnerResultCallback callback) throws RemoteException;
    void sendRAWData(byte[] data, InnerResultCallback callback) throws RemoteException;
    void printText(String text, InnerResultCallback callback) throws RemoteException;
    void lineWrap(int lines, InnerResultCallback callback) throws RemoteException;
    void openDrawer(InnerResultCallback callback) throws RemoteException;
    void commitPrinterBuffer() throws RemoteException;
}
