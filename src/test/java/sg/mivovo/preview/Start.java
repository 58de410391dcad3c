/* The README's start: launches the app, then prints -Dlines (split on |) or opens the drawer. */
package sg.mivovo.preview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        SunmiPrinterTest.launch();
        String lines = System.getProperty("lines", "");
        if (lines.isEmpty()) SunmiPrinter.kickOnly();
        else SunmiPrinter.print(lines.split("\\|"), Boolean.getBoolean("drawer"));
    }
}
