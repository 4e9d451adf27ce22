/*
 * Builds a brace-wrapped, indented key/value text block. The constructor opens it with "{", each
 * add appends an entry and returns this for chaining, and toString appends "}" and returns the
 * text. Every toString call appends another "}".
 */
package com.samsung.android.gear360manager.util;

public class StringUtil {
    private StringBuilder convertString = new StringBuilder();
    private String indent = "    ";
    private String lineSep = System.getProperty("line.separator");

    public StringUtil() {
        convertString.append("{").append(lineSep);
    }

    /**
     * Example with a "\n" separator: add("a", "x\ny") writes `    "a":`, then `    x` and `    y`
     * on their own lines; a null value writes `    "k": null`. Keys are quoted but values are
     * written unquoted and unescaped.
     */
    public StringUtil add(String key, Object value) {
        if (value == null) {
            convertString.append(String.format("%s\"%s\": %s", indent, key, "null"));
            convertString.append(lineSep);
        }
        else {

            StringBuilder buf = new StringBuilder(value.toString());
            // split treats the separator as a regex and drops trailing empty pieces, so a value
            // ending in a separator loses that empty line.
            String[] parsed = buf.toString().split(lineSep);
            if (parsed.length == 1) {
                convertString.append(String.format("%s\"%s\": %s", indent, key, parsed[0]));
                convertString.append(lineSep);
            }
            else {
                convertString.append(String.format("%s\"%s\":", indent, key));
                convertString.append(lineSep);
                for (String str : parsed) {
                    convertString.append(String.format("%s%s", indent, str));
                    convertString.append(lineSep);
                }
            }
        }

        return this;
    }

    @Override
    public String toString() {
        convertString.append("}");
        return convertString.toString();
    }
}
