/*
 * The launcher activity: binds the printer service when it is created.
 */
package sg.mivovo.preview;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SunmiPrinter.bind(this);
    }
}
