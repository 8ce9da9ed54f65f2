// Stand-in for zxing-orient's Barcode (the library is not served by a registry here): the format
// list that the app asks to scan.
package me.sudar.zxingorient;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public final class Barcode {

    public static final Collection<String> PRODUCT_CODE_TYPES = Collections.unmodifiableList(
            Arrays.asList("UPC_A", "UPC_E", "EAN_8", "EAN_13", "RSS_14"));

    private Barcode() {
    }
}
