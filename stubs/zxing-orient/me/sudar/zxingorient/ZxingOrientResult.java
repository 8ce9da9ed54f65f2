// Stand-in for zxing-orient's ZxingOrientResult (the library is not served by a registry here):
// the text that a scan gave back, or null when the scan was cancelled.
package me.sudar.zxingorient;

public final class ZxingOrientResult {

    private final String contents;

    ZxingOrientResult(String contents) {
        this.contents = contents;
    }

    public String getContents() {
        return contents;
    }
}
