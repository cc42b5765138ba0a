/* Part of the stand-in for the news site's web services (see StandInServer): JSON text for the
 * dynamic answers, and the little reading the single articles need, JDK only. */
package com.telritec.mobile.news.stub;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes JSON string literals; splits a JSON array of objects and reads a string member of an
 * object (no full parser: the text is taken as valid JSON).
 */
class Json {

    /**
     * @return the value as a quoted JSON string, "null" for null
     */
    static String string(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder json = new StringBuilder("\"");
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '"':
                    json.append("\\\"");
                    break;
                case '\\':
                    json.append("\\\\");
                    break;
                case '\n':
                    json.append("\\n");
                    break;
                case '\r':
                    json.append("\\r");
                    break;
                case '\t':
                    json.append("\\t");
                    break;
                default:
                    if (c < 0x20) {
                        json.append(String.format("\\u%04x", (int) c));
                    } else {
                        json.append(c);
                    }
            }
        }
        return json.append('"').toString();
    }

    /**
     * @return the text of each object of a JSON array of objects, as written, in order
     */
    static List<String> arrayObjects(String array) {
        List<String> objects = new ArrayList<>();
        int depth = 0;
        int start = -1;
        for (int i = 0; i < array.length(); i++) {
            char c = array.charAt(i);
            if (c == '"') {
                i = stringEnd(array, i);
            } else if (c == '{' || c == '[') {
                if (depth == 1 && c == '{') {
                    start = i;
                }
                depth++;
            } else if (c == '}' || c == ']') {
                depth--;
                if (depth == 1 && c == '}') {
                    objects.add(array.substring(start, i + 1));
                }
            }
        }
        return objects;
    }

    /**
     * @return the value of the top-level member of the object with that name when it is a string,
     * else null (names and value as written: escapes are not decoded, an id has none)
     */
    static String stringMember(String object, String name) {
        int depth = 0;
        for (int i = 0; i < object.length(); i++) {
            char c = object.charAt(i);
            if (c == '{' || c == '[') {
                depth++;
            } else if (c == '}' || c == ']') {
                depth--;
            } else if (c == '"') {
                int end = stringEnd(object, i);
                int colon = skipSpaces(object, end + 1);
                if (depth == 1 && colon < object.length() && object.charAt(colon) == ':' && name.equals(object.substring(i + 1, end))) {
                    int value = skipSpaces(object, colon + 1);
                    return value < object.length() && object.charAt(value) == '"' ? object.substring(value + 1, stringEnd(object, value)) : null;
                }
                i = end;
            }
        }
        return null;
    }

    /**
     * @return the index of the quote closing the string literal that opens at start
     */
    private static int stringEnd(String json, int start) {
        for (int i = start + 1; i < json.length(); i++) {
            char c = json.charAt(i);
            if (c == '\\') {
                i++;
            } else if (c == '"') {
                return i;
            }
        }
        throw new IllegalArgumentException("Unterminated JSON string at " + start);
    }

    private static int skipSpaces(String json, int index) {
        while (index < json.length() && Character.isWhitespace(json.charAt(index))) {
            index++;
        }
        return index;
    }
}
