/*
 * Reads an ad document from a StringReader with one shared XmlPullParser. It checks the root, then
 * either turns an error first child into a VastException or walks the ad first child to fill text
 * fields, tracking data, extensions and companions. The nested CompanionAdParser, Creative and
 * IconParser classes each consume one subtree from that same parser, and Creative builds an
 * AdParamsParser from JSON found in an element's text. Each handler must leave the parser on the
 * END_TAG of what it consumed, because the enclosing loop's next() relies on that position.
 * Element and attribute names come from per-class decodeString helpers over static byte tables.
 */
package com.obsanix.ads;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * All parsing happens eagerly in the constructor, so an instance exists only for a document that
 * parsed. Otherwise one of the declared exceptions escapes and no object is returned.
 */
final class XmlParser {

    /**
     * Set once from a root attribute and never changed afterwards.
     */
    private String version;
    private String vastId;
    /**
     * Stays null until the first extension element is met, so callers must handle null when the
     * document has none. Entries keep document order.
     */
    private List<HashMap<String, String>> extensions;
    /**
     * Created in the constructor before parsing starts, so it is non-null after a successful
     * parse. Values are CompanionAdParser or Creative objects, typed Object, which is why
     * getCreative casts.
     */
    private HashMap<String, Object> companions;
    private String title;
    private String description;
    private String category;
    private String adVerification;
    private String adSystem;
    private String adSystemVersion;
    private String advertiser;
    /**
     * Replaced by a new map for every tracking element in the ad loop, so after parsing it holds
     * only the last such element's id, event and text. It stays null when there is none.
     */
    private HashMap<String, String> trackingEvents;
    /**
     * Passed as the namespace argument to every require and getAttributeValue call. For require, a
     * null namespace means the namespace is not checked. It is static and not final, so assigning
     * it would change parsing for all instances.
     */
    private static String noNamespace = null;
    /**
     * Read only by the outer decodeString. Its entries also appear as numeric arguments at call
     * sites, so changing any byte can change several decoded names at once.
     */
    private static final byte[] encodedStrings = {112, -41, -105, 23, -36, -19, 16, -14, -3, 10, -11, 13, 68, -79, 12, -13, 7, 42, 25, 20, -19, -2, 25, 25, -37, -4, -3, 12, -15, -1, 9, -7, 0, 77, -42, -28, 41, 25, -38, -9, 20, -12, 2, 4, 67, -87, 20, -19, -2, 83, -57, 10, -32, -3, 10, -2, -8, 11, -81, -3, 8, 5, -3, 42, 25, 4, -4, -6, 4, 41, 25, -37, -4, -3, 12, -15, -1, 9, -7, 0, 16, -14, -2, 9, -7, 0, -3, 10, -2, -8, 49, 25, -35, 2, -5, 16, -21, -35, 2, -5, 16, -21, 88, -54, 2, 8, 14, 25, -36, 67, -85, 10, -12, 7, 6, 42, 25, -13, 0, -7, 14, -10, -7, 17, 0, -18, -2, 18, -20, -2, 1, -36, 15, -22, -12, 7, 6, -36, -34, -15, 15, -16, 8, -8, -5, 10, -7, 0, -34, -15, 15, 66, -27, 11, -86, 2, 8, 46, 25, -10, 9, 0, 1, -18, 13, -36, -19, 16, -14, -3, 10, -11, 13, -14, -19, 2, -1, 12, -10, 10, -23, -38, -6, 9, 4, -2, 68, -66, -4, 67, -85, 18, -7, -18, -18, -2, 9, -6, 6, 70, -87, 20, -19, -2, 83, -57, -22, 0, 45, -1, -1, -1, -1, -1, -1, 15, -1, 20, -19, -2, -41, -4, -5, -6, 88, -53, -14, -7, 44, 25, -36, 26, 4, -48, 12, 3, -20, 10, -14, 16, -13, -1, 3, 53, 10, -1, -74, 10, 0, -5, -6, 8, -1, 61, -66, -4, 10, 55, -72, 68, 1, -54, -12, 11, 51, -56, 0, 3, -20, -2, 2, 12, -15, 68, -59, -13, 6, 0, 72, -78, -3, 2, 11, -3, -15, -1, 69, -66, 12, -13, 7, -15, 2, 14, -3, -3, -15, 11, -68, -19, 2, 55, 25, -36, 67, -38, -46, -1, 2, -4, 55, 25, -36, 16, -39, 4, 14, -9, 76, -87, 16, -14, -2, 9, -7, 0, 51, 25, -12, -19, -2, 83, -87, 16, -14, -2, 9, -7, 0, 51, 25, 12, 4, -2, -11, -34, 18, -20, -2, 1, 56, 25, -36, 16, -39, 5, -2, 14, -9, -35, 8, 5, -7, -6, 6, -38, -46, -1, 2, -4, 55, 25, 11, -79, 12, -13, 7, 42, 25, -46, -1, 2, -4, -30, -6, 8, 3, -18};
    /**
     * Mixed into call-site arguments such as key & 0x79, so its value is part of what those calls
     * decode. It is static and mutable, shared by every instance.
     */
    private static int key = 167;

    /**
     * Shared by the nested classes as well. Each message is prefixed with a fixed decoded string
     * before going to AdLog.info.
     */
    private static void log(CharSequence message) {
        AdLog.info(decodeString(encodedStrings[243] - 1, encodedStrings[106], -encodedStrings[103]) + message);
    }

