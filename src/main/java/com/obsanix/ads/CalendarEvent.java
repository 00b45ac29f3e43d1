/*
 * Reads an event from a JSON string, fills an intent from its fields and starts that intent from
 * the given activity. addToCalendar reads each field with a "" default and converts etime and
 * endtime to epoch milliseconds through parseDateToMillis. It hands an optional recurrence object
 * to the nested Recurrence class, which turns it into a rule string and a joined list of
 * reformatted day dates. Every key, extra name, action, type, pattern and zone comes from
 * decodeString or Recurrence.decode at the moment of the call. Those methods rebuild each string
 * from a byte table, so the tables and every argument triple must stay in step.
 */
package com.obsanix.ads;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a calendar event given as JSON into an intent for the calendar.
 */

abstract class CalendarEvent {

    /**
     * Read only through decodeString, which walks it from index + 4 onward. Each string depends on
     * the exact entries its walk covers, so editing or reordering an entry changes every string
     * that passes over it. It is declared before the constants, so static initialisation fills it
     * before they are computed; placed below them, those initialisers would read a null table.
     */
    private static final byte[] stringTable = {37, 107, -121, 12, 13, -10, 14, -3, -6, -5, -54, 59, 5, 6, -15, 9, 6,
            -70, 51, 2, 17, -11, 6, -1, -64, 27, 5, 5, -14, 13, 2, -1, -17, 45, 0, -3, 3, -82, 73, 5, -78, 82, -13, -2,
            18, -3, 0, -13, 9, -11, 2, 0, 3, -9, -7, -5, 3, 2, 2, 5, -26, 21, 4, -8, -2, 11, -7, 9, -10, -3, 17, -19,
            10, -5, -4, 5, 7, -1, -15, 14, -13, -2, 18, -3, 0, -13, 9, -11, 2, -2, -17, 13, 5, -3, -15, 17, -13, 9,
            -11, 22, 1, -19, 19, 1, -2, 19, -20, -3, 19, -15, 13, -10, 14, -3, -6, -5, -54, 59, 5, 6, -15, 9, 6, -70,
            51, 2, 17, -11, 6, -1, -64, 23, -1, 5, 11, 1, 14, -16, 15, -9, 7, 4, -11, 6, -1, 0, 0, 0, -76, 32, 0, -32,
            55, 0, -61, 45, -45, 33, 0, -14, 51, 0, -51, 57, 0, -25, -11, 11, -8, -7, 9, -10, -8, -10, -54, 51, 13,
            -10, 14, -3, -6, -5, -54, 53, 18, -3, 1, -4, 3, -68, 59, 11, -15, 8, -62, 54, 17, -17, 9, 6, 2, -8, 0, -12,
            17, 7, -13, 8, -4, 5, -10, 1, 13, 17, -17, 9, 6, -40, 35, -12, -2, 19, -11, 6, -1, 1, -19, 17, 2, 17, -17,
            9, 6, -21, 10, -5, 17, -17, 9, 6, -33, 33, -19, 19, 1, -2, 3, -12, -2, 19, -11, 6, -1, 9, -10, -16, 21, 4,
            -8};

    /**
     * Mixed into many decodeString arguments, e.g. 126 & 0xb8 = 56, 126 & 0xb5 = 52, 126 & 0xbd =
     * 60, 126 & 0x18 = 24 and 126 + 5 = 131. It is not final, so assigning it changes every string
     * derived after that assignment.
     */
    private static int baseKey = 126;

    /**
     * The keys of the two times that addToCalendar parses, and their pattern and zone, handed on
     * within the package; so are the recurrence key and the extras of both times and of the rule.
     */
    static final String ETIME_KEY = decodeString(221, 24, -stringTable[17]);
    /**
     * Each constant uses the same arguments as the matching call in addToCalendar or
     * parseDateToMillis, e.g. ENDTIME_KEY and the endtime read. Interning makes the two equal
     * strings, and changing one side without the other makes them differ.
     */
    static final String ENDTIME_KEY = decodeString(166, -stringTable[60], baseKey & 0xb8);
    static final String TIME_PATTERN = decodeString(141, stringTable[76], -stringTable[148]);
    static final String TIME_ZONE = decodeString(stringTable[25], -stringTable[60], -stringTable[217]);
    static final String RECURRENCE_KEY = decodeString(-stringTable[148], stringTable[102], 69);
    static final String ETIME_EXTRA = decodeString(baseKey & 0xb5, -stringTable[106], stringTable[183]);
    static final String ENDTIME_EXTRA = decodeString(249, stringTable[99], baseKey & 0xb8);
    static final String RRULE_EXTRA = decodeString(47, baseKey & 0x18, 69);

