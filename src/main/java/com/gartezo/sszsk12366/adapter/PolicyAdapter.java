/*
 * Lists document entries (ZSBean), each with an HTML-rendered title, a hits value, an optional
 * validity badge, and a date whose source and label depend on the mode passed at construction.
 * ZLSFYX codes "0", "1" and "2" show the badge with 有效, 无效 or 部分有效 (valid, invalid, partly valid);
 * any other or empty code hides it. Tapping a row starts XiangQingActivity with the full list and
 * the tapped index, and this screen stays on the back stack.
 */
package com.gartezo.sszsk12366.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartezo.sszsk12366.R;
import com.gartezo.sszsk12366.network.CommonUtils;
import com.gartezo.sszsk12366.activity.XiangQingActivity;
import com.gartezo.sszsk12366.bean.ZSBean;

import java.util.ArrayList;

/**
 * Document list with validity status and date
 */
public class PolicyAdapter extends RecyclerView.Adapter<PolicyAdapter.PolicyHolder> {
    private Context context;
    private ArrayList<ZSBean> items;
    private String extra;
    /**
     * "1" selects the date from getZLBFRQ, labelled 发文日期; any other value selects getZLFBRQ,
     * labelled 发布日期. equals is called on this value, so it must not be null.
     */
    private String mode;

    public PolicyAdapter(Context context, ArrayList<ZSBean> items, String extra,
                         String mode) {
        this.context = context;
        this.items = items;
        this.extra = extra;
        this.mode = mode;
    }

    @Override
    public PolicyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_zs, parent, false);
        return new PolicyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final PolicyHolder holder, final int position) {
        String title = items.get(position).getZLTITLE();
        // Html.fromHtml renders markup in the title as styled text instead of showing the raw
        // tags.
        holder.titleText.setText(Html.fromHtml(title));
        if (CommonUtils.isNotEmpty(items.get(position).getZLLLL())) {
            holder.hitsText.setText(items.get(position).getZLLLL());
        } else {
            // "0" is shown when isNotEmpty rejects the value. Writing the text in both branches
            // clears a recycled row's old value.
            holder.hitsText.setText("0");
        }
        if (CommonUtils.isNotEmpty(items.get(position).getZLSFYX())) {
            if (items.get(position).getZLSFYX().equals("0")) {
                holder.statusBadge.setVisibility(View.VISIBLE);
                holder.validityText.setVisibility(View.VISIBLE);
                holder.validityText.setText("有效");
            } else if (items.get(position).getZLSFYX().equals("1")) {
                holder.statusBadge.setVisibility(View.VISIBLE);
                holder.validityText.setVisibility(View.VISIBLE);
                holder.validityText.setText("无效");
            } else if (items.get(position).getZLSFYX().equals("2")) {
                holder.statusBadge.setVisibility(View.VISIBLE);
                holder.validityText.setVisibility(View.VISIBLE);
                holder.validityText.setText("部分有效");
            } else {
                holder.statusBadge.setVisibility(View.GONE);
                holder.validityText.setVisibility(View.GONE);
            }
        } else {
            holder.statusBadge.setVisibility(View.GONE);
            holder.validityText.setVisibility(View.GONE);
        }
        if (mode.equals("1")) {
            holder.timeText.setText(items.get(position).getZLBFRQ());
            holder.dateLabel.setText("发文日期：");
        } else {
            holder.timeText.setText(items.get(position).getZLFBRQ());
            holder.dateLabel.setText("发布日期：");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, XiangQingActivity.class);
                // The ArrayList extra uses the Serializable overload, so each ZSBean must be
                // serializable.
                intent.putExtra("data", items);
                // Unlike LatestNewsAdapter, this adapter sends no "zhishi" marker and does not
                // finish the current screen.
                intent.putExtra("num", position);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class PolicyHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView timeText;
        private TextView hitsText;
        private TextView dateLabel;
        private TextView statusBadge;
        private TextView validityText;

        public PolicyHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_title);
            timeText = itemView.findViewById(R.id.tv_time);
            hitsText = itemView.findViewById(R.id.tv_dianji);
            dateLabel = itemView.findViewById(R.id.tv_riqi);
            statusBadge = itemView.findViewById(R.id.tv_zhuangtai);
            validityText = itemView.findViewById(R.id.tv_youxiao);
        }
    }
}
