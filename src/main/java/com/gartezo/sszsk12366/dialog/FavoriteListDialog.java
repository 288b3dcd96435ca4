/*
 * Shows the given favorite list in a three-column grid through CategoryAdapter, with an
 * ItemTouchHelper attached through SimpleItemTouchCallback bound to that adapter. The back image
 * cancels the dialog. The list and the callback are passed straight through to the adapter.
 */
package com.gartezo.sszsk12366.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;

import com.gartezo.sszsk12366.R;
import com.gartezo.sszsk12366.adapter.CategoryAdapter;
import com.gartezo.sszsk12366.bean.ShouCangBean;
import com.gartezo.sszsk12366.listener.ShouCangListener;
import com.gartezo.sszsk12366.listener.SimpleItemTouchCallback;

import java.util.ArrayList;

public class FavoriteListDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private ImageView backButton;
    /**
     * The same list object is handed to CategoryAdapter and returned by getItems.
     */
    private ArrayList<ShouCangBean> items;
    private ShouCangListener callback;
    RecyclerView recyclerView;

    public FavoriteListDialog(@NonNull Context context, ArrayList<ShouCangBean> list, ShouCangListener sc) {
        super(context, R.style.dialog);
        this.context = context;
        items = list;
        callback = sc;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_searched);

        initViews();
    }

    private void initViews() {
        backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(this);

        initRecyclerView();
    }

    /**
     * Returns the list reference given to the constructor, not a copy.
     */
    public ArrayList<ShouCangBean> getItems() {
        return items;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                this.cancel();
                break;
        }
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycleView);
        CategoryAdapter adapter = new CategoryAdapter(context, items, callback);
        // The grid shows three columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        SimpleItemTouchCallback rvCallback = new SimpleItemTouchCallback(adapter);//实例化ItemTouch,绑定我们的Adapter
        // The touch helper is attached only after the adapter is set, so the callback and the
        // RecyclerView share one adapter.
        ItemTouchHelper touchHelper = new ItemTouchHelper(rvCallback);
        touchHelper.attachToRecyclerView(recyclerView);
    }
}