    /**
     * Reads the event from the JSON parameters, fills an intent with it and starts that intent for a result.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static void addToCalendar(BrowserActivity activity, String params)
            throws ActivityNotFoundException, Exception {
        // A malformed params string throws JSONException here, before any intent exists. Each read
        // below uses isNull, which is true for a missing key and for a JSON null, so either
        // becomes ""; getString turns a number or boolean into its text.
        final JSONObject json = new JSONObject(params);
        String description = json.isNull(decodeString(baseKey + 5, stringTable[44], stringTable[152])) ? "" : json.getString(
                decodeString(baseKey + 5, stringTable[44], stringTable[152]));
        String title = json.isNull(decodeString(stringTable[18], stringTable[25], baseKey & 0xbd)) ? "" : json.getString(
                decodeString(stringTable[18], stringTable[25], baseKey & 0xbd));
        String location = json.isNull(decodeString(196, stringTable[99], -stringTable[17])) ? "" : json.getString(
                decodeString(196, stringTable[99], -stringTable[17]));
        String stime = json.isNull(decodeString(242, stringTable[61], stringTable[61] | 0x2a)) ? "" : json.getString(
                decodeString(242, stringTable[61], stringTable[61] | 0x2a));
        // etime and endtime default to "", which parseDateToMillis cannot parse, so an event
        // without them throws ParseException out of addToCalendar before the intent is started.
        String etime = json.isNull(decodeString(221, 24, -stringTable[17])) ? "" : json.getString(
                decodeString(221, 24, -stringTable[17]));
        String endtime = json.isNull(decodeString(166, -stringTable[60], baseKey & 0xb8)) ? "" : json.getString(
                decodeString(166, -stringTable[60], baseKey & 0xb8));
        String availability = json.isNull(decodeString(baseKey & 0x1e0, stringTable[131], -stringTable[17])) ? "" : json.getString(
                decodeString(baseKey & 0x1e0, stringTable[131], -stringTable[17]));
        String status = json.isNull(decodeString(85, stringTable[20], 71)) ? "" : json.getString(
                decodeString(85, stringTable[20], 71));
        String reminder = json.isNull(decodeString(202, stringTable[61], 69)) ? "" : json.getString(
                decodeString(202, stringTable[61], 69));
        // When the value is a nested object, getString gives its JSON text, which Recurrence
        // parses again.
        String recurrence = json.isNull(decodeString(-stringTable[148], stringTable[102], 69)) ? "" : json.getString(
                decodeString(-stringTable[148], stringTable[102], 69));

        // setAction on the next statement replaces the action given to this constructor, so the
        // intent carries the second action.
        final Intent intent = new Intent(decodeString(stringTable[34], stringTable[100], baseKey & 0xb5));
        intent.setAction(decodeString(baseKey & 0x1eb, stringTable[36], baseKey & 0xb5));

        intent.putExtra(decodeString(baseKey & 0xbd, stringTable[44], stringTable[195]), title);
        // stime goes in as the raw string it arrived as, while the two times that follow are
        // converted to epoch milliseconds and stored as long extras.
        intent.putExtra(decodeString(209, -stringTable[137], -stringTable[137] | 0x28), stime);
        intent.putExtra(decodeString(baseKey & 0xb5, -stringTable[106], stringTable[183]), parseDateToMillis(etime));
        intent.putExtra(decodeString(249, stringTable[99], baseKey & 0xb8), parseDateToMillis(endtime));
        intent.putExtra(decodeString(232, stringTable[44], baseKey & 0xb8), availability);
        intent.putExtra(decodeString(85, stringTable[20], 71), status);

        // The recurrence extras are attempted only for non-empty text. Any failure inside, such as
        // bad JSON or an unparsable until date, is logged, and the intent is still started. If
        // getRrule throws, neither recurrence extra is set; a failure in getDate leaves the rule
        // extra already set.
        if (recurrence != null && !recurrence.equals("")) {
            try {
                Recurrence recur = new Recurrence(recurrence);
                intent.putExtra(decodeString(47, baseKey & 0x18, 69), recur.getRrule());
                // When byDay is present, the String[] overload of getDate reformats and joins its
                // entries; otherwise an empty string is stored.
                intent.putExtra(decodeString(101, stringTable[131], baseKey & 0xb8),
                        recur.byDay != null ? recur.getDate(recur.byDay) : "");

            } catch (Exception e) {
                AdLog.errorWithException(decodeString(29, stringTable[72], baseKey & 0x18), e);
            }
        }
        try {
            // The title is copied into a second extra before the reminder is parsed, so it stays
            // even when that parse fails.
            if (reminder != null && !reminder.equals("")) {
                intent.putExtra(decodeString(225, stringTable[61], baseKey & 0xb8), title);
                // A reminder with this prefix is stored as given, as a String extra. Any other
                // reminder must match the date pattern and is stored as epoch milliseconds, a
                // long. A parse failure is caught below and only printed, so the intent is still
                // sent without that extra.
                if (reminder.startsWith(decodeString(-stringTable[148], baseKey & 0x1d, stringTable[34]))) {
                    intent.putExtra(decodeString(-stringTable[17], stringTable[99], -stringTable[24]), reminder);
                }
                else {
                    intent.putExtra(decodeString(-stringTable[17], stringTable[99], -stringTable[24]),
                            parseDateToMillis(reminder));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.setType(decodeString(168, stringTable[34], stringTable[38]));
        intent.putExtra(decodeString(162, baseKey & 0x18, 71), location);
        intent.putExtra(decodeString(baseKey + 5, stringTable[44], stringTable[152]), description);
        // The result reaches the activity's onActivityResult with request code 7. If no installed
        // activity handles this action and type, ActivityNotFoundException propagates to the
        // caller.
        activity.startActivityForResult(intent, 0x7);
    }

    /**
     * Parses inputDate with the shared pattern in a fixed zone and returns epoch milliseconds.
     * Text that does not match, "" included, throws ParseException, while text after a matching
     * prefix is ignored. A new SimpleDateFormat is made on each call, so no formatter instance is
     * shared between calls.
     */
    private static long parseDateToMillis(String inputDate) throws Exception {

        SimpleDateFormat sdf = new SimpleDateFormat(decodeString(141, stringTable[76], -stringTable[148]));
        sdf.setTimeZone(TimeZone.getTimeZone(decodeString(stringTable[25], -stringTable[60], -stringTable[217])));
        Date dateObj = sdf.parse(inputDate);
        System.out.println(dateObj);

        // The parsed instant, whatever the device's zone, at the precision of the pattern.
        return dateObj.getTime();
    }

