/*
 * Lists ZSBean entries in a RecyclerView with the title, the date from getZLFBRQ, and the value of
 * getZLWFID in the hits field. Tapping a row starts XiangQingActivity with the whole list, the
 * tapped index and a "zuixin" marker, then finishes the current activity. The detail screen thus
 * receives every entry together with the one to start from.
 */
package com.gartezo.sszsk12366.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartezo.sszsk12366.R;
import com.gartezo.sszsk12366.network.CommonUtils;
import com.gartezo.sszsk12366.activity.BaseActivity;
import com.gartezo.sszsk12366.activity.XiangQingActivity;
import com.gartezo.sszsk12366.bean.ZSBean;

import java.util.ArrayList;

/**
 * Latest Knowledge
 */
public class LatestNewsAdapter extends RecyclerView.Adapter<LatestNewsAdapter.LatestNewsHolder> {
    private ArrayList<ZSBean> items;
    private BaseActivity activity;
    private String title;
    private String category;

    public LatestNewsAdapter(BaseActivity activity, ArrayList<ZSBean> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public LatestNewsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_zs, parent, false);
        return new LatestNewsHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LatestNewsHolder holder, int position) {
        holder.titleText.setText(items.get(position).getZLTITLE());
        // When CommonUtils.isNotEmpty rejects the value, "0" is shown instead. Setting the text in
        // both branches keeps a recycled row from showing its previous item's value.
        if (CommonUtils.isNotEmpty(items.get(position).getZLWFID())) {
            holder.hitsText.setText(items.get(position).getZLWFID());
        } else {
            holder.hitsText.setText("0");
        }
        holder.timeText.setText(items.get(position).getZLFBRQ());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Go to XiangQingActivity, passing the list of items and tag info
                Intent detailIntent = new Intent(activity, XiangQingActivity.class);
                // The ArrayList goes through the Serializable putExtra overload, so every ZSBean
                // must be serializable for the activity to start.
                detailIntent.putExtra("data", items);
                detailIntent.putExtra("zhishi", "zuixin"); // "latest" identifier
                detailIntent.putExtra("num", position);   // current index
                activity.startActivity(detailIntent);
                // Finishing here removes this list from the back stack, so leaving the detail
                // screen does not return to it.
                activity.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class LatestNewsHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView timeText;
        private TextView hitsText;
        private TextView dateText;

        public LatestNewsHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_title);
            timeText = itemView.findViewById(R.id.tv_time);
            hitsText = itemView.findViewById(R.id.tv_dianji);
            dateText = itemView.findViewById(R.id.tv_riqi);
        }
    }
}
