/*
 * Renders the main menu list; each row shows its string item with a left icon chosen by row
 * position.
 */
package com.jalrafen.app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalrafen.app.R;

public class MainAdapter extends ArrayAdapter<String> {

    public MainAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows always come from adapter_main, inflated only when no recycled row is given.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.adapter_main, null);
        }
        TextView lblItem = (TextView) convertView.findViewById(R.id.lblItem);
        lblItem.setText(getItem(position));

        // Icons follow position, not text, so items must be added in the order these seven cases
        // expect. Rows 1 and 4 share the portfolio icon, and rows past 6 get no icon set here.
        switch (position) {
            case 0:
                lblItem.setCompoundDrawablesWithIntrinsicBounds(R.drawable.client, 0, 0, 0);
                break;
            case 1:
                lblItem.setCompoundDrawablesWithIntrinsicBounds(R.drawable.portfolio, 0, 0, 0);
                break;
            case 2:
                lblItem.setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_loan, 0, 0, 0);
                break;
            case 3:
                lblItem.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pending, 0, 0, 0);
                break;
            case 4:
                lblItem.setCompoundDrawablesWithIntrinsicBounds(R.drawable.portfolio, 0, 0, 0);
                break;
            case 5:
                lblItem.setCompoundDrawablesWithIntrinsicBounds(R.drawable.download, 0, 0, 0);
                break;
            case 6:
                lblItem.setCompoundDrawablesWithIntrinsicBounds(R.drawable.setting, 0, 0, 0);
                break;
        }

        return convertView;
    }
}
