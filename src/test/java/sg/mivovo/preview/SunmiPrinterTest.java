/*
 * Robolectric tests that start the app the way the launcher would, then check how SunmiPrinter
 * reacts to the printer connection it is given. setUp relaunches before each test so that a fresh
 * built-in printer is connected. Tests then hand over TestPrinter instances through the manager
 * singleton, and each can be told to fail chosen calls. Results are read from the raw byte arrays
 * it records and from the paper text and drawer pulse count it inherits.
 */
package sg.mivovo.preview;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.RemoteException;
import com.sunmi.peripheral.printer.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class SunmiPrinterTest {
    private static final String[] LINES = {"A", "B"};

    /** Starts the app from its launch intent and lets the printer service connect. */
    static void launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("sg.mivovo.preview");
        Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup();
        // Binding only posts the connection to the main looper, so the service is not connected
        // until the looper is idled here.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Connects, records raw data; named calls fail over IPC, and "absent" has no printer. */
    static class TestPrinter extends BuiltInPrinter {
        /**
         * Each array passed to sendRAWData, in call order, including calls that fail further on in
         * the superclass.
         */
        final List<byte[]> raw = new ArrayList<>();
        final List<String> failing;

        TestPrinter(String... failing) {
            this.failing = List.of(failing);
            // Replaces whatever printer the bound callback holds, so the newest instance is the
            // one SunmiPrinter uses.
            InnerPrinterManager.getInstance().connect(this);
        }

        void call(String name) throws RemoteException {
            if (failing.contains(name)) throw new RemoteException(name);
        }

        @Override public boolean isPresent() throws RemoteException {
            call("isPresent");
            // "absent" is not a method name, so it never throws; it only makes the printer report
            // that it is missing.
            return !failing.contains("absent");
        }

        @Override public void sendRAWData(byte[] data, InnerResultCallback r) throws RemoteException {
            call("sendRAWData");
            raw.add(data);
            super.sendRAWData(data, r);
        }

        @Override public void openDrawer(InnerResultCallback r) throws RemoteException {
            call("openDrawer");
            super.openDrawer(r);
        }
    }

    @Before
    public void setUp() throws Exception {
        launch();
    }

    @Test
    public void connectsOnLaunchUntilDropped() {
        assertTrue(SunmiPrinter.isReady());
        InnerPrinterManager.getInstance().disconnect();
        assertFalse(SunmiPrinter.isReady());
        // After the drop, printing and kickOnly are both expected to refuse with
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> SunmiPrinter.print(LINES, true));
        assertThrows(IllegalStateException.class, SunmiPrinter::kickOnly);
    }

    @Test
    public void readinessFollowsHasPrinter() {
        new TestPrinter("absent");
        assertFalse(SunmiPrinter.isReady());
        // Readiness is expected to hold even when the presence check fails over IPC.
        new TestPrinter("isPresent");
        assertTrue(SunmiPrinter.isReady());
    }

    @Test
    public void printsTicketAsRawBlockOrPlainText() throws Exception {
        TestPrinter raw = new TestPrinter();
        SunmiPrinter.print(LINES, true);
        assertArrayEquals(new byte[] {0x1B, 0x40, 0x41, 0x0A, 0x42, 0x0A}, raw.raw.get(0));
        assertEquals("A\nB\n\n\n\n", raw.paper.toString());
        assertEquals(1, raw.pulses);
        // With raw data failing, the same ticket must still reach the paper as plain text.
        TestPrinter text = new TestPrinter("sendRAWData");
        SunmiPrinter.print(LINES, false);
        assertEquals("A\nB\n\n\n\n", text.paper.toString());
        // No pulse because the drawer flag is false.
        assertEquals(0, text.pulses);
    }

    @Test
    public void opensDrawerAloneWithRawFallback() throws Exception {
        TestPrinter direct = new TestPrinter();
        SunmiPrinter.kickOnly();
        assertEquals(1, direct.pulses);
        TestPrinter fallback = new TestPrinter("openDrawer");
        SunmiPrinter.kickOnly();
        // When openDrawer fails, kickOnly is expected to send a raw drawer command instead, which
        // still counts as one pulse.
        assertArrayEquals(new byte[] {0x1B, 0x70, 0x00, 0x19, (byte) 0xFA}, fallback.raw.get(0));
        assertEquals(1, fallback.pulses);
        new TestPrinter("openDrawer", "sendRAWData");
        // Once both routes fail, the RemoteException reaches the caller.
        assertThrows(RemoteException.class, SunmiPrinter::kickOnly);
    }
}