    /**
     * This is a helper class that parses the recurrence details of a calendar event.
     */
    public static class Recurrence {

        /**
         * Read by decode, starting at position 179 - index; each string depends on the entries its
         * walk covers, so entries must keep their values and order. Being static, it is filled
         * when the class initialises, before any instance field calls decode.
         */
        private static final byte[] encodedStrings = {81, 23, -122, 25, 11, -8, 10, 16, 18, -32, 47, -23, 44, 9, 16,
                -2, 15, 16, -5, 23, 14, -11, 21, -5, 33, -2, 12, 9, 16, -2, 6, 7, 34, -18, 22, -3, 22, 14, -6, 19, -1,
                32, 33, -2, 12, 9, 16, -2, -1, 26, -48, -16, 42, 13, 1, 3, -33, -16, 12, 33, 8, -8, 10, 16, 13, 11, -8,
                7, 34, 4, -32, 47, -13, 24, 10, 16, 15, 16, -5, 23, 14, -11, 21, 29, -11, 12, 21, 14, -1, 16, 9, -32,
                39, 29, -5, 24, 33, -11, 7, 34, -18, 10, 10, 10, -34, 10, 33, 10, -51, 55, -35, 43, 10, 47, 10, 16, 10,
                -66, 61, -41, 3, 16, -1, 13, -5, 29, 2, 3, 19, -3, 24, 22, -3, 22, -10, 33, 10, -10, 6, 27, -4, 7, 34,
                -18, 22, -8, -8, 12, 9, 16, -2, 21, -32, 47, -11, 22, 6, 27, 12, 7, 34, 4, -32, 47, -23, 44, 9, 16,
                -2, -2, 10, 10, 10, -66, 42, 10, -22, 65, 10, 7, 34, 4, -32, 47, -11, 22, 6, 27};

