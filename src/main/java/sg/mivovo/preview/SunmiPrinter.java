/*
 * Prints tickets and opens the cash drawer on a Sunmi built-in printer through its bound service.
 * bind starts the connection, and CONNECTION stores or clears the shared static service when it
 * connects or disconnects. print and kickOnly read that service under one lock, so jobs never
 * interleave, and throw IllegalStateException until it is connected. print sends all lines as one
 * raw block, switches to plain text if that send throws, then feeds paper, may kick the drawer and
 * commits the buffer.
 */
package sg.mivovo.preview;

import android.content.Context;
import android.os.RemoteException;

import com.sunmi.peripheral.printer.InnerPrinterCallback;
import com.sunmi.peripheral.printer.InnerPrinterManager;
import com.sunmi.peripheral.printer.InnerResultCallback;
import com.sunmi.peripheral.printer.SunmiPrinterService;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class SunmiPrinter {
    private static final Object LOCK = new Object();

    private static volatile SunmiPrinterService service;

    private static final InnerPrinterCallback CONNECTION = new InnerPrinterCallback() {
        protected void onConnected(SunmiPrinterService s) {
            service = s;
        }

        protected void onDisconnected() {
            service = null;
        }
    };

    private SunmiPrinter() {}

    /**
     * The connection arrives later through CONNECTION, so service can still be null right after
     * this returns.
     */
    static void bind(Context context) {
        try {
            InnerPrinterManager.getInstance().bindService(
                    context.getApplicationContext(), CONNECTION);
        } catch (Exception ignored) {
            service = null;
        }
    }

    /**
     * A connected service whose printer check throws still counts as ready.
     */
    static boolean isReady() {
        if (service == null) return false;
        try {
            return InnerPrinterManager.getInstance().hasPrinter(service);
        } catch (Exception e) {
            return true;
        }
    }

    /** Prints one ticket (optionally kicking the drawer). */
    static void print(String[] lines, boolean openDrawer) throws RemoteException {
        synchronized (LOCK) {
            // Reads the field once, so a disconnect during the job cannot change the reference in
            // use.
            SunmiPrinterService s = service;
            if (s == null) throw new IllegalStateException("Sunmi printer service is not connected");
            InnerResultCallback r = silent();

            s.printerInit(r);
            s.setAlignment(0, r);
            s.setFontSize(24f, r);

            boolean printed = true;
            try {
                s.sendRAWData(encode(lines), r);
            } catch (RemoteException e) {
                printed = false;
            }
            // Plain-text fallback joins the lines with newlines, e.g. {"A","B"} becomes "A\nB\n".
            if (!printed) {
                StringBuilder sb = new StringBuilder();
                for (String line : lines) sb.append(line).append('\n');
                s.printText(sb.toString(), r);
            }
            s.lineWrap(3, r);

            if (openDrawer) kick(s, r);

            s.commitPrinterBuffer();
        }
    }

    static void kickOnly() throws RemoteException {
        synchronized (LOCK) {
            SunmiPrinterService s = service;
            if (s == null) throw new IllegalStateException("Sunmi printer service is not connected");
            kick(s, silent());
        }
    }

    private static void kick(SunmiPrinterService s, InnerResultCallback r) throws RemoteException {
        try {
            s.openDrawer(r);
        } catch (RemoteException first) {
            // If openDrawer fails over IPC, a raw drawer command is sent instead; a second failure
            // reaches the caller.
            s.sendRAWData(new byte[] { 0x1B, 0x70, 0x00, 0x19, (byte) 0xFA }, r);
        }
    }

    /**
     * Example: {"A","B"} encodes to 1B 40 41 0A 42 0A, since GBK keeps ASCII bytes; UTF-8 is used
     * where GBK is unavailable.
     */
    private static byte[] encode(String[] lines) {
        Charset gbk;
        try {
            gbk = Charset.forName("GBK");
        } catch (Exception e) {
            gbk = StandardCharsets.UTF_8;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x1B); out.write(0x40); // ESC @ : reset the printer
        for (String line : lines) {
            byte[] bytes = line.getBytes(gbk);
            out.write(bytes, 0, bytes.length);
            out.write('\n');
        }
        return out.toByteArray();
    }

    /**
     * Gives each job a fresh callback that ignores every result and error.
     */
    private static InnerResultCallback silent() {
        return new InnerResultCallback() {
            public void onPrintResult(int code, String msg) { }
            public void onReturnString(String result) { }
            public void onRaiseException(int code, String msg) { }
            public void onRunResult(boolean isSuccess) { }
        };
    }
}
