/* Stand-in for the printer device's library: receives the results of a printer call. */
package com.sunmi.peripheral.printer;

public abstract class InnerResultCallback {
    public abstract void onPrintResult(int code, String msg);
    public abstract void onReturnString(String result);
    public abstract void onRaiseException(int code, String msg);
    public abstract void onRunResult(boolean isSuccess);
}