        /**
         * Mixed into decode arguments, e.g. 104 - 1 = 103, 104 & 0x1f0 = 96, 104 | 0x10 = 120, 104
         * | 0x11 = 121 and 104 | 0x17 = 127. It is not final, so changing it changes the keys of
         * every Recurrence created afterwards.
         */
        private static int keyOffset = 104;

        /**
         * Kept as a field so parseShortArray can read from the object the constructor parsed.
         */
        final JSONObject json;
        /**
         * These keys are instance fields, so decode runs again for every Recurrence created.
         */
        final String freqKey = decode(145, 58, encodedStrings[4]);
        final String intervalKey = decode(keyOffset - 1, encodedStrings[118], encodedStrings[26]);
        final String untilKey = decode(encodedStrings[109] - 1, encodedStrings[109] + 2, encodedStrings[53]);
        final String dayKey = decode(keyOffset & 0x1f0, 57, encodedStrings[30]);
        final String monthKey = decode(112, 56, encodedStrings[6]);
        final String monthDayKey = decode(encodedStrings[22] - 1, encodedStrings[109] + 1, encodedStrings[13]);
        final String hourKey = decode(encodedStrings[54] - 1, (encodedStrings[54] - 1) | 0x38, encodedStrings[6]);
        final String minuteKey = decode(174, 75, encodedStrings[60]);
        final String secondKey = decode(encodedStrings[41], encodedStrings[177], encodedStrings[60]);

        /**
         * An absent or null key leaves its array null and interval 0. getRrule skips null arrays
         * but still appends a prefix and separator for an empty one.
         */
        String frequency;

        short interval;

        String until;

        String[] byDay;

        short[] byMonth;

        short[] byMonthDay;

        short[] byHour;

        short[] byMinute;

        short[] bySecond;

        // Looked up by the indexes in getDate(short[])
        String[] names = new String[]{decode(encodedStrings[22], encodedStrings[92], encodedStrings[8]),
                decode(keyOffset | 0x11, encodedStrings[24], encodedStrings[8]),
                decode(175, 40, encodedStrings[8]),
                decode(encodedStrings[32], encodedStrings[111], encodedStrings[8]),
                decode(encodedStrings[6], encodedStrings[6] << 2, encodedStrings[8]),
                decode(-encodedStrings[110], encodedStrings[49], encodedStrings[8]),
                decode(encodedStrings[24], encodedStrings[92], encodedStrings[8])};


        /**
         * Sets all the attributes from the recurrence JSON.
         *
         * @throws NullPointerException
         * @throws JSONException
         */
        public Recurrence(String recurrence) throws NullPointerException, JSONException {

            // Bad JSON throws JSONException here. json is assigned first because every later
            // lookup, including those in parseShortArray, reads it.
            json = new JSONObject(recurrence);

            this.frequency = json.isNull(freqKey) ? "" : json.getString(freqKey);
            // The value's text goes through Short.parseShort, so "3" and 3 both give 3. "2.5", a
            // non-number or a value outside -32768..32767 throws NumberFormatException, which the
            // caller's catch logs.
            this.interval = json.isNull(intervalKey) ? 0 : Short.parseShort(json.getString(intervalKey));
            this.until = json.isNull(untilKey) ? "" : json.getString(untilKey);

            // Each element is taken as text, so numbers become their string form.
            JSONArray jArray = json.isNull(dayKey) ? null : json.getJSONArray(dayKey);

            if (jArray != null) {
                this.byDay = new String[jArray.length()];
                for (int i = 0; i < this.byDay.length; i++) {
                    this.byDay[i] = jArray.getString(i);
                }
            }
            // These parts must be JSON arrays; a non-array value or a non-numeric element throws
            // JSONException.
            this.byMonth = parseShortArray(monthKey);
            this.byMonthDay = parseShortArray(monthDayKey);
            this.byHour = parseShortArray(hourKey);
            this.byMinute = parseShortArray(minuteKey);
            this.bySecond = parseShortArray(secondKey);
        }

