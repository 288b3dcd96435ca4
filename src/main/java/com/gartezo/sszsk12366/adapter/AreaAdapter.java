/*
 * Lists regions in a RecyclerView, each row showing the full name from DiQuBean.getXZQHQC().
 * Tapping a row writes that region's code and name into PrefsHelper under the keys SP_XZQHBM and
 * SP_XZQHQC. It then sets RESULT_OK on the hosting activity and finishes it. No data intent is
 * attached, so the choice reaches the caller only through the stored preferences.
 */
package com.gartezo.sszsk12366.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartezo.sszsk12366.R;
import com.gartezo.sszsk12366.network.PrefsHelper;
import com.gartezo.sszsk12366.activity.BaseActivity;
import com.gartezo.sszsk12366.bean.DiQuBean;

import java.util.ArrayList;

/**
 * Display available regions for selection
 */
public class AreaAdapter extends RecyclerView.Adapter<AreaAdapter.AreaHolder> {
    private ArrayList<DiQuBean> areas;
    private BaseActivity activity;
    private PrefsHelper prefs;

    public AreaAdapter(BaseActivity activity, ArrayList<DiQuBean> areas, PrefsHelper prefs) {
        this.activity = activity;
        this.areas = areas;
        this.prefs = prefs;
    }

    @Override
    public AreaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.tv_quyu, parent, false);
        return new AreaHolder(view);
    }

    @Override
    public void onBindViewHolder(AreaHolder holder, int position) {
        // Show region name
        holder.nameText.setText(areas.get(position).getXZQHQC());
        // The listener reads the list at the position captured when this row was bound, so the
        // list must keep its order between binding and the tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Store region code and name
                prefs.put("SP_XZQHBM", areas.get(position).getXZQHBM());
                prefs.put("SP_XZQHQC", areas.get(position).getXZQHQC());
                // The result is set before finish() so that it is delivered to the activity that
                // started this one.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return areas.size();
    }

    public class AreaHolder extends RecyclerView.ViewHolder {
        private TextView nameText;

        public AreaHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv);
        }
    }
}
