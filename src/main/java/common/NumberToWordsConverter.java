/*
 * Spells an amount for a check by turning the whole part into words in groups of three digits,
 * from the lowest group up, and adding the centavos as a two-digit fraction over 100. convert
 * drives the loop and hundreds spells each group.
 */
package common;

/**
 * Writes an amount in words for a printed check, with the centavos as a fraction, e.g. 1234.5
 * becomes "One Thousand Two Hundred Thirty-Four and 50/100".
 */
public class NumberToWordsConverter {

    static final String[] ONES = {"", "One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine", "Ten",
        "Eleven", "Twelve", "Thirteen", "Fourteen", "Fifteen", "Sixteen", "Seventeen", "Eighteen", "Nineteen"};
    static final String[] TENS = {"", "", "Twenty", "Thirty", "Forty", "Fifty", "Sixty", "Seventy", "Eighty", "Ninety"};
    static final String[] SCALES = {"", " Thousand", " Million", " Billion"};

    public static String convert(Double amount) {
        if (amount == null) {
            return "";
        }
        // Works in whole cents so the amount is rounded only once. The sign is dropped, so -5
        // reads the same as 5.
        long cents = Math.round(Math.abs(amount) * 100);
        long whole = cents / 100;
        StringBuilder words = new StringBuilder();
        for (int scale = 0; whole > 0; scale++, whole /= 1000) {
            int group = (int) (whole % 1000);
            if (group > 0) {
                // Groups come lowest first, so each one is inserted at the front. For 1234, "Two
                // Hundred Thirty-Four" is built first, then "One Thousand " goes before it.
                words.insert(0, hundreds(group) + SCALES[scale] + (words.length() > 0 ? " " : ""));
            }
        }
        return (words.length() == 0 ? "Zero" : words) + String.format(" and %02d/100", cents % 100);
    }

    // Words for 1 to 999.
    private static String hundreds(int n) {
        String words = n >= 100 ? ONES[n / 100] + " Hundred" : "";
        n %= 100;
        if (n > 0) {
            String rest = n < 20 ? ONES[n] : TENS[n / 10] + (n % 10 > 0 ? "-" + ONES[n % 10] : "");
            words = words.isEmpty() ? rest : words + " " + rest;
        }
        return words;
    }
}