        /**
         * Helper function to parse short array
         *
         * @throws NullPointerException
         * @throws JSONException
         */
        private short[] parseShortArray(String key) throws NullPointerException, JSONException {

            JSONArray jArray = json.isNull(key) ? null : json.getJSONArray(key);
            if (jArray != null) {
                short[] resultArray = new short[jArray.length()];
                for (int i = 0; i < resultArray.length; i++) {
                    // getInt drops a fraction and the cast keeps only the low 16 bits, e.g. 70000
                    // becomes 70000 - 65536 = 4464 and 40000 becomes -25536.
                    resultArray[i] = (short) jArray.getInt(i);
                }
                return resultArray;
            }
            return null;
        }

        /**
         * Each value is an index into names, which has 7 entries, so a value outside 0..6 throws
         * ArrayIndexOutOfBoundsException. For example, {0, 2} gives names[0] + separator +
         * names[2], and an empty array gives "".
         */
        public String getDate(short[] days) {
            String date = "";
            for (int i = 0; i < days.length; i++) {
                if (i == 0) {
                    date = date + names[days[i]];
                }
                else {
                    date = date + decode(112, encodedStrings[54] - 1, encodedStrings[39]) + names[days[i]];
                }
            }
            return date;
        }

        /**
         * Joins the numbers of a rule part with the same separator as getDate; an empty array
         * gives "".
         */
        private String join(short[] values) {
            String joined = "";
            for (int i = 0; i < values.length; i++) {
                if (i == 0) {
                    // For example, {9, 17} gives "9", the separator, then "17".
                    joined = joined + values[i];
                }
                else {
                    joined = joined + decode(112, encodedStrings[54] - 1, encodedStrings[39]) + values[i];
                }
            }
            return joined;
        }

        /**
         * Each element is parsed with the input pattern and formatted with the output pattern, and
         * the results are joined with the shared separator; the first is written without one. Both
         * formats use the device's default zone. An element that does not match throws
         * ParseException, and an empty array gives "".
         */
        public String getDate(String[] inputDate) throws Exception {

            String finalDate = "";

            for (int i = 0; i < inputDate.length; i++) {
                if (i == 0) {
                    SimpleDateFormat sdf = new SimpleDateFormat(
                            decode(encodedStrings[13], encodedStrings[13] | 0x44, encodedStrings[6]));
                    Date dateObj = sdf.parse(inputDate[i]);
                    System.out.println(decode(130, encodedStrings[109] + 1, encodedStrings[7]) + dateObj);

                    SimpleDateFormat sdf1 = new SimpleDateFormat(decode(78, 77, encodedStrings[54] - 1));
                    finalDate = "" + sdf1.format(dateObj);
                }
                else {
                    SimpleDateFormat sdf = new SimpleDateFormat(
                            decode(encodedStrings[13], encodedStrings[13] | 0x44, encodedStrings[6]));
                    Date dateObj = sdf.parse(inputDate[i]);
                    System.out.println(decode(130, encodedStrings[109] + 1, encodedStrings[7]) + dateObj);

                    SimpleDateFormat sdf1 = new SimpleDateFormat(decode(78, 77, encodedStrings[54] - 1));
                    finalDate = finalDate + decode(112, encodedStrings[54] - 1, encodedStrings[39])
                            + sdf1.format(dateObj);
                }
            }
            return finalDate;
        }

        /**
         * Single-date form of the loop above, which getRrule uses for until, with the same
         * patterns, default zone and ParseException on a mismatch.
         */
        public String getDate(String inputDate) throws Exception {
            SimpleDateFormat sdf = new SimpleDateFormat(
                    decode(encodedStrings[13], encodedStrings[13] | 0x44, encodedStrings[6]));
            Date dateObj = sdf.parse(inputDate);
            System.out.println(decode(130, encodedStrings[109] + 1, encodedStrings[7]) + dateObj);

            SimpleDateFormat sdf1 = new SimpleDateFormat(decode(78, 77, encodedStrings[54] - 1));
            return "" + sdf1.format(dateObj);
        }

