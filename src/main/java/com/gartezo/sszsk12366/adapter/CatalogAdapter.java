/*
 * Feeds an AdapterView with catalog entries from MuLuBean.DataBean, showing each entry's caption.
 * A tick appears beside the one entry whose ID equals the selectedId passed at construction. Rows
 * are recycled through a holder stored in the view tag, so the child views are looked up only once
 * per inflated row.
 */
package com.gartezo.sszsk12366.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartezo.sszsk12366.R;
import com.gartezo.sszsk12366.bean.MuLuBean;

import java.util.ArrayList;

/**
 * 目录
 */
public class CatalogAdapter extends BaseAdapter {
    private ArrayList<MuLuBean.DataBean> items;
    private Context context;
    /**
     * getView calls equals on this value against each item's ID, so it must not be null.
     */
    private String selectedId;


    public CatalogAdapter(Context context, ArrayList<MuLuBean.DataBean> items, String selectedId) {
        this.context = context;
        this.items = items;
        this.selectedId = selectedId;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CatalogHolder holder;
        if (convertView == null) {
            holder = new CatalogHolder();
            // The row is inflated with a null parent, so layout params on the item's root are not
            // resolved against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_heng_xiala, null);
            holder.nameText = convertView.findViewById(R.id.tv_name);
            holder.checkIcon = convertView.findViewById(R.id.img_duigou);
            convertView.setTag(holder);
        } else {
            holder = (CatalogHolder) convertView.getTag();
        }
        holder.nameText.setText(items.get(position).getCAPTION());
        // Display a tick icon next to the currently selected catalog
        if (selectedId.equals(items.get(position).getID())) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            // GONE is set explicitly because a recycled row may still show the tick from its
            // previous item.
            holder.checkIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    class CatalogHolder {
        TextView nameText;
        ImageView checkIcon;
    }
}
