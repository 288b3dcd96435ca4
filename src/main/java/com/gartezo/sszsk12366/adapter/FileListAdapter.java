/*
 * Lists file attachments (WenJianLieBiaoBean) in a RecyclerView, choosing an icon from the file's
 * type string and showing its name. Each row's container carries its bean as the view tag. All
 * containers share the one click listener passed in at construction, so that listener can recover
 * the tapped file from v.getTag() rather than from a position.
 */
package com.gartezo.sszsk12366.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartezo.sszsk12366.R;
import com.gartezo.sszsk12366.bean.WenJianLieBiaoBean;

import java.util.ArrayList;

/**
 * Display file attachments
 */
public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileHolder> {
    private ArrayList<WenJianLieBiaoBean> items;
    private Context context;
    /**
     * One listener serves all rows; it receives the container view, whose tag is that row's
     * WenJianLieBiaoBean.
     */
    private View.OnClickListener clickListener;

    public FileListAdapter(Context context, ArrayList<WenJianLieBiaoBean> items,
                           View.OnClickListener clickListener) {
        this.context = context;
        this.items = items;
        this.clickListener = clickListener;
    }

    @Override
    public FileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_wenjianliebiao, parent, false);
        return new FileHolder(view);
    }

    @Override
    public void onBindViewHolder(FileHolder holder, int position) {
        // Matching is exact and case-sensitive, so "PDF" or "docx" falls to the default icon. A
        // null type throws NullPointerException from the string switch.
        switch (items.get(position).getFilelx()) {
            case "doc":
                holder.icon.setImageResource(R.mipmap.doc);
                break;
            case "pdf":
                holder.icon.setImageResource(R.mipmap.pdf);
                break;
            case "ppt":
                holder.icon.setImageResource(R.mipmap.ppt);
                break;
            case "xls":
                holder.icon.setImageResource(R.mipmap.xls);
                break;
            // Both image formats share one icon.
            case "jpg":
            case "png":
                holder.icon.setImageResource(R.mipmap.png);
                break;
            case "html":
                holder.icon.setImageResource(R.mipmap.html);
                break;
            case "rar":
                holder.icon.setImageResource(R.mipmap.rar);
                break;
            case "zip":
                holder.icon.setImageResource(R.mipmap.zip);
                break;
            default:
                holder.icon.setImageResource(R.mipmap.qita);
                break;
        }
        holder.nameText.setText(items.get(position).getFilename());
        // The tag is reset on every bind so that a recycled row never reports the file it showed
        // before.
        holder.container.setTag(items.get(position));
        holder.container.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class FileHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView nameText;
        private LinearLayout container;

        public FileHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img);
            nameText = itemView.findViewById(R.id.tv);
            container = itemView.findViewById(R.id.ll);
        }
    }
}
