/*
 * Shows up to three user-chosen images decoded from file paths, plus a trailing add tile while
 * fewer than three are present. getItemCount sets showAddButton as a side effect and
 * getItemViewType reads it, so the count must be taken before view types are asked for. The add
 * tile calls Reloadable.onReload. Each image's delete button removes its path and redraws the
 * whole list.
 */
package com.gartezo.sszsk12366.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartezo.sszsk12366.R;
import com.gartezo.sszsk12366.listener.Reloadable;

import java.util.ArrayList;

/**
 * Showc images selected by the user
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoHolder> {
    private Context context;
    private ArrayList<String> paths;
    private boolean showAddButton = true;
    private BitmapFactory.Options decodeOptions;
    private Reloadable listener;

    public PhotoAdapter(Context context, ArrayList<String> paths, Reloadable listener) {
        this.context = context;
        this.paths = paths;
        this.listener = listener;
        decodeOptions = new BitmapFactory.Options();
        // An inSampleSize of 2 decodes each image at half its width and half its height, a quarter
        // of the pixels; for example, 4000x3000 becomes 2000x1500.
        decodeOptions.inSampleSize = 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Show add button when not full
        return (showAddButton && position == paths.size()) ? 0 : 1;
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_zhaopian, parent, false);
            return new PhotoHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_zhaopian_tianjia, parent, false);
            // The add tile's listener is attached once, when the view is created, because this row
            // needs no per-position data.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onReload();
                }
            });
            return new PhotoHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final PhotoHolder holder, final int position) {
        if (getItemViewType(position) == 1) {
            // Show userr-selected image
            holder.imageView.setImageBitmap(BitmapFactory.decodeFile(paths.get(position), decodeOptions));
            holder.imageView.setDrawingCacheEnabled(true);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delete selected image
                    paths.remove(position);
                    // Recycle a copy of the image's drawing cache
                    Bitmap cacheCopy = Bitmap.createBitmap(holder.imageView.getDrawingCache());
                    holder.imageView.setDrawingCacheEnabled(false);
                    // Check if the bitmap is already recycled
                    if (!cacheCopy.isRecycled()) cacheCopy.recycle();
                    // notifyDataSetChanged rebinds every row, so each delete listener is recreated
                    // with its new position after the removal shifts later paths down.
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Allow for only 3 images to be chosen
        if (paths.size() < 3) {
            // For example, 2 paths give 3 rows (two images and the add tile), while 3 paths give 3
            // rows with no add tile.
            showAddButton = true;
            return paths.size() + 1;
        } else {
            showAddButton = false;
            return paths.size();
        }
    }

    public class PhotoHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ImageView deleteButton;

        public PhotoHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img);
            deleteButton = itemView.findViewById(R.id.img_chacha);
        }
    }
}
