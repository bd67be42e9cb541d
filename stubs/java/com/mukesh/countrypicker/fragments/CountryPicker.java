// Replacement for CountryPicker, which no registry here serves: written from its callers in this app.
package com.mukesh.countrypicker.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mukesh.countrypicker.interfaces.CountryPickerListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * A dialog listing the countries it is given, in their order, under a search field. The countries
 * are a JSON object mapping each country code to its name, e.g. {"TN": "Tunisie", "FR": "France"}.
 * Tapping a country tells the listener its name and code.
 */
public class CountryPicker extends DialogFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_COUNTRIES = "countries";

    private CountryPickerListener listener;
    private Typeface typeface;
    private final List<String> names = new ArrayList<>();
    private final List<String> codes = new ArrayList<>();

    public static CountryPicker newInstance(String title, JSONObject countries, Typeface typeface) {
        CountryPicker picker = new CountryPicker();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_COUNTRIES, countries.toString());
        picker.setArguments(args);
        picker.typeface = typeface;
        return picker;
    }

    public void setListener(CountryPickerListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        names.clear();
        codes.clear();
        try {
            JSONObject countries = new JSONObject(getArguments().getString(ARG_COUNTRIES));
            Iterator<String> keys = countries.keys();
            while (keys.hasNext()) {
                String code = keys.next();
                codes.add(code);
                names.add(countries.getString(code));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (getDialog() != null) {
            getDialog().setTitle(getArguments().getString(ARG_TITLE));
        }

        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad / 2, pad, 0);
        EditText search = new EditText(getActivity());
        search.setSingleLine(true);
        search.setHint(android.R.string.search_go);
        if (typeface != null) {
            search.setTypeface(typeface);
        }
        ListView list = new ListView(getActivity());
        content.addView(search, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        content.addView(list, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        final List<Integer> shown = new ArrayList<>();
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, new ArrayList<String>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                if (typeface != null) {
                    row.setTypeface(typeface);
                }
                return row;
            }
        };
        list.setAdapter(adapter);
        filter("", shown, adapter);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filter(s.toString(), shown, adapter);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = shown.get(position);
                if (listener != null) {
                    // The library's own picker passes each country's dial code and flag drawable
                    // from its bundled country data; this stub has neither to pass.
                    listener.onSelectCountry(names.get(index), codes.get(index), "", 0);
                }
            }
        });
        return content;
    }

    private void filter(String query, List<Integer> shown, ArrayAdapter<String> adapter) {
        String needle = query.trim().toLowerCase(Locale.ROOT);
        shown.clear();
        adapter.clear();
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i).toLowerCase(Locale.ROOT).contains(needle)) {
                shown.add(i);
                adapter.add(names.get(i));
            }
        }
    }
}
