/*
 * Utils holds static helpers that load the country list from a JSON asset and look up flag
 * drawables. Neither helper keeps state, so each call re-reads the asset or re-runs the lookup.
 */
package com.github.gallania.countryphonepicker;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Scanner;

public final class Utils {
    /** The countries of the asset in file order, as a new list on each call. */
    public static ArrayList<Country> getListCountry(Context context) {
        ArrayList<Country> listCountry = new ArrayList<>();
        try (InputStream inputStream = context.getAssets().open(Constants.NAME_FILE_COUNTRY_JSON)) {
            // The \A delimiter makes Scanner return the whole stream as one token, so the entire
            // asset is parsed as a single JSON array.
            JSONArray array = new JSONArray(new Scanner(inputStream, Constants.UTF_8_TEXT).useDelimiter("\\A").next());
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // A missing label, value or code field makes getString throw JSONException, which
                // the catch below turns into an IllegalStateException.
                listCountry.add(new Country(object.getString(Constants.LABEL_FIELD),
                        object.getString(Constants.VALUE_FIELD), object.getString(Constants.CODE_FIELD)));
            }
        } catch (IOException | JSONException e) {
            // Wrapping the checked exceptions means callers need no try block, but a missing or
            // malformed asset fails loudly instead of returning an empty list.
            throw new IllegalStateException(e);
        }
        return listCountry;
    }

    /** R.drawable.flag_&lt;code in lower case&gt;, or -1 where there is none. */
    public static int getFlagResourceId(String code) {
        try {
            // The drawable id is read by reflection as a static field of the generated R.drawable
            // class, hence getInt(null). Locale.ROOT keeps lower-casing independent of the device
            // locale.
            return R.drawable.class.getField("flag_" + code.toLowerCase(Locale.ROOT)).getInt(null);
        } catch (Exception e) {
            return -1;
        }
    }
}
