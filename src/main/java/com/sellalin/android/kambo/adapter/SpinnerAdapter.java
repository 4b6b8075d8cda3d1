/*
 * A list of any type is adapted to a spinner, with each row showing String.valueOf of its item.
 * The closed spinner uses the platform's simple_spinner_item layout and the open list uses
 * simple_spinner_dropdown_item; both layouts contain the text1 view that bindText fills.
 */
package com.sellalin.android.kambo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Spinner items shown as text with the platform's spinner rows.
 */
public class SpinnerAdapter<T> extends BaseAdapter implements android.widget.SpinnerAdapter {

    /**
     * The list is kept as passed, so later changes to it show only after the spinner is notified.
     */
    private final List<T> items;

    public SpinnerAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions rather than items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindText(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindText(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View bindText(int position, View convertView, ViewGroup parent, int layout) {
        // A recycled view is reused as it is; otherwise the given layout is inflated without
        // attaching it to the parent.
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(String.valueOf(items.get(position)));
        return view;
    }
}
