/*
 * Shows e-wallet statement entries in a list. The adapter holds a list of string maps and reports
 * its size as the row count. For each position it inflates a new row and copies six map values
 * into the row's text views. getItem returns the map itself and getItemId returns the position, so
 * ids follow the list order rather than the entries.
 */
package com.elvano.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvano.R;

import java.util.ArrayList;
import java.util.HashMap;

public class EwalletStatmentAdapter extends BaseAdapter {
    
    Context context;
    LayoutInflater inflater;
    /**
     * The constructor stores the caller's list as is, so later changes to that list appear after
     * the list view redraws.
     */
    ArrayList<HashMap<String, String>> reportList;
    
    public EwalletStatmentAdapter(Context context, ArrayList<HashMap<String, String>> arraylist) {
        this.context = context;
        reportList = arraylist;
    }
    
    @Override
    public int getCount() {
        return reportList.size();
    }
    
    @Override
    public Object getItem(int position) {
        return reportList.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        // Declare Variables
        TextView date,payMode,payFor,status,balance,amount;
        
        // Every call inflates a new row instead of reusing convertView, so no earlier row's text
        // can carry over into this one.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.ewallet_stat_listitmes, parent, false);
        
        // Get the row data for this position
        HashMap<String, String> result = reportList.get(position);
        
        // Locate the TextViews in the row layout
        date = (TextView) itemView.findViewById(R.id.txtDate);
        payMode = (TextView) itemView.findViewById(R.id.valuePayMode);
        payFor=(TextView) itemView.findViewById(R.id.valuePayFor);
        status=(TextView) itemView.findViewById(R.id.valueStatus);
        balance=(TextView) itemView.findViewById(R.id.valueBalance);
        amount=(TextView) itemView.findViewById(R.id.txtAmount);
        
        // The keys match the statement node names in Constants. A missing key passes null to
        // setText, which TextView shows as empty text.
        date.setText(result.get("paid_on"));
        payMode.setText(result.get("pay_mode"));
        payFor.setText(result.get("pay_for"));
        status.setText(result.get("status"));
        balance.setText(result.get("balance"));
        amount.setText(result.get("amount"));
        
        
        return itemView;
    }
}
