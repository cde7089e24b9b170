/*
 * Shared string constants: a charset name, a file name, and three field names matching the
 * `Country` getters.
 */
package com.github.gallania.countryphonepicker;

public final class Constants {
    public static final String UTF_8_TEXT = "UTF-8";
    public static final String NAME_FILE_COUNTRY_JSON = "country.json";
    public static final String VALUE_FIELD = "value";
    public static final String CODE_FIELD = "code";
    public static final String LABEL_FIELD = "label";
}
