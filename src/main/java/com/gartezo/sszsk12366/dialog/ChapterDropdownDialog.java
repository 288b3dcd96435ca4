package com.gartezo.sszsk12366.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gartezo.sszsk12366.R;
import com.gartezo.sszsk12366.adapter.CatalogAdapter;
import com.gartezo.sszsk12366.bean.MuLuBean;
import com.gartezo.sszsk12366.listener.TextCallback;

import java.util.ArrayList;

/**
 * Catalogue drop-down; a tap on the header band or the tv view closes it, and a tap on a chapter
 * sends that chapter's ID.
 */
public class ChapterDropdownDialog extends Dialog {
    private Context context;
    LinearLayout container;
    private ListView chapterList;
    private TextView collapseView;
    private TextView headerView;
    private ArrayList<MuLuBean.DataBean> chapters;
    private String title;
    private TextCallback chapterListener;
    private int anchorY;
    int headerHeight;

    public ChapterDropdownDialog(@NonNull Context c, int anchorY, String title,
                                 ArrayList<MuLuBean.DataBean> menu, TextCallback listener) {
        super(c, R.style.xialadialog);
        this.anchorY = anchorY;
        context = c;
        chapters = menu;
        chapterListener = listener;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_heng_xiala);

        setupWindowPosition();

        chapterList = findViewById(R.id.lv);
        collapseView = findViewById(R.id.tv);
        headerView = findViewById(R.id.tou);

        collapseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        // headerHeight is only known after setupWindowPosition, which must run before this line.
        headerView.setHeight(headerHeight);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        CatalogAdapter adapter = new CatalogAdapter(context, chapters, title);
        chapterList.setAdapter(adapter);
        chapterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only reports the ID; the dialog stays open.
                chapterListener.onTextReceived(chapters.get(position).getID());
            }
        });
    }

    private void setupWindowPosition() {
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        int statusBarHeight = Resources.getSystem().getDimensionPixelSize(
                Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android"));
        // lp is changed but never set back on the window here; show() later sets the same
        // gravity again.
        lp.gravity = Gravity.TOP;
        // Header height covers the area from below the status bar down to the anchor
        headerHeight = anchorY - statusBarHeight;
    }

    @Override
    public void show() {
        // Attributes are set after super.show() so they apply to the window that is now shown:
        // full width, hanging from the top so the header spacer puts the list under the anchor, no
        // decor padding.
        super.show();

        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.gravity = Gravity.TOP;
        attr.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attr.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(attr);
    }
}