    /**
     * The parser is namespace-aware with one decoded feature turned off. It moves to the root,
     * checks the root's name, reads an attribute and steps to the first child. Only that first
     * child is judged: one name throws VastException, another is walked in full, and anything else
     * throws InvalidVastXML. Because Throwable is declared, callers must catch Throwable.
     */
    public XmlParser(StringReader xml) throws VastException, InvalidVastXML, XmlPullParserException, Exception, Throwable {
        AdLog.info(decodeString(key & 0x79, 188, -encodedStrings[233]));
        companions = new HashMap<>();

        // Obtains whatever XmlPullParser implementation the platform or classpath provides. A
        // failure to find one surfaces as XmlPullParserException.
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();

        // The feature is set before setInput. XmlPullParser throws XmlPullParserException when a
        // feature is not supported or cannot be set.
        parser.setFeature(decodeString(encodedStrings[32], encodedStrings[32] | 0xeb, encodedStrings[278]), false);
        parser.setInput(xml);
        // nextTag skips whitespace and moves to the root's START_TAG. Non-whitespace text before
        // the root makes it throw XmlPullParserException.
        parser.nextTag();
        // A wrong root name throws XmlPullParserException from require, not InvalidVastXML, so
        // callers see two different exception types for an unrecognised document.
        parser.require(XmlPullParser.START_TAG, noNamespace, decodeString(-encodedStrings[103], 212, -encodedStrings[103]));

        // Null when the attribute is missing. This is the same attribute name read for
        // adSystemVersion below.
        version = parser.getAttributeValue(noNamespace, decodeString(encodedStrings[264], encodedStrings[318] - 1, -encodedStrings[154]));
        // A missing attribute is logged as the text "null" by string concatenation.
        AdLog.info(decodeString(encodedStrings[228], 323, -encodedStrings[103]) + version);
        // Moves to the first child's START_TAG. For an empty root this lands on the root's
        // END_TAG, whose name is then compared below.
        parser.nextTag();

        String name = parser.getName();
        // This check runs once, on the first child only. An element of this name deeper inside the
        // ad is handled differently in the loop below.
        if (name.equals(decodeString(encodedStrings[243], 374, -encodedStrings[24]))) {
            // May be null. VastException then keeps code 0, because Integer.parseInt(null) throws
            // NumberFormatException, which it catches.
            String code = parser.getAttributeValue(noNamespace, decodeString(encodedStrings[243] - 1, 121, encodedStrings[49]));
            // Consumes the element's text; a nested element inside it would make readText throw
            // XmlPullParserException instead.
            String text = readText(parser);
            log(decodeString(encodedStrings[264] - 1, 340, encodedStrings[264]) + code + decodeString(encodedStrings[264] - 1, 360, encodedStrings[32]) + text);
            // Thrown before any other field is filled, so the error and ad data are never both
            // produced.
            throw new VastException(text, code);
        }
        // The loop inside this branch ends on this element's END_TAG. The constructor then
        // returns, so later siblings under the root are never visited.
        if (name.equals(decodeString(encodedStrings[350], key & 0x3dc, (key & 0x3dc) >>> 2))) {

            log(decodeString(encodedStrings[208], 176, encodedStrings[36]));

            // Creative.getId reads this field through its enclosing instance, so every Creative
            // built here reports this value.
            vastId = parser.getAttributeValue(noNamespace, decodeString(encodedStrings[350], encodedStrings[350] + 4, encodedStrings[278] + 1));

            // The loop stops at the ad element's own END_TAG. Elements without a branch are walked
            // into, and their deeper END_TAGs do not stop it. Every handled branch must leave the
            // parser on its child's END_TAG, so that the following next() moves past that child.
            int depth = parser.getDepth();
            while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() > depth) {

                // TEXT, comments and END_TAGs of unhandled nested elements pass here without
                // effect.
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                name = parser.getName();

                // For an element written as <x/>, the parser reports START_TAG and then END_TAG.
                // nextTag moves onto that END_TAG, so no branch below runs and the element's
                // attributes are not read.
                if (parser.isEmptyElementTag()) {
                    log(decodeString(encodedStrings[157] + 1, 215, -encodedStrings[24]) + name);
                    parser.nextTag();
                    continue;
                }

                // Compared with the same name as the error check above. Inside this loop that
                // element is read as text into adVerification, and no exception is thrown.
                if (name.equals(decodeString(encodedStrings[243], 374, -encodedStrings[24]))) {

                    // Only the last element of this name inside the ad survives, since each one
                    // overwrites the field.
                    adVerification = readText(parser);
                    log(decodeString(-encodedStrings[233], 298, key & 0x79) + adVerification);
                } else if (name.equals(decodeString(encodedStrings[264] - 1, 347, key & 0x79))) {
                    // Attributes can only be read while the parser is on the START_TAG, so every
                    // branch reads them before readText moves it to the END_TAG.
                    adSystemVersion = parser.getAttributeValue(noNamespace, decodeString(encodedStrings[264], encodedStrings[318] - 1, -encodedStrings[154]));
                    // readText leaves the parser on this element's END_TAG, which the loop's
                    // next() steps past.
                    adSystem = readText(parser);
                    log(decodeString(encodedStrings[36], 307, 33) + adSystemVersion + decodeString(encodedStrings[264] - 1, 367, encodedStrings[14]) + adSystem);
                } else if (name.equals(decodeString(encodedStrings[264], 126, key & 0x79))) {

                    title = readText(parser);
                    log(decodeString(-encodedStrings[233], 103, 33) + title);
                } else if (name.equals(decodeString(encodedStrings[157] + 1, key & 0x3dd, -encodedStrings[4]))) {

                    description = readText(parser);
                    log(decodeString(encodedStrings[243] - 1, 143, -encodedStrings[4]) + description);
                } else if (name.equals(decodeString(-encodedStrings[233], key & 0x3f8, key & 0x79))) {

                    category = readText(parser);
                    log(decodeString(encodedStrings[17], encodedStrings[29], encodedStrings[29] & 0x21) + category);
                } else if (name.equals(decodeString(encodedStrings[243] - 1, -encodedStrings[45], encodedStrings[264]))) {

                    advertiser = readText(parser);
                    log(decodeString(encodedStrings[157], encodedStrings[157] << 1, encodedStrings[264]) + advertiser);
                } else if (name.equals(decodeString(encodedStrings[264], 354, -encodedStrings[233]))) {
                    // A fresh map each time, so a second tracking element discards the first one's
                    // values.
                    trackingEvents = new HashMap<>();

                    // Both attributes may be null. HashMap stores null values, so the keys are
                    // still present.
                    String trackId = parser.getAttributeValue(noNamespace, decodeString(encodedStrings[243], -encodedStrings[233], encodedStrings[33]));
                    String trackEvent = parser.getAttributeValue(noNamespace, decodeString(encodedStrings[264] - 1, key + 2, encodedStrings[44]));
                    String trackUrl = readText(parser);
                    // The keys are made by the same decodeString calls as the element and
                    // attribute names. Callers look entries up with those same names.
                    trackingEvents.put(decodeString(encodedStrings[243], -encodedStrings[233], encodedStrings[33]), trackId);
                    trackingEvents.put(decodeString(encodedStrings[264] - 1, key + 2, encodedStrings[44]), trackEvent);
                    trackingEvents.put(decodeString(encodedStrings[264], 354, -encodedStrings[233]), trackUrl);
                    log(decodeString(encodedStrings[264], -encodedStrings[58], encodedStrings[33]) + trackId + decodeString(encodedStrings[264], 292, encodedStrings[14]) + trackEvent + decodeString(encodedStrings[90], encodedStrings[90] + 3, encodedStrings[14]) + trackUrl);
                } else if (name.equals(decodeString(-encodedStrings[233], encodedStrings[151], encodedStrings[36]))) {
                    // Created on first use, which keeps extensions null for an ad with no
                    // extension element.
                    if (extensions == null) {
                        extensions = new ArrayList<>();
                    }
                    // One map per extension element, holding its id attribute and text under those
                    // same decoded names.
                    HashMap<String, String> extension = new HashMap<>();
                    String extId = parser.getAttributeValue(noNamespace, decodeString(encodedStrings[350], encodedStrings[350] + 4, encodedStrings[278] + 1));
                    String extensionText = readText(parser);
                    extension.put(decodeString(encodedStrings[350], encodedStrings[350] + 4, encodedStrings[278] + 1), extId);
                    extension.put(decodeString(-encodedStrings[233], encodedStrings[151], encodedStrings[36]), extensionText);
                    extensions.add(extension);
                    log(decodeString(encodedStrings[228] - 1, -encodedStrings[5], encodedStrings[36]) + extId + decodeString(encodedStrings[264], 148, encodedStrings[14]) + extensionText);
                } else if (name.equals(decodeString(encodedStrings[264] - 1, 228, -encodedStrings[92]))) {
                    // The wrapper's attribute chooses the path. Null falls through to the last
                    // case because both equality checks guard against null first.
                    String wrapperId = parser.getAttributeValue(noNamespace, decodeString(-encodedStrings[103], 225, 33));
                    log(decodeString(encodedStrings[243] - 1, encodedStrings[253], encodedStrings[253] + 4) + wrapperId);
                    // The constructor already created the map, so this only matters if that
                    // earlier assignment is removed.
                    if (companions == null) {
                        companions = new HashMap<>();
                    }

                    // For either of the two known ids, the wrapper is handed to CompanionAdParser
                    // and stored under that id. A second wrapper with the same id replaces the
                    // first.
                    if (wrapperId != null && wrapperId.equals(decodeString(encodedStrings[264], 154, encodedStrings[286]))) {
                        // CompanionAdParser steps into the wrapper's first child itself and
                        // returns on that child's END_TAG.
                        companions.put(decodeString(encodedStrings[264], 154, encodedStrings[286]), new XmlParser.CompanionAdParser(parser));
                        // Moves from the child's END_TAG to the wrapper's END_TAG when the child
                        // was the only one. If another child follows, it lands on that child's
                        // START_TAG instead, and the loop's next() steps past it without
                        // inspecting it.
                        parser.nextTag();

                    } else if (wrapperId != null && wrapperId.equals(decodeString(-encodedStrings[233], encodedStrings[0], encodedStrings[44]))) {
                        // Same handling as the branch above, but under the second id.
                        companions.put(decodeString(-encodedStrings[233], encodedStrings[0], encodedStrings[44]), new XmlParser.CompanionAdParser(parser));
                        parser.nextTag();

                    } else {
                        // Steps into the wrapper's first child. If the wrapper has no child, this
                        // lands on the wrapper's own END_TAG, whose name is not compared to the
                        // wanted child name. A wanted child after another one is met by the loop in
                        // its own branch below.
                        parser.nextTag();
                        name = parser.getName();
                        if (name != null && name.equals(decodeString(encodedStrings[243] - 1, 378, encodedStrings[228]))) {
                            companions.put(decodeString(encodedStrings[243], 336, -encodedStrings[154]), new XmlParser.Creative(parser));
                            // Creative returns on its own END_TAG, and this moves to the wrapper's
                            // END_TAG or to a next sibling's START_TAG, as after
                            // CompanionAdParser.
                            parser.nextTag();
                        }
                    }
                } else if (name.equals(decodeString(encodedStrings[243] - 1, 378, encodedStrings[228]))) {
                    // The wanted child of a wrapper whose first child is another element. Creative
                    // finishes on its own END_TAG, as the loop needs.
                    companions.put(decodeString(encodedStrings[243], 336, -encodedStrings[154]), new XmlParser.Creative(parser));
                }

            }
        } else {
            // Reached when the first child has neither expected name. The exception's message is a
            // fixed decoded string and does not include the name found.
            throw new InvalidVastXML(decodeString(encodedStrings[17], key & 0x79, encodedStrings[36]));
        }
    }

    /**
     * nextText requires the current event to be a START_TAG whose content is only text. Nested
     * elements make it throw XmlPullParserException, which escapes to the caller.
     */
    private static String readText(XmlPullParser parser) throws XmlPullParserException, IOException {
        String result = "";
        // The lock is on the parser instance, so these two calls are not interleaved with other
        // code that synchronizes on the same parser.
        synchronized (parser) {
            // Returns "" for an element with no text. On success the parser sits on the element's
            // END_TAG, which every caller's loop relies on.
            result = parser.nextText();
            // Moves on only when the parser is not already on an END_TAG after nextText.
            if (parser.getEventType() != XmlPullParser.END_TAG) {
                parser.nextTag();
            }
        }
        return result;
    }

    /**
     * Turns any attribute text into an int without throwing. For example, "320" gives 320, while
     * null, "", "12px" and "2147483648" (above int range) all give 0.
     */
    private static int parseIntSafe(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
        } catch (Exception e) {
        }
        // A value of 0 therefore cannot be told apart from a missing or unreadable attribute.
        return 0;
    }

    public final String getTitle() {
        return title;
    }

    public final List<HashMap<String, String>> getExtensions() {
        return extensions;
    }

    public final String getDescription() {
        return description;
    }

    public final String getCategory() {
        return category;
    }

    public final String getAdVerification() {
        return adVerification;
    }

    /**
     * Returns the parser's own map rather than a copy, so changes made by a caller are seen by
     * later getCreative calls.
     */
    public final HashMap<String, Object> getCompanions() {
        return companions;
    }

    /**
     * The ad's creative, stored in companions under the same key as the constructor puts it.
     */
    final Creative getCreative() {
        // Returns null when the ad held no creative. A value of another type under this key would
        // throw ClassCastException.
        return (Creative) companions.get(decodeString(encodedStrings[243], 336, -encodedStrings[154]));
    }

    /**
     * The icon parser of the ad's creative.
     */
    public final IconParser getIconParser() {
        // Requires a stored creative. When there is none, getCreative returns null and this call
        // throws NullPointerException. It returns null when the creative had no icon or its
        // IconParser failed.
        return getCreative().getIconParser();
    }

    // Rebuilds an obfuscated string from the encoded byte table.
    private static String decodeString(int lengthOffset, int index, int value) {
        // The first character is the value argument plus 32.
        value += 32;
        // The length comes from lengthOffset: 57 gives one character and 56 gives two. A
        // lengthOffset of 58 or more leads to an empty or negative-size array, and then this
        // method throws.
        int length = 58 - lengthOffset;
        // Together with the increment at the top of the loop, the first byte used is
        // encodedStrings[index + 5].
        index += 4;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos = 0;

        while (true) {
            index++;
            // The cast keeps only the low 8 bits of the running value.
            out[pos] = (byte) value;
            if (pos++ == last) {
                // The deprecated String(byte[], int) constructor builds each char from a byte with
                // high byte 0. intern() returns the canonical instance, but the comparisons still
                // use equals.
                return new String(out, 0).intern();
            }
            // Each following character is the previous one minus the next table byte, minus 1. For
            // a two-character call with value 0, the second char is 32 - encodedStrings[index + 5]
            // - 1.
            value = value - encodedStrings[index] - 1;
        }
    }

    /**
     * Extends IOException, so a catch of IOException also catches a document whose first child is
     * not recognised.
     */
    public static class InvalidVastXML extends IOException {

        public InvalidVastXML(String message) {
            super(message);
        }
    }

    /**
     * Carries the text and numeric code of an error first child. As an IOException, it is caught
     * by any IOException handler.
     */
    public static class VastException extends IOException {

        /**
         * Stays 0 unless the code text parses as an int.
         */
        private int errorCode;

        public VastException(String message, String code) {
            super(message);
            try {
                // For example, "405" stores 405, while "abc" or null leaves errorCode at 0 because
                // the NumberFormatException is swallowed.
                errorCode = Integer.parseInt(code);
            } catch (NumberFormatException e) {
            }
        }

        public int getCode() {
            return errorCode;
        }
    }

    /**
     * A static nested class that reads display settings from a JSON string. Unlike the inner
     * classes, it needs no enclosing XmlParser instance.
     */
    public static class AdParamsParser {

        private String adParams;
        private String videoPlayerBg;
        private String closeIcon;
        private String adType;
        private String trackUrl;
        /**
         * Defaults to true when the key is absent or JSON null.
         */
        private boolean sdkRedirect;
        private long delay;
        private int refreshTime;
        private int closeRefreshTime;
        private int clickRefreshTime;
        private int doubleClick;
        /**
         * Held in milliseconds: the JSON value is taken as whole seconds and multiplied by 1000.
         */
        private long closeDelay;
        private int tagTypeContentbar;
        private int tagTypeEndcard;
        private boolean addClose;
        private int contentBar;
        /**
         * This initializer and the next two are overwritten by the constructor, which repeats the
         * same defaults.
         */
        private int playerHeight = 180;
        private int contentBarHeight = 50;
        private int enableIframe = 0;
        /**
         * Read only by this class's decodeString. It is separate from the outer table, so the same
         * arguments decode differently here.
         */
        private static final byte[] encodedBytes = {95, 20, -123, -80, 1, -29, 11, -24, -2, -21, 10, -22, -10, -4, 0, -22, -11, 8, 0, -17, 56, 4, -66, 3, -10, -3, -24, 0, -3, -59, 22, 8, -6, -9, -42, 32, -6, -5, -23, -8, -9, -13, -20, 15, -29, 4, -51, 20, -5, -11, -8, 3, 3, -10, -3, -24, 0, -3, -59, 22, 8, -51, 20, -5, -11, -8, 3, 50, 3, -6, -62, -22, -8, 3, -22, 5, -20, 3, -20, -5, -17, 50, 6, -10, -5, -65, -6, 3, -24, 8, -26, 3, -3, 0, -17, -10, 0, -22, -8, 1, -16, -37, 20, 3, -26, 3, -17, 1, -8, -28, -3, -45, 35, -10, -3, -24, 0, -3, -27, -10, 8, 66, -5, -15, -4, -66, 0, -10, 0, 1, -8, -28, -3, -43, 32, -19, -10, -11, 8, -23, -22, -14, -8, 1, -54, 28, 61, -1, -66, -6, 7, -4, -18, -20, 6, -7, -3, -15, 3, -10, -11, -26, -7, -1, -21, 13, -12, -15};
        private static int key = 116;

        /**
         * When client is true, five regex replacements rewrite the raw text before it is parsed as
         * JSON. Each key is then read with isNull, which is true both for a missing key and for
         * JSON null, and falls back to a fixed default in that case. A present value of the wrong
         * type throws JSONException, which escapes here, through Creative, and out of the
         * XmlParser constructor.
         */
        public AdParamsParser(String adParams, boolean client) throws JSONException {
            // Creative passes true only when an attribute reads "true" in any case, so a missing
            // attribute skips these replacements.
            if (client) {
                // replaceAll treats its first argument as a regular expression and gives $ and \ a
                // special meaning in the replacement. The five calls run in order, each on the
                // previous result.
                adParams = adParams.replaceAll(decodeString(63, encodedBytes[6], -encodedBytes[3]), decodeString(-encodedBytes[101], encodedBytes[43], -encodedBytes[3]));
                adParams = adParams.replaceAll(decodeString(77, encodedBytes[10], -encodedBytes[3]), decodeString(-encodedBytes[101], encodedBytes[43], encodedBytes[43] | 64));
                adParams = adParams.replaceAll(decodeString(key + 1, encodedBytes[10], -encodedBytes[3]), decodeString(-encodedBytes[101], encodedBytes[43], key & 0x1df));
                adParams = adParams.replaceAll(decodeString(142, -encodedBytes[166], -encodedBytes[3]), decodeString(key & 0xb8, encodedBytes[43], key >>> 1));
                adParams = adParams.replaceAll(decodeString(-encodedBytes[100], -encodedBytes[166], -encodedBytes[3]), decodeString(key & 0xb8, encodedBytes[43], encodedBytes[20]));
            }

            // Throws JSONException when the text is not a JSON object, including empty text from
            // an empty element.
            JSONObject jsonObject = new JSONObject(adParams);

            // The field keeps null rather than "" when the key is missing.
            this.adType = jsonObject.isNull(decodeString(145, encodedBytes[10], -encodedBytes[9])) ? null
                    : jsonObject.getString(decodeString(145, encodedBytes[10], -encodedBytes[9]));
            // Defaults to 45 when absent. getInt also accepts a numeric string such as "30" and
            // throws JSONException for text that is not a number.
            this.refreshTime = jsonObject.isNull(decodeString(encodedBytes[121] + 1, encodedBytes[75], encodedBytes[21])) ? 45
                    : jsonObject.getInt(decodeString(encodedBytes[121] + 1, encodedBytes[75], encodedBytes[21]));
            this.closeRefreshTime = jsonObject.isNull(decodeString(150, encodedBytes[165], -encodedBytes[135])) ? 45
                    : jsonObject.getInt(decodeString(150, encodedBytes[165], -encodedBytes[135]));
            this.clickRefreshTime = jsonObject.isNull(decodeString(122, -encodedBytes[166], -encodedBytes[135])) ? 45
                    : jsonObject.getInt(decodeString(122, -encodedBytes[166], -encodedBytes[135]));
            this.sdkRedirect = jsonObject.isNull(decodeString(encodedBytes[14], encodedBytes[4], encodedBytes[165])) ? true
                    : jsonObject.getBoolean(decodeString(encodedBytes[14], encodedBytes[4], encodedBytes[165]));
            // Read as given with getLong, unlike closeDelay, and defaults to 500.
            this.delay = jsonObject.isNull(decodeString(-encodedBytes[141], encodedBytes[165], -encodedBytes[135])) ? 500L
                    : jsonObject.getLong(decodeString(-encodedBytes[141], encodedBytes[165], -encodedBytes[135]));
            this.doubleClick = jsonObject.isNull(decodeString(89, -encodedBytes[166], -encodedBytes[135])) ? 0
                    : jsonObject.getInt(decodeString(89, -encodedBytes[166], -encodedBytes[135]));
            // For example, a value of 3 gives 3000L. The default of 1000L is already in
            // milliseconds and is not multiplied. Multiplying by the long 1000L keeps large inputs
            // from overflowing int.
            this.closeDelay = jsonObject.isNull(decodeString(encodedBytes[112], encodedBytes[165], -encodedBytes[135])) ? 1000L
                    : jsonObject.getInt(decodeString(encodedBytes[112], encodedBytes[165], -encodedBytes[135])) * 1000L;
            this.addClose = jsonObject.isNull(decodeString(encodedBytes[145], encodedBytes[17], -encodedBytes[9])) ? true
                    : jsonObject.getBoolean(decodeString(encodedBytes[145], encodedBytes[17], -encodedBytes[9]));
            this.contentBar = jsonObject.isNull(decodeString(-encodedBytes[135], encodedBytes[82], -encodedBytes[135])) ? 0
                    : jsonObject.getInt(decodeString(-encodedBytes[135], encodedBytes[82], -encodedBytes[135]));
            // The parameter with the same name holds the whole raw JSON text, while this field
            // keeps only one string value from inside it.
            this.adParams = jsonObject.isNull(decodeString(82, encodedBytes[17], -encodedBytes[9])) ? null
                    : jsonObject.getString(decodeString(82, encodedBytes[17], -encodedBytes[9]));
            this.closeIcon = jsonObject.isNull(decodeString(152, encodedBytes[6], -encodedBytes[135])) ? null
                    : jsonObject.getString(decodeString(152, encodedBytes[6], -encodedBytes[135]));
            this.videoPlayerBg = jsonObject.isNull(decodeString(136, -encodedBytes[33], encodedBytes[14])) ? null
                    : jsonObject.getString(decodeString(136, -encodedBytes[33], encodedBytes[14]));
            this.tagTypeContentbar = jsonObject.isNull(decodeString(103, encodedBytes[4], encodedBytes[165])) ? 0
                    : jsonObject.getInt(decodeString(103, encodedBytes[4], encodedBytes[165]));
            this.tagTypeEndcard = jsonObject.isNull(decodeString(key | 9, encodedBytes[21], encodedBytes[165])) ? 0
                    : jsonObject.getInt(decodeString(key | 9, encodedBytes[21], encodedBytes[165]));
            // Defaults to 180, the same number as the field initializer.
            this.playerHeight = jsonObject.isNull(decodeString(-encodedBytes[101], encodedBytes[21], encodedBytes[82])) ? 180
                    : jsonObject.getInt(decodeString(-encodedBytes[101], encodedBytes[21], encodedBytes[82]));
            this.contentBarHeight = jsonObject.isNull(decodeString(key & 0xb8, encodedBytes[14], -encodedBytes[135])) ? 50
                    : jsonObject.getInt(decodeString(key & 0xb8, encodedBytes[14], -encodedBytes[135]));
            this.enableIframe = jsonObject.isNull(decodeString(92, encodedBytes[21], -encodedBytes[19])) ? 0
                    : jsonObject.getInt(decodeString(92, encodedBytes[21], -encodedBytes[19]));
            this.trackUrl = jsonObject.isNull(decodeString(156, encodedBytes[150], -encodedBytes[8])) ? null
                    : jsonObject.getString(decodeString(156, encodedBytes[150], -encodedBytes[8]));
        }

        public String getAdtype() {
            return adType;
        }

        public String getAdparams() {
            return adParams;
        }

        public boolean isSdkRedirect() {
            return sdkRedirect;
        }

        public String getVideoPlayerBG() {
            return videoPlayerBg;
        }

        public String getCicon() {
            return closeIcon;
        }

        /**
         * Taken as stored, with no unit conversion, unlike getCloseDelay.
         */
        public long getDelay() {
            return delay;
        }

        public int getRefreshTime() {
            return refreshTime;
        }

        public int getCloseRefreshTime() {
            return closeRefreshTime;
        }

        public int getClickRefreshTime() {
            return clickRefreshTime;
        }

        public int getDoubleClick() {
            return doubleClick;
        }

        /**
         * Milliseconds, converted from seconds in the constructor unless the default was used.
         */
        public long getCloseDelay() {
            return closeDelay;
        }

        public boolean isAddClose() {
            return addClose;
        }

        public int getContentBar() {
            return contentBar;
        }

        public int getTagTypeContentbar() {
            return tagTypeContentbar;
        }

        public int getTagTypeEndcard() {
            return tagTypeEndcard;
        }

        public int getPlayerHeight() {
            return playerHeight;
        }

        public int getContentBarHeight() {
            return contentBarHeight;
        }

        public int getEnableIframe() {
            return enableIframe;
        }

        public String getTrackUrl() {
            return trackUrl;
        }

        // Rebuilds an obfuscated string from the encoded byte table.
        private static String decodeString(int index, int lengthOffset, int value) {
            // The first character is 118 minus the value argument.
            value = 118 - value;
            index += 4;
            // Gives 16 - lengthOffset characters. Negative arguments, such as table bytes below
            // zero, give longer strings: -2 gives 18. lengthOffset must stay below 16.
            int length = 16 - lengthOffset;
            byte[] out = new byte[length];
            int pos = 0;

            while (true) {
                out[pos] = (byte) value;
                // The check comes after storing, so exactly length characters are written before
                // returning.
                if (++pos == length) {
                    return new String(out, 0).intern();
                }
                // Each further character adds the next table byte plus 9, starting at
                // encodedBytes[index + 4].
                value = value + encodedBytes[index] + 9;
                index++;
            }
        }
    }

    /**
     * An inner class, so it needs an enclosing XmlParser and uses the outer log, readText and
     * parseIntSafe. It reads one companion wrapper from the shared parser and ends on the END_TAG
     * of the wrapper's first child.
     */
    public class CompanionAdParser {

        /**
         * Null until a click-tracking element is found. As a HashSet it drops duplicate URLs and
         * keeps no document order.
         */
        private Set<String> companionClickTracking;
        private String companionClickThrough;
        private String iframeUrl;
        /**
         * Holds only the tracking texts. The event attribute read alongside them goes only to the
         * log.
         */
        private Set<String> trackingUrls;
        private String altText;
        private String staticUrl;
        private String creativeType;
        private String htmlUrl;
        private int width;
        private int height;
        /**
         * This class's own byte table, read only by its decodeString.
         */
        private static final byte[] encodedBytes = {80, -66, 49, -104, 10, -53, -35, 17, -21, 9, 4, 65, -87, 1, 4, 48, 24, -46, 5, -1, 74, -55, -31, 4, 48, 24, 13, -19, -3, 8, -7, 5, 69, -69, -14, 0, -5, 13, -15, 3, -8, -1, 76, -67, -5, -42, -5, -6, -7, 87, -86, 17, -8, 69, -75, -7, 76, -37, -46, 0, -5, 13, -15, 3, -8, -1, 76, -86, 0, 15, -4, -10, 0, -7, 5, 43, 24, -46, 0, -5, 13, -15, 3, -8, -1, 41, -43, 1, 4, -10, 21, -22, -12, 1, -8, 12, -3, -31, -14, 15, -14, 6, 67, -87, 1, 4, 48, 24, -45, -10, 30, -19, -21, 2, 1, -6, 0, -3, -14, -46, 0, -5, 13, -15, 3, -8, -1, 41, -43, 1, 4, -10, 21, -22, -12, 1, -8, 12, -3, 44, 24, -45, -10, 30, -19, -21, 2, 56, 24, 10, -87, 1, 4, 48, 24, -14, 5, -1, -8, -21, -16, 2, -8, 1, 13, -4, -46, 0, -5, 13, -15, 3, -8, -1, 41, -43, 1, 4, -10, 21, -32, 15, -4, -10, 0, -7, 5, -32, 15, -4, -10, 0, -7, 5, -19, 15, -11, -8, -17, 11, 2, -21, 9, -15, 15, 15, -39, 7, 9, 41, 24, -20, 3, -18, 10, 44, 24, 1, -46, 15, -14, 6, 17, -21, -16, 2, -8, 1, 13, -4, -17, 11, 2, -21, 9, -15, 15, 15, -39, 7, 9, 12, 3, -18, 10, 10, -74, 1, -6, 0, -3, -14, 56, 24, -32, 15, -4, -10, 0, -7, 5, 32, -51, 15, -11, -8, -1, -42, -5, -6, -7, 87, -86, 17, -8, 69, -75, -7, 76, -69, -17, 11, 2, -21, 9, -15, 15, 41, 24, -46, 0, -5, 13, -15, 3, -8, -1, 43, -37, -17, -46, 0, -5, 13, -15, 3, -8, -1, 41, -43, 1, 4, -10, 21, -32, 15, -4, -10, 0, -7, 5, 43, 24, -46, 0, -5, 13, -15, 3, -8, -1, -39, -7, 8, 3, -3, 67, -37, -46, 0, -5, 13, -15, 3, -8, -1, 76, -86, 0, 15, -4, -10, 0, -7, 5, 69, -71, -19, 15, -11, -8, 68, -35, 17, -21, 9, 4, 15, -21, -16, 2, -8, 1, 13, -4, -46, 0, -5, 13, -15, 3, -8, -1, 76, -54, -32, 15, -4, -10, 0, -7, 5, 69, -71, -19, 15, -11, -8, 56, 24};
        private static int key = 151;

        /**
         * Expects the parser on the wrapper's START_TAG and steps into its first child, which must
         * have the required name. Its loop stops at the first END_TAG it meets at any depth. An
         * unhandled child with text inside therefore ends the loop at that child's END_TAG, and
         * the XmlParser loop then walks what is left.
         */
        public CompanionAdParser(XmlPullParser parser) throws XmlPullParserException, IOException {
            log(decodeString(encodedBytes[361], encodedBytes[69], -encodedBytes[91]));
            // Unlike Creative, this constructor advances the parser itself, so callers pass it the
            // wrapper's START_TAG, not the child's.
            parser.nextTag();
            // A different first child throws XmlPullParserException, which is not caught in the
            // XmlParser constructor.
            parser.require(XmlPullParser.START_TAG, noNamespace, decodeString(key & 0x7f, encodedBytes[207], 285));

            while (parser.next() != XmlPullParser.END_TAG) {

                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();

                // Empty children are skipped with their attributes unread, as in the XmlParser
                // loop.
                if (parser.isEmptyElementTag()) {
                    log(decodeString(encodedBytes[16] + 1, -encodedBytes[213], 263) + name);
                    parser.nextTag();
                    continue;
                }

                if (name.equals(decodeString(key & 0x7f, encodedBytes[10], encodedBytes[10] | 0x13b))) {
                    // Missing or non-numeric sizes become 0 through parseIntSafe rather than
                    // throwing, unlike IconParser.
                    width = parseIntSafe(parser.getAttributeValue(noNamespace, decodeString(-encodedBytes[54], encodedBytes[35], encodedBytes[35] | 0xed)));
                    height = parseIntSafe(parser.getAttributeValue(noNamespace, decodeString(60, encodedBytes[13], 110)));

                    log(decodeString(encodedBytes[75], encodedBytes[113], encodedBytes[113] | 0xcd) + width + decodeString(encodedBytes[35], encodedBytes[18], 241) + height);

                    // Covers the children of the sized element. These are resources, click data
                    // and a tracking-event container. Children without a branch are walked into,
                    // and the loop ends on the sized element's own END_TAG.
                    int depth = parser.getDepth();
                    while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() > depth) {

                        if (parser.getEventType() != XmlPullParser.START_TAG) {
                            continue;
                        }
                        String childName = parser.getName();

                        if (parser.isEmptyElementTag()) {
                            log(decodeString(encodedBytes[16] + 1, -encodedBytes[213], 263) + childName);
                            parser.nextTag();
                            continue;
                        }

                        if (childName.equals(decodeString(28, encodedBytes[207], key))) {
                            htmlUrl = readText(parser);
                            log(decodeString(28, encodedBytes[18], encodedBytes[26]) + htmlUrl);
                        } else if (childName.equals(decodeString(encodedBytes[110] - 1, encodedBytes[9], 213))) {
                            iframeUrl = readText(parser);
                            log(decodeString(encodedBytes[110] - 1, encodedBytes[207], 93) + iframeUrl);
                        } else if (childName.equals(decodeString(-encodedBytes[206], encodedBytes[9], 358))) {
                            // The type attribute is read before readText, while the parser is
                            // still on the START_TAG.
                            creativeType = parser.getAttributeValue(noNamespace, decodeString(-encodedBytes[21], encodedBytes[207], 226));
                            staticUrl = readText(parser);
                            log(decodeString(-encodedBytes[21], encodedBytes[9], 194) + creativeType + decodeString(encodedBytes[35], encodedBytes[9], encodedBytes[35]) + staticUrl);
                        } else if (childName.equals(decodeString(encodedBytes[90], encodedBytes[113], -encodedBytes[3]))) {
                            altText = readText(parser);
                            log(decodeString(encodedBytes[90], encodedBytes[10], 137) + altText);
                        } else if (childName.equals(decodeString(key & 0x7f, -encodedBytes[160], encodedBytes[20] - 1))) {
                            companionClickThrough = readText(parser);
                            log(decodeString(key & 0x7f, -encodedBytes[213], -encodedBytes[213] | 0x61) + companionClickThrough);
                        } else if (childName.equals(decodeString(key & 0x7f, encodedBytes[7], 162))) {
                            // Each click-tracking text is added, and identical URLs collapse into
                            // one entry.
                            String url = readText(parser);
                            if (companionClickTracking == null) {
                                companionClickTracking = new HashSet<>();
                            }
                            companionClickTracking.add(url);
                            log(decodeString(key & 0x7f, -encodedBytes[27], 296) + url);
                        } else if (childName.equals(decodeString(encodedBytes[85] - 1, encodedBytes[9], 250))) {
                            // This loop also ends at the first END_TAG at any depth. Normally that
                            // is the container's own END_TAG, because each handled child is left
                            // on its END_TAG by readText and then stepped past.
                            log(decodeString(encodedBytes[110] - 1, encodedBytes[110] - 3, 327));

                            while (parser.next() != XmlPullParser.END_TAG) {

                                if (parser.getEventType() != XmlPullParser.START_TAG) {
                                    continue;
                                }
                                String eventName = parser.getName();

                                if (parser.isEmptyElementTag()) {
                                    log(decodeString(encodedBytes[16] + 1, encodedBytes[16] + 4, encodedBytes[85]) + eventName);
                                    parser.nextTag();
                                    continue;
                                }

                                // Children with other names are not read. If such a child has
                                // text, its END_TAG ends this loop early, and the depth loop above
                                // walks the remaining siblings.
                                if (eventName.equals(decodeString(encodedBytes[85] - 1, encodedBytes[39], encodedBytes[39] | 0xb4))) {
                                    if (trackingUrls == null) {
                                        trackingUrls = new HashSet<>();
                                    }
                                    // May be null. It is only logged, so URLs of different events
                                    // end up in one set.
                                    String event = parser.getAttributeValue(noNamespace, decodeString(encodedBytes[147] + 1, encodedBytes[35], encodedBytes[35] | 0xbe));
                                    String trackUrl = readText(parser);
                                    log(decodeString(key & 0x7f, encodedBytes[90], 371) + event + decodeString(encodedBytes[35], encodedBytes[113], key & 0x3f9) + trackUrl);
                                    trackingUrls.add(trackUrl);
                                }
                            }
                        }

                    }
                }

            }
        }

        public String getStaticUrl() {
            return staticUrl;
        }

        public String getCreativeType() {
            return creativeType;
        }

        public String getHtmlUrl() {
            return htmlUrl;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public String getAltText() {
            return altText;
        }

        public String getCompanionClickThrough() {
            return companionClickThrough;
        }

        public Set<String> getTrackingUrls() {
            return trackingUrls;
        }

        public Set<String> getCompanionClickTracking() {
            return companionClickTracking;
        }

        public String getIframeUrl() {
            return iframeUrl;
        }

        // Rebuilds an obfuscated string from the encoded byte table.
        private static String decodeString(int value, int lengthOffset, int index) {
            // The first character is the value argument plus 44.
            value += 44;
            index += 4;
            // Gives lengthOffset + 5 characters, so lengthOffset must be at least -4.
            int length = lengthOffset + 5;
            byte[] out = new byte[length];
            int last = length - 1;
            int pos = 0;

            while (true) {
                out[pos] = (byte) value;
                if (pos == last) {
                    return new String(out, 0).intern();
                }
                pos++;
                // Each further character subtracts the next table byte and 2, starting at
                // encodedBytes[index + 4].
                value = value - encodedBytes[index] - 2;
                index++;
            }
        }
    }

    /**
     * An inner class that reads one creative element. It uses the enclosing instance for getId,
     * log and readText, and its loop ends on the element's own END_TAG. It builds IconParser and
     * AdParamsParser along the way and collects durations, tracking events, clicks and media files
     * into fields that stay null when their elements are absent.
     */
    public class Creative {

        /**
         * Keyed by each media file's id attribute. Each value maps attribute names and the element
         * name to Strings, boxed Integers or Booleans.
         */
        private HashMap<String, HashMap<String, Object>> mediaFiles;
        /**
         * Maps an event attribute to the set of its tracking URLs. A missing attribute becomes the
         * null key, which HashMap accepts.
         */
        private HashMap<String, Set<String>> trackingEventMap;
        private AdParamsParser adParams;
        /**
         * Filled like videoClickTracking, but from the custom-click elements, and kept in a
         * separate list.
         */
        private List<HashMap<String, String>> videoCustomClickTracking;
        private List<HashMap<String, String>> videoClickTracking;
        /**
         * Kept as the raw element text and not parsed into a number.
         */
        private String duration;
        private String videoClickThrough;
        /**
         * The attribute text as written, unparsed. It stays null when adLinearSkipable is false.
         */
        private String skipOffset;
        private boolean adLinearSkipable;
        /**
         * Stays null when there is no icon element or IconParser threw.
         */
        private XmlParser.IconParser iconParser;
        private static final byte[] encodedBytes = {84, -45, -55, 58, 5, -9, -11, -11, -1, -39, 41, -11, 12, -11, 1, -1, 41, -3, -6, 8, -23, 20, 10, -3, 6, -14, 1, 35, -20, 17, 17, -17, 12, -8, 15, -15, 13, 1, -5, -12, 84, 5, -9, -11, -43, -26, 24, -1, 5, -8, -27, 35, 3, -7, 14, -3, 4, -2, 1, 12, -12, 66, 7, 11, -2, -17, 19, -15, -43, -26, -12, 85, -3, -6, -50, -26, -8, -2, 7, -1, -9, 0, 13, -14, 15, 47, -13, -4, 19, -11, 13, -17, -69, 46, 19, 12, -8, -43, -26, -12, 8, 5, 6, -19, 8, 5, -45, 50, -3, -11, -2, 17, -34, 15, 19, -11, 6, 30, -17, 2, 8, -2, 5, -7, 5, 5, -10, -5, 1, -69, 84, -2, -17, 2, 8, -2, 5, -7, -71, 69, 17, -17, 9, 6, -70, 40, 3, 4, 5, -89, 84, -19, 6, -71, 73, 5, -78, 84, -2, -17, 2, 8, -2, 5, -7, -45, -26, 17, -17, 9, 6, 24, -1, 5, -8, -27, 35, 3, -7, 19, -5, 1, 10, -79, 35, 50, -2, 1, -5, -2, -77, 67, 9, -3, -6, 8, -75, 84, -2, -17, 2, 8, -2, 5, -7, -71, 41, -5, -10, -26, -12, 77, -12, 23, -54, 39, 11, -2, -17, 19, -15, -43, -26, -12, 65, 15, -7, -35, 44, -17, 12, -8, 10, 8, -5, -7, -49, -26, 30, -17, 2, 8, -2, 5, -7, -71, 69, 17, -17, 9, 6, -58, -26, -12, 77, -4, 5, -44, 39, 11, -2, -17, 19, -15, -43, -26, -14, -5, 16, -12, 15, -7, -35, 44, -17, 12, -8, 18, -8, 3, -7, -12, 53, -3, -9, -15, -26, 17, 17, 1, -10, 5, -7, -71, 73, -6, 12, -1, -78, 70, -5, 8, 3, -7, -1, -42, -26, -16, -2, 11, -11, 1, 10, -7, -4, 5, -44, 39, 11, -2, -17, 19, -15, -12, 72, -3, 4, -2, 1, 12, -58, -26, -12, 23, -54, 39, 11, -2, -17, 19, -15, 7, 11, -2, -17, 19, -15, -12, 83, -16, -2, 11, -11, 1, 10, -7, -43, -26, -12, 65, 18, -3, -11, -2, 17, -84, 82, -17, 19, -11, 6, -53, -26, 50, -2, 1, -5, -2, -42, 41, -3, -6, 8, 41, -3, -6, 8, -23, 30, -17, 2, 8, -2, 5, -7, 30, -17, 2, 8, -2, 5, -7, -34, 49, -17, 9, 6, -1, -12, 88, -11, -1, -39, 41, -11, 12, -11, 1, -1, -42, -26, 40, 3, 4, 5, -89, 84, -19, 6, -71, 73, 5, -78, 67, 15, -13, -4, 19, -11, 13, -17, -43, -26, 24, -1, 5, -8, -65, 73, -5, -42, -26, 49, -3, -17, 19, -11, 6, -1, -12, 87, -14, -5, 16, -12, -46, -26, 12, -11, 1, -2, 19, -5, 1, 10, -79, 67, 9, -3, -6, 8, -75, 84, -12, 10, -3, 6, -14, 1, -72, 85, -3, -6, -50, -26, -12, 67, 12, -11, 1, -2, -41, -26, 26, 12, -1, 5, 35, -20, 17, 17, -17, 12, -8, 15, -15, 13, 1, -57, -26, -12, 68, 1, 7, -3, 13, -17, 13, 7, -63, -26, 17, 17, 1, -10, 5, -7, -71, 35, 47, -13, -4, 19, -11, 13, -17, -69, 68, -3, 19, -19, 40, 3, 4, 5, -89, 84, -19, 6, -71, 73, 5, -78, 77, -8, -1, 5, -8, -39, -26, 1, 7, -3, 13, -17, 13, 7, 49, -3, -17, 19, -11, 6, -1, -52, -26, 29, 5, -9, -4, 17, 35, -17, 24, -2, 7, -15, 1, 10, -7, -43, -26, -12, 51, 24, -2, 7, -80, 79, -9, 0, 13, -14, 15, -58, -26, 19, -5, 1, 10, -44, 41, -3, -6, 8, 8, 19, -5, 1, 10, -79, 67, 9, -3, -6, 8, -75, 84, -2, -17, 2, 8, -2, 5, -7, -71, 41, -5, -10, -26};
        private static int key = 225;

        /**
         * Unlike the other parsers, this expects the parser already on this element's START_TAG
         * and does not call nextTag first. Exceptions from AdParamsParser and readText escape, but
         * IconParser failures are caught and logged.
         */
        public Creative(XmlPullParser parser) throws XmlPullParserException, Exception, Throwable {
            log(decodeString(encodedBytes[66], 526, encodedBytes[27] + 1));
            // Checks that the current event is this element's START_TAG. A mismatch throws
            // XmlPullParserException.
            parser.require(XmlPullParser.START_TAG, noNamespace, decodeString(encodedBytes[56], encodedBytes[56] | 0x241, key & 0x38));

            String skipOffsetText = parser.getAttributeValue(noNamespace, decodeString(encodedBytes[19], -encodedBytes[138], -encodedBytes[138]));
            // An empty attribute counts as absent. For example, "" gives false and any other text
            // gives true, with the text stored.
            if (skipOffsetText == null || skipOffsetText.isEmpty()) {
                adLinearSkipable = false;
                log(decodeString(encodedBytes[22], encodedBytes[22] | 0x240, encodedBytes[21] + 1) + adLinearSkipable);
            } else {
                adLinearSkipable = true;
                skipOffset = skipOffsetText;
                log(decodeString(encodedBytes[22], encodedBytes[22] | 0x240, encodedBytes[21] + 1) + adLinearSkipable + decodeString(encodedBytes[36], 597, encodedBytes[81]) + skipOffset);
            }

            // Ends on this element's own END_TAG. Children without a branch are walked into.
            int depth = parser.getDepth();
            while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() > depth) {

                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();

                // Logs every START_TAG met inside the element, including ones that no branch
                // handles.
                log(decodeString(encodedBytes[36], -encodedBytes[607], encodedBytes[213]) + name);

                if (parser.isEmptyElementTag()) {
                    log(decodeString(encodedBytes[21] + 1, 416, encodedBytes[503] - 1) + name);
                    parser.nextTag();
                    continue;
                }

                // The IconParser is built here and then the parser steps to the next tag.
                if (name.equals(decodeString(encodedBytes[52], 498, encodedBytes[586]))) {
                    // The catch covers Exception, so a NumberFormatException from an icon's size
                    // is logged and does not stop the creative.
                    try {
                        // When several icon elements appear, the last successful one is kept.
                        this.iconParser = new XmlParser.IconParser(parser);
                    } catch (Exception e) {
                        AdLog.warning(decodeString(encodedBytes[66], 282, encodedBytes[27] + 1) + e.getMessage());
                    }
                    // After a successful IconParser this steps from the inner element's END_TAG to
                    // the icon wrapper's END_TAG or a next inner element, after a failed one into
                    // the inner element. The loop walks past what is left of either.
                    parser.nextTag();
                } else if (name.equals(decodeString(encodedBytes[24], encodedBytes[24] | 0x1b9, encodedBytes[46]))) {
                    // A later element of the same name overwrites this value.
                    duration = readText(parser);
                    log(decodeString(encodedBytes[19], encodedBytes[19] | 0x234, encodedBytes[46]) + duration);
                } else if (name.equals(decodeString(encodedBytes[12], 390, encodedBytes[145]))) {
                    log(decodeString(encodedBytes[21], encodedBytes[21] | 0x63, 61));

                    // Stops at the first END_TAG met at any depth, which is normally the
                    // container's own END_TAG once each handled child has been consumed by
                    // readText.
                    while (parser.next() != XmlPullParser.END_TAG) {

                        if (parser.getEventType() != XmlPullParser.START_TAG) {
                            continue;
                        }

                        String eventName = parser.getName();

                        if (parser.isEmptyElementTag()) {
                            log(decodeString(encodedBytes[21] + 1, 140, encodedBytes[503] - 1) + eventName);
                            parser.nextTag();
                            continue;
                        }

                        if (eventName.equals(decodeString(encodedBytes[24], key >>> 1, encodedBytes[145]))) {
                            if (trackingEventMap == null) {
                                trackingEventMap = new HashMap<>();
                            }
                            // Read before readText, while still on the START_TAG.
                            String event = parser.getAttributeValue(noNamespace, decodeString(encodedBytes[52], 162, -encodedBytes[518]));
                            String trackUrl = readText(parser);
                            log(decodeString(encodedBytes[54], key | 8, encodedBytes[145]) + event + decodeString(encodedBytes[4], encodedBytes[224], encodedBytes[81]) + trackUrl);
                            // Groups URLs by event. For example, two elements for one event with
                            // different URLs give one set of two, and the same URL twice gives one
                            // entry.
                            if (trackingEventMap.containsKey(event)) {
                                trackingEventMap.get(event).add(trackUrl);
                            } else {
                                Set<String> urls = new HashSet<>();
                                urls.add(trackUrl);
                                trackingEventMap.put(event, urls);
                            }
                        }

                    }
                } else if (name.equals(decodeString(encodedBytes[22], encodedBytes[213] - 1, encodedBytes[213] - 2))) {
                    // Boolean.parseBoolean is true only for "true", ignoring case. A missing
                    // attribute gives false, so the replacements in AdParamsParser are skipped.
                    boolean dynamic = Boolean.parseBoolean(parser.getAttributeValue(noNamespace, decodeString(encodedBytes[19], encodedBytes[119], encodedBytes[211] - 1)));
                    // The element's text is the JSON handed to AdParamsParser.
                    String data = readText(parser);
                    // A JSONException from AdParamsParser is not caught here and aborts the whole
                    // parse.
                    adParams = new AdParamsParser(data, dynamic);
                    log(decodeString(encodedBytes[12], 502, encodedBytes[21] + 1) + data + decodeString(encodedBytes[12], 403, encodedBytes[81]) + dynamic);
                } else if (name.equals(decodeString(encodedBytes[142], 611, -encodedBytes[305]))) {

                    // Like the tracking loop, this ends at the first END_TAG met at any depth.
                    while (parser.next() != XmlPullParser.END_TAG) {

                        if (parser.getEventType() != XmlPullParser.START_TAG) {
                            continue;
                        }
                        String childName = parser.getName();

                        if (parser.isEmptyElementTag()) {
                            log(decodeString(encodedBytes[21] + 1, 416, encodedBytes[503] - 1) + childName);
                            parser.nextTag();
                            continue;
                        }

                        // Each element of this name overwrites the previous click-through.
                        if (childName.equals(decodeString(encodedBytes[22], encodedBytes[63], encodedBytes[213]))) {
                            videoClickThrough = readText(parser);
                            log(decodeString(encodedBytes[213], 466, -encodedBytes[305]) + videoClickThrough);
                        } else if (childName.equals(decodeString(encodedBytes[63], 378, encodedBytes[213]))) {
                            // One map per element, appended in document order. The keys are the
                            // decoded attribute and element names.
                            HashMap<String, String> clickTracking = new HashMap<>();
                            String id = parser.getAttributeValue(noNamespace, decodeString(encodedBytes[81], encodedBytes[81] | 0x21, (encodedBytes[81] | 0x21) | 0x1c));
                            String clickUrl = readText(parser);
                            clickTracking.put(decodeString(encodedBytes[81], encodedBytes[81] | 0x21, (encodedBytes[81] | 0x21) | 0x1c), id);
                            clickTracking.put(decodeString(encodedBytes[63], 378, encodedBytes[213]), clickUrl);
                            // Created on first use, so the getter returns null when there are
                            // none.
                            if (videoClickTracking == null) {
                                videoClickTracking = new ArrayList<>();
                            }
                            videoClickTracking.add(clickTracking);
                            log(decodeString(encodedBytes[213], 621, -encodedBytes[305]) + id + decodeString(encodedBytes[4], encodedBytes[224], encodedBytes[81]) + clickUrl);
                        } else if (childName.equals(decodeString(encodedBytes[142], 368, encodedBytes[213]))) {
                            HashMap<String, String> clickTracking = new HashMap<>();
                            String id = parser.getAttributeValue(noNamespace, decodeString(encodedBytes[81], encodedBytes[81] | 0x21, (encodedBytes[81] | 0x21) | 0x1c));
                            String clickUrl = readText(parser);
                            clickTracking.put(decodeString(encodedBytes[81], encodedBytes[81] | 0x21, (encodedBytes[81] | 0x21) | 0x1c), id);
                            clickTracking.put(decodeString(encodedBytes[142], 368, encodedBytes[213]), clickUrl);
                            if (videoCustomClickTracking == null) {
                                videoCustomClickTracking = new ArrayList<>();
                            }
                            videoCustomClickTracking.add(clickTracking);
                            log(decodeString(encodedBytes[117], 174, -encodedBytes[305]) + id + decodeString(encodedBytes[4], encodedBytes[224], encodedBytes[81]) + clickUrl);
                        }

                    }
                } else if (name.equals(decodeString(encodedBytes[19], encodedBytes[10], encodedBytes[10] & 0xf7))) {

                    // Ends at the first END_TAG at any depth. Each media file is left on its
                    // END_TAG by readText, so the loop normally runs to the container's END_TAG.
                    while (parser.next() != XmlPullParser.END_TAG) {

                        if (parser.getEventType() != XmlPullParser.START_TAG) {
                            continue;
                        }

                        String childName = parser.getName();

                        if (parser.isEmptyElementTag()) {
                            log(decodeString(encodedBytes[277], 546, encodedBytes[503] - 1) + childName);
                            parser.nextTag();
                            continue;
                        }

                        // All attributes are read first, because readText moves the parser off the
                        // START_TAG.
                        if (childName.equals(decodeString(encodedBytes[62], 166, key & 0x3f))) {
                            String deliveryType = parser.getAttributeValue(noNamespace, decodeString(encodedBytes[81], encodedBytes[81] | 0x21, (encodedBytes[81] | 0x21) | 0x1c));
                            String url = parser.getAttributeValue(noNamespace, decodeString(encodedBytes[24], 565, key >>> 2));
                            String mediaId = parser.getAttributeValue(noNamespace, decodeString(encodedBytes[119], encodedBytes[8], encodedBytes[324]));
                            String widthS = parser.getAttributeValue(noNamespace, decodeString(encodedBytes[4], 336, -encodedBytes[214]));
                            String heightS = parser.getAttributeValue(noNamespace, decodeString(encodedBytes[52], 261, -encodedBytes[196]));
                            String bitrateS = parser.getAttributeValue(noNamespace, decodeString(encodedBytes[56], encodedBytes[107], 60));
                            String scalableS = parser.getAttributeValue(noNamespace, decodeString(encodedBytes[24], encodedBytes[24] | 0x128, -encodedBytes[138]));
                            String maintainS = parser.getAttributeValue(noNamespace, decodeString(encodedBytes[29], 94, encodedBytes[224]));
                            String codec = parser.getAttributeValue(noNamespace, decodeString(encodedBytes[22], 265, encodedBytes[282]));
                            String apiFramework = parser.getAttributeValue(noNamespace, decodeString(encodedBytes[52], 462, -encodedBytes[2]));
                            String minBitrateS = parser.getAttributeValue(noNamespace, decodeString(encodedBytes[19], 327, encodedBytes[224]));
                            String maxBitrateS = parser.getAttributeValue(noNamespace, decodeString(encodedBytes[19], 309, encodedBytes[224]));

                            // The element's text is read separately from the address attribute
                            // above.
                            String mediaUrl = readText(parser);
                            // Size and bitrate attributes that are missing or unreadable become 0
                            // through parseIntSafe.
                            int width = parseIntSafe(widthS);
                            int height = parseIntSafe(heightS);
                            int bitrate = parseIntSafe(bitrateS);
                            // Booleans default to false when missing, because parseBoolean(null)
                            // is false.
                            boolean scalable = Boolean.parseBoolean(scalableS);
                            boolean maintainAR = Boolean.parseBoolean(maintainS);
                            int minBitrate = parseIntSafe(minBitrateS);
                            int maxBitrate = parseIntSafe(maxBitrateS);
                            log(decodeString(encodedBytes[19], 438, key & 0x3f) + deliveryType
                                    + decodeString(encodedBytes[22], 515, encodedBytes[81]) + url
                                    + decodeString(encodedBytes[24], -encodedBytes[112], encodedBytes[81]) + mediaId
                                    + decodeString(encodedBytes[142], -encodedBytes[2], encodedBytes[81]) + width
                                    + decodeString(encodedBytes[62], 454, encodedBytes[81]) + height
                                    + decodeString(encodedBytes[19], encodedBytes[19] | 0x136, encodedBytes[81]) + bitrate
                                    + decodeString(encodedBytes[22], 342, encodedBytes[81]) + scalable
                                    + decodeString(encodedBytes[54], 353, encodedBytes[81]) + maintainAR
                                    + decodeString(encodedBytes[54], 218, encodedBytes[81]) + codec
                                    + decodeString(encodedBytes[62], 490, encodedBytes[81]) + apiFramework
                                    + decodeString(encodedBytes[12], encodedBytes[12] | 0xc1, encodedBytes[81]) + minBitrate
                                    + decodeString(encodedBytes[12], 248, encodedBytes[81]) + maxBitrate
                                    + decodeString(encodedBytes[4], 276, encodedBytes[81]) + mediaUrl);

                            // Values are boxed into the map as Integer, Boolean or String, keyed
                            // by the same decoded names used to read them.
                            HashMap<String, Object> media = new HashMap<>();
                            media.put(decodeString(encodedBytes[81], encodedBytes[81] | 0x21, (encodedBytes[81] | 0x21) | 0x1c), deliveryType);
                            media.put(decodeString(encodedBytes[24], 565, key >>> 2), url);
                            media.put(decodeString(encodedBytes[119], encodedBytes[8], encodedBytes[324]), mediaId);
                            media.put(decodeString(encodedBytes[4], 336, -encodedBytes[214]), width);
                            media.put(decodeString(encodedBytes[52], 261, -encodedBytes[196]), height);
                            media.put(decodeString(encodedBytes[56], encodedBytes[107], 60), bitrate);
                            media.put(decodeString(encodedBytes[24], encodedBytes[24] | 0x128, -encodedBytes[138]), scalable);
                            media.put(decodeString(encodedBytes[29], 94, encodedBytes[224]), maintainAR);
                            media.put(decodeString(encodedBytes[22], 265, encodedBytes[282]), codec);
                            media.put(decodeString(encodedBytes[52], 462, -encodedBytes[2]), apiFramework);
                            media.put(decodeString(encodedBytes[19], 327, encodedBytes[224]), minBitrate);
                            media.put(decodeString(encodedBytes[19], 309, encodedBytes[224]), maxBitrate);
                            // The element text goes under the element name as its key, separate
                            // from the url attribute read above.
                            media.put(decodeString(encodedBytes[62], 166, key & 0x3f), mediaUrl);
                            // Created on first use, so mediaFiles is null when no media file was
                            // parsed.
                            if (mediaFiles == null) {
                                mediaFiles = new HashMap<>();
                            }
                            // Files share a key when their ids are equal, or are all null, and the
                            // later file then replaces the earlier one. For example, two files
                            // with id "a" leave only the second.
                            mediaFiles.put(mediaId, media);

                        }

                    }
                }
            }
        }

        public boolean isAdLinearSkipable() {
            return adLinearSkipable;
        }

        public String getSkipOffSet() {
            return skipOffset;
        }

        /**
         * Returns the enclosing XmlParser's id, not a value read by this class.
         */
        public String getId() {
            return vastId;
        }

        public XmlParser.IconParser getIconParser() {
            return iconParser;
        }

        public String getDuration() {
            return duration;
        }

        /**
         * The live map, not a copy.
         */
        public HashMap<String, Set<String>> getTrackingEventMap() {
            return trackingEventMap;
        }

        public AdParamsParser getAdParams() {
            return adParams;
        }

        public String getVideoClickThrough() {
            return videoClickThrough;
        }

        public List<HashMap<String, String>> getVideoClickTracking() {
            return videoClickTracking;
        }

        public List<HashMap<String, String>> getVideoCustomClickTracking() {
            return videoCustomClickTracking;
        }

        public HashMap<String, HashMap<String, Object>> getMediaFiles() {
            return mediaFiles;
        }

        /**
         * The address of one media file, kept under the element name as the constructor puts it;
         * null when there is none.
         */
        String getMediaUrl() {
            // mediaFiles must be non-null. With no media file, values() is called on null and
            // throws NullPointerException.
            for (HashMap<String, Object> media : mediaFiles.values()) {
                // Returns on the first pass. With several files it gives whichever entry HashMap
                // iteration yields first, which need not be the first in the document.
                return (String) media.get(decodeString(encodedBytes[62], 166, key & 0x3f));
            }
            return null;
        }

        /**
         * The click tracking addresses, kept under the element name as the constructor puts them;
         * null when there are none.
         */
        List<String> getVideoClickTrackingUrls() {
            if (videoClickTracking == null) {
                return null;
            }
            // One entry per tracking map, in document order. Duplicate URLs are kept, unlike the
            // sets used elsewhere.
            List<String> urls = new ArrayList<>();
            for (HashMap<String, String> tracking : videoClickTracking) {
                urls.add(tracking.get(decodeString(encodedBytes[63], 378, encodedBytes[213])));
            }
            return urls;
        }

        // Rebuilds an obfuscated string from the encoded byte table.
        private static String decodeString(int lengthOffset, int index, int value) {
            // Combined with the increment before each read, the first byte added is
            // encodedBytes[index + 5].
            index += 4;
            value += 44;
            // Gives lengthOffset + 2 characters, so lengthOffset must be at least -1.
            int length = lengthOffset + 2;
            byte[] out = new byte[length];
            int last = length - 1;
            int pos = 0;

            while (true) {
                out[pos] = (byte) value;
                if (pos == last) {
                    return new String(out, 0).intern();
                }
                index++;
                // Each further character adds the next table byte with no extra constant, unlike
                // the other decoders.
                value += encodedBytes[index];
                pos++;
            }
        }
    }

    /**
     * An inner class that reads one icon wrapper from the shared parser. It steps into the
     * wrapper's first child, reads that child's attributes, and walks its children for resources,
     * clicks and view tracking. It is built only by Creative, which catches its failures.
     */
    public class IconParser {

        private String iconClickThrough;
        /**
         * Null until a view-tracking element is read. As a HashSet it drops duplicate URLs.
         */
        private Set<String> iconViewTracking;
        private Set<String> iconClickTracking;
        private String apiFramework;
        private String xPosition;
        private String yPosition;
        private String duration;
        private String offset;
        private String staticUrl;
        private String creativeType;
        private String htmlUrl;
        private String iframeUrl;
        /**
         * Parsed with Integer.parseInt, so unlike the companion sizes there is no 0 fallback.
         */
        private int width;
        private int height;
        private String program;
        private static final byte[] encodedBytes = {81, 23, -122, 25, 41, -31, -4, 10, -11, 11, -6, 1, 12, -80, -2, 3, 8, -11, 17, -12, 51, 26, -44, 7, 1, 76, -53, -29, 6, 50, 26, -2, 3, 8, -11, 17, -12, 3, -4, 2, -1, -12, 12, -51, -33, 19, -19, 11, 6, 67, -82, 13, -14, 57, 26, -40, -3, -4, -5, 89, -84, 19, -6, 71, -73, -5, 78, -73, 6, -12, 1, 52, 26, -26, -12, 1, 43, -41, 3, 6, -8, 23, -30, 17, -2, -8, 2, -5, 7, 45, 26, -12, 7, 1, -6, -19, -14, 4, -6, 3, 15, -2, 40, -31, -4, 10, -11, 11, -6, 1, -26, -12, 1, 43, -41, 3, 6, -8, 23, -20, -10, 3, -6, 14, -1, -26, -12, 1, 78, -78, 13, -12, 8, 43, 26, 12, -65, -15, 7, 35, -44, 17, -12, 8, -18, 8, -3, 7, 49, -26, -12, 1, 24, -19, 4, -18, 35, -30, 17, -2, -8, 2, -5, 7, 45, 26, 6, -12, 1, 20, 26, -87, 14, 5, -16, 12, 46, 26, 3, -44, 17, -12, 8, 19, -19, -14, 4, -6, 3, 15, -2, -15, 13, 4, -19, 11, -13, 17, 17, -37, 9, 11, -26, -12, 1, 24, -19, 4, -18, 35, -30, 17, -2, -8, 2, -5, 7, 14, 5, -16, 12, -15, 7, 35, -44, 17, -12, 8, -18, 8, -3, 7, -17, -17, -1, 10, -5, 7, 71, -73, 6, -12, 1, 78, -84, 19, -6, 12, -72, 3, -4, 2, -1, -12, 58, 26, -26, -12, 1, 43, -41, 3, 6, -8, -8, 12, -79, 9, 0, -13, 14, -15, 58, 12, -88, 40, -31, -4, 10, -11, 11, -6, 1, 52, 26, 9, 0, -13, 14, -15, -40, -3, -4, -5, 89, -84, 19, -6, 71, -73, -5, 78, -73, 6, -12, 1, 11, -9, 3, 6, -8, 49, 26, -26, -12, 1, 43, -41, 3, 6, -8, 23, -30, 17, -2, -8, 2, -5, 7, -26, -12, 1, -26, -12, 1, 78, -67, -9, 3, 6, -8, 75, -84, 12, -10, 3, -6, 14, -1, 46, 26, -17, 3, 17, -19, 11, -6, 1, -33, 19, -19, 11, 6, 17, -19, -14, 4, -6, 3, 15, -2, -26, -12, 1, 78, -67, -9, 3, 6, -8, 49, 26, 12, -68, -17, 3, 17, -19, 11, -6, 1, 52, -47, 13, 4, -19, 11, -13, 17, 69, -84, -5, 9, 11, 43};
        private static int key = 173;

        /**
         * The loop ends at the first END_TAG at any depth. That is normally this inner element's
         * END_TAG, and Creative's nextTag then moves on from there.
         */
        public IconParser(XmlPullParser parser) throws XmlPullParserException, IOException {

            log(decodeString(228, encodedBytes[12], encodedBytes[4]));
            // Moves from the icon wrapper's START_TAG to its first child, which require then
            // checks.
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, noNamespace, decodeString(325, encodedBytes[268], encodedBytes[268] | 0x30));
            // A missing or non-numeric attribute throws NumberFormatException, which leaves this
            // object unbuilt. Creative catches it and keeps iconParser unset.
            width = Integer.parseInt(parser.getAttributeValue(noNamespace, decodeString(213, encodedBytes[11], encodedBytes[39])));
            height = Integer.parseInt(parser.getAttributeValue(noNamespace, decodeString(-encodedBytes[44], encodedBytes[39], encodedBytes[18])));
            // The remaining attributes are stored as raw text, or null when absent.
            program = parser.getAttributeValue(noNamespace, decodeString(encodedBytes[21] + 1, encodedBytes[15], encodedBytes[200]));
            xPosition = parser.getAttributeValue(noNamespace, decodeString(98, encodedBytes[173], encodedBytes[11]));
            yPosition = parser.getAttributeValue(noNamespace, decodeString(encodedBytes[268], encodedBytes[173], encodedBytes[268]));
            duration = parser.getAttributeValue(noNamespace, decodeString(347, encodedBytes[97], encodedBytes[97] | 0x11));
            apiFramework = parser.getAttributeValue(noNamespace, decodeString(217, encodedBytes[16], encodedBytes[152]));
            offset = parser.getAttributeValue(noNamespace, decodeString(281, encodedBytes[39], encodedBytes[7]));

            log(decodeString(162, encodedBytes[200], encodedBytes[148] - 1) + width
                    + decodeString(243, encodedBytes[28], encodedBytes[66] - 1) + height
                    + decodeString(encodedBytes[16], encodedBytes[23], encodedBytes[66] - 1) + program
                    + decodeString(269, encodedBytes[200], encodedBytes[200] | 0x44) + xPosition
                    + decodeString(378, encodedBytes[23], encodedBytes[66] - 1) + duration
                    + decodeString(131, encodedBytes[9], encodedBytes[66] - 1) + apiFramework
                    + decodeString(261, encodedBytes[173], encodedBytes[173] | 0x48) + offset);

            // Any unhandled child with text ends this loop at that child's END_TAG, and Creative's
            // loop walks what remains.
            while (parser.next() != XmlPullParser.END_TAG) {

                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                log(decodeString(121, encodedBytes[23], encodedBytes[148] - 1) + name);
                // Empty children are stepped over onto their END_TAG with their attributes unread.
                if (parser.isEmptyElementTag()) {
                    log(decodeString(encodedBytes[20], encodedBytes[100], encodedBytes[71]) + name);
                    parser.nextTag();
                    continue;
                }

                // The type attribute is read before readText moves off the START_TAG.
                if (name.equals(decodeString(354, encodedBytes[7], 38))) {
                    creativeType = parser.getAttributeValue(noNamespace, decodeString(187, encodedBytes[16], encodedBytes[1] - 1));
                    staticUrl = readText(parser);
                    log(decodeString(388, encodedBytes[7], 54) + creativeType + decodeString(38, encodedBytes[7], encodedBytes[66] - 1) + staticUrl);
                } else if (name.equals(decodeString(-encodedBytes[171], encodedBytes[16], encodedBytes[148]))) {
                    htmlUrl = readText(parser);
                    log(decodeString(-encodedBytes[144], encodedBytes[28], encodedBytes[148]) + htmlUrl);
                } else if (name.equals(decodeString(key + 1, encodedBytes[7], encodedBytes[148] - 1))) {
                    // A later element of the same name overwrites this value.
                    iframeUrl = readText(parser);
                } else if (name.equals(decodeString(252, encodedBytes[28], encodedBytes[148] - 1))) {

                    // Covers the children of the clicks container. Children without a branch are
                    // walked into, and the loop ends on the container's own END_TAG.
                    int depth = parser.getDepth();
                    while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() > depth) {

                        if (parser.getEventType() != XmlPullParser.START_TAG) {
                            continue;
                        }

                        String nameClick = parser.getName();
                        log(decodeString(367, encodedBytes[16], encodedBytes[148] - 1) + nameClick);
                        if (parser.isEmptyElementTag()) {
                            log(decodeString(286, encodedBytes[169], encodedBytes[71]) + nameClick);
                            parser.nextTag();
                            continue;
                        }

                        // Each matching element overwrites the previous click-through.
                        if (nameClick.equals(decodeString(106, encodedBytes[12], encodedBytes[12] << 2))) {
                            iconClickThrough = readText(parser);
                            log(decodeString(328, -encodedBytes[174], -encodedBytes[174] | 0x20) + iconClickThrough);
                        } else if (nameClick.equals(decodeString(309, encodedBytes[51], encodedBytes[148] - 1))) {
                            // Added to a set, so identical click URLs are stored once.
                            String url = readText(parser);
                            if (iconClickTracking == null) {
                                iconClickTracking = new HashSet<>();
                            }
                            iconClickTracking.add(url);
                            log(decodeString(encodedBytes[399], encodedBytes[100], encodedBytes[148] - 1) + url);
                        }

                    }
                } else if (name.equals(decodeString(198, encodedBytes[12], encodedBytes[12] << 2))) {

                    // Each view-tracking element's text is added. The set is created on first use,
                    // so the getter returns null when there are none.
                    String iconTracking = readText(parser);
                    if (iconViewTracking == null) {
                        iconViewTracking = new HashSet<>();
                    }
                    iconViewTracking.add(iconTracking);
                    log(decodeString(145, encodedBytes[123], encodedBytes[148] - 1) + iconTracking);
                }

            }
        }

        public String getStaticUrl() {
            return staticUrl;
        }

        public String getCreativeType() {
            return creativeType;
        }

        public String getHtmlUrl() {
            return htmlUrl;
        }

        public String getIframeUrl() {
            return iframeUrl;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public String getIconClickThrough() {
            return iconClickThrough;
        }

        public Set<String> getIconViewTracking() {
            return iconViewTracking;
        }

        public Set<String> getIconClickTracking() {
            return iconClickTracking;
        }

        public String getDuration() {
            return duration;
        }

        public String getOffset() {
            return offset;
        }

        public String getxPosition() {
            return xPosition;
        }

        public String getyPosition() {
            return yPosition;
        }

        public String getApiFramework() {
            return apiFramework;
        }

        public String getProgram() {
            return program;
        }

        // Rebuilds an obfuscated string from the encoded byte table.
        private static String decodeString(int index, int lengthOffset, int value) {
            // The first table byte used is encodedBytes[index + 4].
            index += 4;
            value = 121 - value;
            // Gives lengthOffset + 4 characters, so lengthOffset must be at least -3.
            int length = lengthOffset + 4;
            byte[] out = new byte[length];
            int last = length - 1;
            int pos = 0;

            while (true) {
                out[pos] = (byte) value;
                if (pos == last) {
                    return new String(out, 0).intern();
                }
                // Each further character subtracts the next table byte, starting from 121 minus
                // the value argument.
                value -= encodedBytes[index];
                index++;
                pos++;
            }
        }
    }
}
