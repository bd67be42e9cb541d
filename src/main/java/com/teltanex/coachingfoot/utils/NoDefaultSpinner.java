package com.teltanex.coachingfoot.utils;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

/**
 * A Spinner that starts with nothing picked: it shows its prompt (android:prompt) instead of the
 * first item, getSelectedItemPosition() answers -1, and the selection listener hears
 * onNothingSelected, until the user picks an item or setSelection is called.
 */
public class NoDefaultSpinner extends Spinner {

    private boolean picked;
    /** The selection listener still has to hear of a pick that kept the same position. */
    private boolean pendingSelectedCall;
    private PromptAdapter promptAdapter;
    /** While measuring, the base class must see the real position so that it measures the prompt view. */
    private boolean measuring;

    public NoDefaultSpinner(Context context) {
        super(context);
    }

    public NoDefaultSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        picked = false;
        promptAdapter = adapter == null ? null : new PromptAdapter(adapter);
        super.setAdapter(promptAdapter);
    }

    @Override
    public int getSelectedItemPosition() {
        return picked || measuring ? super.getSelectedItemPosition() : INVALID_POSITION;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuring = true;
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } finally {
            measuring = false;
        }
    }

    @Override
    public Object getSelectedItem() {
        return picked ? super.getSelectedItem() : null;
    }

    @Override
    public void setSelection(int position) {
        setSelection(position, false);
    }

    @Override
    public void setSelection(int position, boolean animate) {
        markPicked(position);
        super.setSelection(position, animate);
    }

    private void markPicked(int position) {
        if (picked) {
            return;
        }
        picked = true;
        if (promptAdapter != null && position == super.getSelectedItemPosition()) {
            // Spinner would keep the prompt view it made for this position, and would not call
            // the listener, since the position does not change. Before the first layout both
            // happen anyway.
            promptAdapter.notifyChanged();
            pendingSelectedCall = ViewCompat.isLaidOut(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pendingSelectedCall) {
            pendingSelectedCall = false;
            int position = getSelectedItemPosition();
            if (getOnItemSelectedListener() != null && position >= 0) {
                getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position,
                        getItemIdAtPosition(position));
            }
        }
    }

    /** Gives the closed spinner a prompt view while nothing is picked, and the real rows otherwise. */
    private class PromptAdapter implements SpinnerAdapter {
        private final SpinnerAdapter adapter;
        private final Object promptTag = new Object();
        private final DataSetObservable observable = new DataSetObservable();

        PromptAdapter(SpinnerAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            boolean convertIsPrompt = convertView != null && convertView.getTag() == promptTag;
            if (picked) {
                return adapter.getView(position, convertIsPrompt ? null : convertView, parent);
            }
            TextView prompt = convertIsPrompt ? (TextView) convertView : createPromptView();
            prompt.setText(getPrompt());
            return prompt;
        }

        /** Styled like the picked row, which the app shows in white 14sp over a dark header. */
        private TextView createPromptView() {
            TextView prompt = new TextView(getContext());
            prompt.setTag(promptTag);
            prompt.setGravity(Gravity.CENTER_VERTICAL);
            prompt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            prompt.setTextColor(0xB3FFFFFF);
            int padding = (int) (16 * getResources().getDisplayMetrics().density);
            prompt.setPadding(padding, 0, padding, 0);
            return prompt;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return adapter.getDropDownView(position, convertView, parent);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
            observable.registerObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
            observable.unregisterObserver(observer);
        }

        void notifyChanged() {
            observable.notifyChanged();
        }
    }
}
