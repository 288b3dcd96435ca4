/*
 * Connects ItemTouchHelper to an ItemDragListener so RecyclerView rows can be reordered by
 * long-press drag, with swiping turned off. The helper calls onSelectedChanged when a drag starts,
 * onMove as the row passes others, and clearView when the gesture ends, and each call is passed on
 * to the listener.
 */
package com.gartezo.sszsk12366.listener;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * 功能：拖拽助手ItemTouchHelper.Callback的简单实现
 */
public class SimpleItemTouchCallback extends ItemTouchHelper.Callback {

    private ItemDragListener dragListener;

    public SimpleItemTouchCallback(ItemDragListener dragListener) {
        this.dragListener = dragListener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(15, 0);

    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        dragListener.onItemMove(viewHolder, target);
        // Returning true tells ItemTouchHelper the move was accepted, so it keeps dragging from
        // the target's position.
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // This callback also runs with the idle state when a gesture ends. Only non-idle states
        // count as a selection.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE){
            dragListener.onItemSelected(viewHolder);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // The release is reported only when RecyclerView is not computing a layout. During a
        // layout pass it is dropped.
        if(!recyclerView.isComputingLayout()){
            dragListener.onItemReleased(viewHolder);
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

}
