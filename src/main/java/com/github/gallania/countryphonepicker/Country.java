/*
 * Immutable value holding one country's label, dial code and two-letter code, built from the asset
 * by Utils.
 */
package com.github.gallania.countryphonepicker;

/** label: the name, value: the dial code, code: ISO 3166 alpha-2. */
public class Country {
    private String label;
    private String value;
    private String code;

    public Country(String label, String value, String code) {
        this.label = label;
        this.value = value;
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public String getCode() {
        return code;
    }
}
