// Stand-in for zxing-orient's ZxingOrient (the library is not served by a registry here, and its
// camera scanner is a device): initiateScan starts a scan request for a result from the given
// activity, and parseActivityResult reads the scanned text back from that result. Whatever plays
// the camera answers the request with RESULT_OK and the text under SCAN_RESULT.
package me.sudar.zxingorient;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collection;

public class ZxingOrient {

    public static final String ACTION_SCAN = "me.sudar.zxingorient.SCAN";
    public static final String SCAN_RESULT = "SCAN_RESULT";
    public static final int REQUEST_CODE = 3105;

    private final Activity activity;
    private final Intent intent = new Intent(ACTION_SCAN);

    public ZxingOrient(Activity activity) {
        this.activity = activity;
    }

    public void setInfo(String info) {
        intent.putExtra("INFO", info);
    }

    public void setIcon(int icon) {
        intent.putExtra("ICON", icon);
    }

    public void setToolbarColor(String color) {
        intent.putExtra("TOOLBAR_COLOR", color);
    }

    public void setInfoBoxColor(String color) {
        intent.putExtra("INFO_BOX_COLOR", color);
    }

    public void setBeep(boolean beep) {
        intent.putExtra("BEEP", beep);
    }

    public void initiateScan(Collection<String> formats) {
        intent.putStringArrayListExtra("FORMATS", new ArrayList<>(formats));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Null for any other request; else the result, whose contents are null unless the scan
     * succeeded.
     */
    public static ZxingOrientResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE) {
            return null;
        }
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return new ZxingOrientResult(null);
        }
        return new ZxingOrientResult(intent.getStringExtra(SCAN_RESULT));
    }
}
