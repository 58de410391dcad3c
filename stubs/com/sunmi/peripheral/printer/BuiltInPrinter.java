/*
 * Stand-in for the printer device's library: the built-in printer. Raw data: ESC @ resets, ESC p
 * m t1 t2 pulses the drawer, other bytes are GBK text. A commit moves the buffer onto the paper.
 */
package com.sunmi.peripheral.printer;

import android.os.RemoteException;

import java.nio.charset.Charset;

public class BuiltInPrinter implements SunmiPrinterService {
    private static final Charset GBK = Charset.forName("GBK");

    private final StringBuilder buffer = new StringBuilder();
    public final StringBuilder paper = new StringBuilder();
    public int pulses;

    public boolean isPresent() throws RemoteException {
        return true;
    }

    public void printerInit(InnerResultCallback callback) {
        buffer.setLength(0);
    }

    /** The paper is plain text: alignment and font size leave it as it is. */
    public void setAlignment(int alignment, InnerResultCallback callback) {}

    public void setFontSize(float size, InnerResultCallback callback) {}

    public void sendRAWData(byte[] data, InnerResultCallback callback) throws RemoteException {
        int text = 0;
        for (int i = 0; i < data.length; i++) {
            if (data[i] != 0x1B || i + 1 >= data.length) continue;
            buffer.append(new String(data, text, i - text, GBK));
            if (data[i + 1] == '@') {
                printerInit(callback);
                i++;
            } else if (data[i + 1] == 'p' && i + 4 < data.length) {
                pulse(data[i + 2], data[i + 3] & 0xFF, data[i + 4] & 0xFF);
                i += 4;
            }
            text = i + 1;
        }
        buffer.append(new String(data, text, data.length - text, GBK));
    }

    public void printText(String text, InnerResultCallback callback) {
        buffer.append(text);
    }

    public void lineWrap(int lines, InnerResultCallback callback) {
        buffer.append("\n".repeat(lines));
    }

    public void openDrawer(InnerResultCallback callback) throws RemoteException {
        pulse(0, 50, 250);
    }

    public void commitPrinterBuffer() {
        paper.append(buffer);
        System.out.print(buffer);
        buffer.setLength(0);
    }

    /** A drawer pulse on pin m, t1 * 2 ms on and t2 * 2 ms off. */
    private void pulse(int m, int t1, int t2) {
        pulses++;
        System.out.printf("[drawer pin %d: %d ms on, %d ms off]%n", m, t1 * 2, t2 * 2);
    }
}
