/*
 * Robolectric tests that open a CountryPicker dialog in a real FragmentActivity and drive it
 * through its search field and list. Each test starts from a freshly shown dialog set up in
 * @Before. Filtering runs asynchronously, so the type helper sets text and pumps the main looper
 * until the list count changes. The tests cover ordering, filtering, item clicks reaching the
 * listener, cancel, and CountryAdapter's static lookups by dial code.
 */
package com.github.gallania.countryphonepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CountryPickerTest {
    private FragmentActivity activity;
    private CountryPicker picker;
    private EditText search;
    private ListView list;

    @Before
    public void showPicker() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        picker = new CountryPicker();
        picker.show(activity.getSupportFragmentManager(), "picker");
        // Without committing the pending show transaction here, getDialog would still be null on
        // the next line.
        activity.getSupportFragmentManager().executePendingTransactions();
        search = picker.getDialog().findViewById(R.id.country_picker_search);
        list = picker.getDialog().findViewById(R.id.country_picker_listview);
    }

    /**
     * Returns the list count after filtering. It polls up to 100 times at 10 ms, about one second,
     * and stops at the first count change. If the new text leaves the count unchanged, for example
     * 0 rows then 0 rows, it waits the full second and returns that same count.
     */
    private int type(String text) throws InterruptedException {
        int before = list.getCount();
        search.setText(text);
        // The filter runs on its own thread and posts its result to the main looper.
        for (int i = 0; i < 100 && list.getCount() == before; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return list.getCount();
    }

    private String label(int position) {
        return ((Country) list.getItemAtPosition(position)).getLabel();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsEveryCountryInCompareOrderWithFlagNameAndCode() {
        List<Country> expected = Utils.getListCountry(activity);
        // The picker itself serves as the Comparator, so the expected order is the asset list
        // sorted exactly as the dialog sorts it.
        Collections.sort(expected, picker);
        assertTrue(picker.getDialog().getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertEquals(expected.size(), list.getCount());
        for (int i = 0; i < expected.size(); i++) {
            assertEquals(expected.get(i).getLabel(), label(i));
        }
        // A null convertView forces the adapter to inflate a new row for position 0.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Afghanistan", text(row, R.id.txtCountryName));
        assertEquals("AF", text(row, R.id.txtCountryCodeName));
        assertEquals(View.VISIBLE, row.findViewById(R.id.row_flag).getVisibility());
        // A country with a flag shows the flag and hides the dial-code text, the reverse of
        // rowWithoutFlagShowsDialCode.
        assertEquals(View.GONE, row.findViewById(R.id.txtCountryCode).getVisibility());
    }

    @Test
    public void searchFiltersByLabelPrefixInAnyCaseAndClearingRestores() throws Exception {
        CountryAdapter adapter = (CountryAdapter) list.getAdapter();
        // The adapter must hand back one shared Filter instance, not a new one per call.
        assertTrue(adapter.getFilter() == adapter.getFilter());
        int all = list.getCount();
        // Mixed-case "uNITED" still matching three rows shows the match ignores case and works on
        // label prefixes.
        assertEquals(3, type("uNITED"));
        assertEquals("United Arab Emirates", label(0));
        assertEquals(all, type(""));
        search.requestFocus();
        // Only the state bits are compared, so other soft-input flags on the window do not affect
        // the check.
        assertEquals(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE,
                picker.getDialog().getWindow().getAttributes().softInputMode & LayoutParams.SOFT_INPUT_MASK_STATE);
    }

    @Test
    public void tappingAFilteredRowHandsItToTheListener() throws Exception {
        // With no listener set, a click must neither crash nor dismiss the dialog.
        list.performItemClick(null, 0, 0);
        assertTrue(picker.getDialog().isShowing());
        List<Object> picked = new ArrayList<>();
        picker.setListener((dialog, name, dialCode, code) -> Collections.addAll(picked, dialog, name, dialCode, code));
        type("viet");
        // After the "viet" filter, position 0 is Vietnam, so the listener gets the dialog followed
        // by name, dial code and code.
        list.performItemClick(null, 0, 0);
        assertEquals(List.of(picker, "Vietnam", "84", "VN"), picked);
    }

    @Test
    public void cancelDismisses() {
        picker.getDialog().findViewById(R.id.btn_cancel).performClick();
        // Idling runs the dismissal transaction, so isAdded reflects it.
        ShadowLooper.idleMainLooper();
        assertFalse(picker.isAdded());
    }

    @Test
    public void codeFromDialCode() {
        assertEquals("VN", CountryAdapter.getCountryCode(activity, " 84"));
    }

    @Test
    public void nameFromDialCode() {
        assertEquals("United Kingdom", CountryAdapter.getCountryName(activity, "44 ", false));
    }

    @Test
    public void rowWithoutFlagShowsDialCode() {
        View row = new CountryAdapter(activity, new ArrayList<>(List.of(new Country("Atlantis", "999", "XX"))))
                .getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.txtCountryCode).getVisibility());
        assertEquals("999", text(row, R.id.txtCountryCode));
    }

    @Test
    public void searchMatchesNeitherCodesNorDialCodes() throws Exception {
        assertEquals(0, type("VN"));
        // The list is already empty from "VN", so this call waits out the full poll before
        // returning 0.
        assertEquals(0, type("84"));
    }

    @Test
    public void lookUpsTakeTheFirstMatchAndGiveEmptyForBadInput() {
        // Dial code 1 belongs to several countries, and the first one in asset order wins.
        assertEquals("BS", CountryAdapter.getCountryCode(activity, "1"));
        assertEquals("Kazakhstan", CountryAdapter.getCountryName(activity, "7", true));
        // Null, empty and unknown dial codes all yield an empty string rather than an exception.
        for (String code : new String[] {null, "", "999"}) {
            assertEquals("", CountryAdapter.getCountryCode(activity, code));
            assertEquals("", CountryAdapter.getCountryName(activity, code, false));
        }
        // A null context also yields an empty string.
        assertEquals("", CountryAdapter.getCountryCode(null, "84"));
        assertEquals("", CountryAdapter.getCountryName(null, "84", false));
    }
}
