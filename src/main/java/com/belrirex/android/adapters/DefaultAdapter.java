/*
 * Shows a list of ItemLayout objects, each of which knows its layout resource and fills or keeps
 * its own view. getView refills a recycled view for feed events, or reuses the view an item
 * already holds. It inflates a new view only when neither applies. The context must be an Activity
 * because inflation goes through its layout inflater.
 */
package com.belrirex.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belrirex.android.items.ItemLayout;
import com.belrirex.android.items.mobile.MobileFeedEvent;

import java.util.List;

public class DefaultAdapter extends BaseAdapter {

    private Context context;
    private List<ItemLayout> items;

    public DefaultAdapter(Context context, List<ItemLayout> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Replaces the list rather than appending to it and does not call notifyDataSetChanged, so the
     * caller must.
     */
    public void addItems(List<ItemLayout> items){
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public ItemLayout getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ItemLayout item = items.get(position);

        View view;

        // Feed events refill a recycled view through fillLayout2 after being given their position;
        // any exception there falls back to inflating and filling a fresh layout.
        if(item instanceof MobileFeedEvent && convertView!=null){
            try{
                item.setPosition(position);
                view = item.fillLayout2(convertView);
            }catch (Exception ex){
                LayoutInflater li = ((Activity) context).getLayoutInflater();
                view = item.fillLayout(li.inflate(item.getResource(), null));
            }
        }
        else {
            //Kind of Recycle:
            if (item.getView() != null) {
                // Other items return the view they built before, and convertView is ignored for
                // them.
                view = item.getView();
            } else {
                LayoutInflater li = ((Activity) context).getLayoutInflater();
                view = item.fillLayout(li.inflate(item.getResource(), null));
            }
        }
        return view;
    }

    
}
