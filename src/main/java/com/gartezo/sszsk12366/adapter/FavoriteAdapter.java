/*
 * Supplies rows to an AdapterView, one per element of an untyped ArrayList. getItem returns the
 * element and getItemId returns its position. Each row is inflated once and then recycled: its
 * image, tick icon and label views are looked up on first inflation and cached in a FavoriteHolder
 * stored as the view's tag.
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

import java.util.ArrayList;

public class FavoriteAdapter extends BaseAdapter {
    private Context context;
    /**
     * Because the list is raw, getItem hands its elements back as plain Object.
     */
    private ArrayList items;

    public FavoriteAdapter(Context context, ArrayList items) {
        this.context = context;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FavoriteHolder holder;
        if (convertView == null) {
            holder = new FavoriteHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dialog_shoucang, null);
            holder.image = convertView.findViewById(R.id.img);
            holder.checkIcon = convertView.findViewById(R.id.img_duigou);
            holder.label = convertView.findViewById(R.id.tv);
            convertView.setTag(holder);
        } else {
            // A reused row already carries, in its tag, the holder with its cached views.
            holder = (FavoriteHolder) convertView.getTag();
        }
        return convertView;
    }

    class FavoriteHolder {
        ImageView image;
        ImageView checkIcon;
        TextView label;
    }
}
