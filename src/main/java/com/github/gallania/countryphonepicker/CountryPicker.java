/*
 * A dialog that lists countries sorted by label, with a search box that narrows the list as the
 * user types. Tapping a row reports the country's label, dial value and code to the registered
 * listener. The fragment is also its own comparator for that sort. `onCreateView` loads the list,
 * sorts it in place, hands it to a `CountryAdapter`, and connects the search box to that adapter's
 * filter.
 */
package com.github.gallania.countryphonepicker;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CountryPicker extends DialogFragment implements Comparator<Country> {
    private EditText searchEditText;
    private ListView countryListView;
    private Button cancelButton;

    private CountryPickerListener listener;
    private CountryAdapter adapter;
    private ArrayList<Country> allCountries;

    @Override
    public int compare(Country country1, Country country2) {
        return country1.getLabel().compareTo(country2.getLabel());
    }

    /**
     * While this is null, taps on a row do nothing. Choosing a country does not dismiss the
     * dialog; the listener gets the fragment so it can close it.
     */
    public void setListener(CountryPickerListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removing the title must happen before the dialog's content is shown.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.dialog_country_picker, null);
        searchEditText = rootView.findViewById(R.id.country_picker_search);
        countryListView = rootView.findViewById(R.id.country_picker_listview);
        cancelButton = rootView.findViewById(R.id.btn_cancel);
        // The sorted list is the same object the adapter keeps as its original list, so its order
        // carries over to search results.
        allCountries = Utils.getListCountry(getActivity());
        Collections.sort(allCountries, this);
        adapter = new CountryAdapter(getActivity(), allCountries);
        countryListView.setAdapter(adapter);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The position refers to the filtered list, so `adapter.getItem` returns the
                    // row the user actually tapped.
                    Country country = (Country) adapter.getItem(position);
                    listener.onSelectCountry(CountryPicker.this, country.getLabel(), country.getValue(), country.getCode());
                }
            }
        });
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Keeps the keyboard open for as long as the search field has focus.
                    getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Called on every edit. Filtering runs asynchronously, so the list updates a
                // little after the text changes.
                adapter.getFilter().filter(s.toString());
            }
        });
        return rootView;
    }

    public interface CountryPickerListener {
        /**
         * `dialCode` receives the country's value and `code` its code field.
         */
        void onSelectCountry(DialogFragment dialogFragment, String name, String dialCode, String code);
    }
}
