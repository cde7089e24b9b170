/*
 * A list adapter that shows `Country` rows and narrows them by a case-insensitive prefix match on
 * the label. It also offers static lookups from a dial value to a country code or label. `getView`
 * draws entries from `filteredList`. The `Filter` rebuilds `filteredList` from `originalList` off
 * the UI thread, then posts the result back and refreshes the list. Each static lookup reloads the
 * full list through `Utils.getListCountry` on every call.
 */
package com.github.gallania.countryphonepicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class CountryAdapter extends BaseAdapter implements Filterable {
    protected LayoutInflater layoutInflater;
    /**
     * The full, unfiltered list. Filtering reads it but never changes it.
     */
    private ArrayList<Country> originalList;
    /**
     * Holds the rows that are currently visible; `getCount`, `getItem` and `getView` all read from
     * here.
     */
    private ArrayList<Country> filteredList;
    private Filter filter;

    public CountryAdapter(Context context, ArrayList<Country> listCountry) {
        this.originalList = listCountry;
        // Both fields point at the same list at first, so every country shows until a query is
        // published.
        this.filteredList = listCountry;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Returns the code of the first country whose trimmed value equals the trimmed `phoneCode`.
     * For example, " +1 " is compared as "+1". Returns "" for a null context, a null or empty
     * code, or no match.
     */
    public static String getCountryCode(Context context, String phoneCode) {
        if (context == null || phoneCode == null || phoneCode.isEmpty()) {
            return "";
        }

        String phoneCodeTrim = phoneCode.trim();
        ArrayList<Country> listCountry = Utils.getListCountry(context);
        for (Country country : listCountry) {
            if (country.getValue().trim().equals(phoneCodeTrim)) {
                return country.getCode();
            }
        }
        return "";
    }

    /**
     * Same scan as `getCountryCode`, but returns the matching label, or "" when there is none.
     */
    public static String getCountryName(Context context, String phoneCode, boolean noUS) {
        if (context == null || phoneCode == null || phoneCode.isEmpty()) {
            return "";
        }
        String phoneCodeTrim = phoneCode.trim();
        ArrayList<Country> listCountry = Utils.getListCountry(context);
        for (Country country : listCountry) {
            if (country.getValue().trim().equals(phoneCodeTrim)) {
                return country.getLabel();
            }
        }
        return "";
    }

    @Override
    public int getCount() {
        return filteredList.size();
    }

    @Override
    public Object getItem(int position) {
        return filteredList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position inside the filtered list, so a given country's id changes
        // whenever the filter changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // Child views are looked up once per inflated row and cached in its tag. Recycled rows
        // reuse that holder instead of calling `findViewById` again.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_country_item, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.imgFlag = convertView.findViewById(R.id.row_flag);
            viewHolder.txtCountryCode = convertView.findViewById(R.id.txtCountryCode);
            viewHolder.txtCountryName = convertView.findViewById(R.id.txtCountryName);
            viewHolder.txtCountryCodeName = convertView.findViewById(R.id.txtCountryCodeName);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final int resId = Utils.getFlagResourceId(((Country) getItem(position)).getCode());
        // -1 means there is no flag drawable for this code, so the dial value text is shown in its
        // place. Both branches set both visibilities because a recycled row keeps whatever the
        // previous row set.
        if (resId != -1) {
            viewHolder.imgFlag.setImageResource(resId);
            viewHolder.imgFlag.setVisibility(View.VISIBLE);
            viewHolder.txtCountryCode.setVisibility(View.GONE);
        } else {
            viewHolder.imgFlag.setVisibility(View.GONE);
            viewHolder.txtCountryCode.setVisibility(View.VISIBLE);
        }
        // The dial value is always written, even when the view is hidden, so the text is correct
        // whenever the view becomes visible.
        viewHolder.txtCountryCode.setText(((Country) getItem(position)).getValue());
        viewHolder.txtCountryName.setText(((Country) getItem(position)).getLabel());
        viewHolder.txtCountryCodeName.setText(((Country) getItem(position)).getCode());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Created on first use and then reused, so every search goes through this one `Filter`
        // instance.
        if (filter == null) filter = new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence data, FilterResults results) {
                // Runs on the UI thread. It swaps which list the adapter reads, and
                // `notifyDataSetChanged` makes the `ListView` redraw from it.
                filteredList = (ArrayList<Country>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence data) {
                FilterResults results = new FilterResults();
                // A null or empty query returns `originalList` itself, which restores the full
                // list.
                if (!(data == null || data.length() == 0)) {
                    ArrayList<Country> filterResult = new ArrayList<>();
                    for (Country country : originalList) {
                        // Matches only at the start of the label, lowercasing both sides with the
                        // default locale. "fr" matches "France", but "ance" does not.
                        if (country.getLabel().toLowerCase().startsWith(data.toString().toLowerCase())) {
                            filterResult.add(country);
                        }
                    }
                    results.values = filterResult;
                    results.count = filterResult.size();
                } else {
                    results.values = originalList;
                    results.count = originalList.size();
                }
                return results;
            }
        };
        return filter;
    }

    class ViewHolder {
        TextView txtCountryCode;
        TextView txtCountryCodeName;
        TextView txtCountryName;
        ImageView imgFlag;
    }
}