        /**
         * Builds the recurrence rule string from the parsed attributes.
         */
        public String getRrule() throws Exception {
            StringBuilder rrule = new StringBuilder();
            // Any exception, such as an unparsable until, reaches the caller, so no truncated rule
            // is returned.
            // A part is appended only when it is set, as prefix, value, then separator. An
            // empty frequency and an interval of 0 count as unset.
            if (frequency != null && !frequency.equals("")) {
                rrule.append(decode(-encodedStrings[50], encodedStrings[49], encodedStrings[16]) + frequency
                        + decode(83, encodedStrings[16], encodedStrings[39]));
            }
            // Negative intervals are appended too; only exactly 0 is skipped.
            if (interval != 0) {
                rrule.append(decode(163, encodedStrings[83], encodedStrings[4]) + interval
                        + decode(83, encodedStrings[16], encodedStrings[39]));
            }

            if (until != null && !until.equals("")) {
                // until passes through getDate(String), so it must match the input pattern or the
                // whole rule fails.
                rrule.append(decode(59, -encodedStrings[119], encodedStrings[20]) + getDate(until)
                        + decode(83, encodedStrings[16], encodedStrings[39]));
            }

            // Parts follow a fixed order: frequency, interval, until, month, month day, hour,
            // minute, second. byDay is not part of this string and travels in its own extra.
            if (byMonth != null) {
                rrule.append(decode(83, encodedStrings[34], encodedStrings[20]) + join(byMonth)
                        + decode(83, encodedStrings[16], encodedStrings[39]));
            }
            if (byMonthDay != null) {
                rrule.append(decode(155, encodedStrings[34], encodedStrings[13]) + join(byMonthDay)
                        + decode(83, encodedStrings[16], encodedStrings[39]));
            }

            // For example, byHour {9, 17} appends the prefix, "9", the separator, "17", then the
            // closing separator.
            if (byHour != null) {
                rrule.append(decode(encodedStrings[12], encodedStrings[34], encodedStrings[6]) + join(byHour)
                        + decode(83, encodedStrings[16], encodedStrings[39]));
            }

            if (byMinute != null) {
                rrule.append(decode(keyOffset | 0x10, encodedStrings[34], encodedStrings[4]) + join(byMinute)
                        + decode(83, encodedStrings[16], encodedStrings[39]));
            }

            if (bySecond != null) {
                rrule.append(decode(137, encodedStrings[34], encodedStrings[26]) + join(bySecond)
                        + decode(83, encodedStrings[16], encodedStrings[39]));
            }

            StringBuilder rruleFinal = new StringBuilder();
            rruleFinal.append(decode(keyOffset | 0x17, (keyOffset | 0x17) & 0xa6, encodedStrings[53]))
                    .append(rrule.toString());

            AdLog.noOp();

            return rrule.toString();
        }

        /**
         * Decodes a string from the table: each character is the previous one plus the next table entry minus 10.
         */
        private static String decode(int index, int value, int lengthKey) {
            // The walk starts at 179 - index, so index must be at most 179. The result has 20 -
            // lengthKey characters, so lengthKey must be at most 19, and 20 would throw on an
            // empty array. For example, lengthKey 16 gives 4 characters: value + 44, then three
            // more, each adding the next entry minus 10. The hibyte-0 String constructor maps each
            // byte to a char in 0..255, and intern returns one shared instance for equal results.
            value += 44;
            int position = 179 - index;
            byte[] data = encodedStrings;
            byte[] bytes = new byte[20 - lengthKey];
            int last = bytes.length - 1;
            int pos = 0;
            while (true) {
                bytes[pos] = (byte) value;
                if (pos == last) {
                    break;
                }
                pos++;
                value = value + data[position] - 10;
                position++;
            }
            return new String(bytes, 0).intern();
        }
    }

    /**
     * Decodes a string from the table: each character is the previous one plus the next table entry.
     */
    private static String decodeString(int index, int lengthKey, int value) {
        // index is moved forward by 4 before the walk, and the result has 29 - lengthKey
        // characters, so lengthKey must be at most 28. For example, lengthKey 24 gives 5
        // characters: value + 45, then four more, each adding the next table entry. The (byte)
        // cast wraps each sum, and the hibyte-0 constructor maps it to a char in 0..255.
        byte[] data = stringTable;
        value += 45;
        index += 4;
        byte[] bytes = new byte[29 - lengthKey];
        int last = bytes.length - 1;
        int pos = 0;
        while (true) {
            bytes[pos] = (byte) value;
            if (pos == last) {
                break;
            }
            value += data[index];
            index++;
            pos++;
        }
        return new String(bytes, 0).intern();
    }

}
