package myapps.mycomponents.android.formatter.number;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

/**
 * Unless symbols are given, output uses '.' for thousands and ',' for decimals, so 1234567.891
 * with "#,##0.00" gives "1.234.567,89". DecimalFormat rounds half-even, so 2.5 with "#,##0" gives
 * "2".
 */
public class MyNumberFormat {

    //Method to format a basic number.
    public static String format(double number) {
        // Grouped with no decimals: 1234.6 gives "1.235".
        return formatWithMiles(number);
    }

    //Overloaded method to format a number with miles(.).
    public static String formatWithMiles(double number) {
        return format(number, "#,##0", null);
    }

    //Overloaded method to format a number with decimals(00).
    public static String formatWithDecimals(double number) {
        return format(number, "#0.00", null);
    }

    //Overloaded method to format a number with miles(.) and decimals(00).
    public static String formatWithMilesDecimals(double number) {
        return format(number, "#,##0.00", null);
    }

    //Overloaded method to format a number with options for miles(.) and decimals(00).
    public static String format(double number, boolean enableMiles, boolean enableDecimals) {
        if (enableMiles) {
            if (enableDecimals) {
                return formatWithMilesDecimals(number);
            } else {
                return formatWithMiles(number);
            }
        } else {
            if (enableDecimals) {
                return formatWithDecimals(number);
            } else {
                // Both flags false gives neither separator: 1234.6 gives "1235".
                return format(number, "#0", null);
            }
        }
    }

    //Overloaded method to format a personalized number.
    public static String format(double number, String pattern, DecimalFormatSymbols symbols) {
        // A blank pattern also discards any passed symbols. "#0.##" prints 3.5 as "3,5" and 3.0 as
        // "3".
        if (pattern == null || pattern.trim().length() == 0) {
            pattern = "#0.##";
            symbols = new DecimalFormatSymbols();
            symbols.setGroupingSeparator('.');
            symbols.setDecimalSeparator(',');
        } else if (symbols == null) {
            // Caller symbols are used unchanged only with a non-blank pattern.
            symbols = new DecimalFormatSymbols();
            symbols.setGroupingSeparator('.');
            symbols.setDecimalSeparator(',');
        }
        NumberFormat formatter = new DecimalFormat(pattern, symbols);
        return formatter.format(number);
    }

    //Method to format a number with the $ symbol.
    public static String currency(double amount) {
        return currencyWithMiles(amount);
    }

    //Method to format a number with the $ symbol and miles(.).
    public static String currencyWithMiles(double amount) {
        // The $ here is a literal prefix, so 1234.5 gives "$ 1.234" (half-even rounding).
        return currency(amount, "$ #,##0", null);
    }

    //Method to format a number with the $ symbol and decimals(00).
    public static String currencyWithDecimals(double amount) {
        return currency(amount, "$ #0.00", null);
    }

    //Method to format a number with the $ symbol, miles(.) and decimals(00).
    public static String currencyWithMilesDecimals(double amount) {
        return currency(amount, "$ #,##0.00", null);
    }

    //Method to format a number with options for the $ symbol, miles(.) and decimals(00).
    public static String currency(double amount, boolean enableMiles, boolean enableDecimals) {
        if (enableMiles) {
            if (enableDecimals) {
                return currencyWithMilesDecimals(amount);
            } else {
                return currencyWithMiles(amount);
            }
        } else {
            if (enableDecimals) {
                return currencyWithDecimals(amount);
            } else {
                // As with format, both flags false gives neither separator: "$ 1235".
                return currency(amount, "$ #0", null);
            }
        }
    }

    //Method to format a personalized number with the $ symbol.
    public static String currency(double amount, String pattern, DecimalFormatSymbols symbols) {
        if (pattern == null || pattern.trim().length() == 0) {
            // A blank pattern discards any passed symbols, so 1234.5 prints as "$ 1234,5".
            pattern = "$ #0.##";
            symbols = new DecimalFormatSymbols();
            symbols.setGroupingSeparator('.');
            symbols.setDecimalSeparator(',');
            symbols.setCurrencySymbol("$");
        } else if (symbols == null) {
            symbols = new DecimalFormatSymbols();
            symbols.setGroupingSeparator('.');
            symbols.setDecimalSeparator(',');
            symbols.setCurrencySymbol("$");
        }
        NumberFormat formatter = new DecimalFormat(pattern, symbols);
        return formatter.format(amount);
    }
}
