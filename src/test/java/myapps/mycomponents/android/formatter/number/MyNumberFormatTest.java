/*
 * Checks that currency with both flags false rounds 1234.6 to 1235 and prints it after "$ " with
 * no grouping.
 */
package myapps.mycomponents.android.formatter.number;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MyNumberFormatTest {

    @Test
    public void currencyWithoutMilesOrDecimalsHasNoSeparators() {
        assertEquals("$ 1235", MyNumberFormat.currency(1234.6, false, false));
    }
}
