/*
 * Shows ShouCangBean names in a RecyclerView, with drag-to-reorder and item-removal hooks from
 * ItemDragListener. The first list entry is never shown: row n displays entry n+1 and the count is
 * one less than the list size, so every move and removal shifts the index by one. After a move,
 * the reordered list is handed to ShouCangListener.onCollectionChanged; a removal changes the list
 * without calling the listener. onItemSelected enlarges the dragged row by 1.2x and onItemReleased
 * restores it.
 */
package com.gartezo.sszsk12366.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartezo.sszsk12366.R;
import com.gartezo.sszsk12366.bean.ShouCangBean;
import com.gartezo.sszsk12366.listener.ItemDragListener;
import com.gartezo.sszsk12366.listener.ShouCangListener;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Display and manage categories
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder>
        implements ItemDragListener {
    private ArrayList<ShouCangBean> items;
    private Context context;
    private ShouCangListener listener;

    public CategoryAdapter(Context context, ArrayList<ShouCangBean> items,
                           ShouCangListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.textview_guanli, parent, false);
        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {
        holder.titleText.setText(items.get(position + 1).getScmlmc());
    }

    @Override
    public int getItemCount() {
        // The list must hold at least the hidden first entry, because an empty list gives -1 here.
        return items.size() - 1;
    }

    @Override
    public void onItemMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int fromPos = source.getAdapterPosition();
        int toPos = target.getAdapterPosition();
        // Rows map to entries one index higher. With 5 entries there are 4 rows, and moving row 1
        // onto row 3 swaps entries 2 and 4.
        if (fromPos < items.size() && toPos < items.size()) {
            Collections.swap(items, fromPos + 1, toPos + 1);
            notifyDataSetChanged();
            listener.onCollectionChanged(items);
        }
        // The row returns to normal size after every move attempt, whether or not a swap happened.
        onItemReleased(source);
    }

    @Override
    public void onItemCleared(RecyclerView.ViewHolder viewHolder) {
        // Add one to map the row to its list entry, past the hidden first entry; the row itself is
        // one less.
        int removeIndex = viewHolder.getAdapterPosition() + 1;
        items.remove(removeIndex);
        notifyItemRemoved(removeIndex - 1);
    }

    @Override
    public void onItemSelected(RecyclerView.ViewHolder viewHolder) {
        viewHolder.itemView.setScaleX(1.2f);
        viewHolder.itemView.setScaleY(1.2f);
    }

    @Override
    public void onItemReleased(RecyclerView.ViewHolder viewHolder) {
        viewHolder.itemView.setScaleX(1.0f);
        viewHolder.itemView.setScaleY(1.0f);
    }

    public class CategoryHolder extends RecyclerView.ViewHolder {
        private TextView titleText;

        public CategoryHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv);
        }
    }
}
