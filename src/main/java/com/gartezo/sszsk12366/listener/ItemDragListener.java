/*
 * Receives row drag events. SimpleItemTouchCallback calls onItemSelected when a drag starts,
 * onItemMove as the row passes another, and onItemReleased when it ends.
 */
package com.gartezo.sszsk12366.listener;

import android.support.v7.widget.RecyclerView;

/**
 *   功能：拖拽监听
 */
public interface ItemDragListener {

    void onItemMove(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target);
    void onItemCleared(RecyclerView.ViewHolder viewHolder);
    void onItemSelected(RecyclerView.ViewHolder viewHolder);
    void onItemReleased(RecyclerView.ViewHolder viewHolder);

}
