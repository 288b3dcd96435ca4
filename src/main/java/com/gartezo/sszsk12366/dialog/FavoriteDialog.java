/*
 * Lets the user file the current item into one of their favorite folders, and in edit mode select
 * folders to delete or open one for editing. The flow is a chain of requests: onStart fetches the
 * folder list, onSuccess builds one row per folder and then asks which folder already holds the
 * item, and that answer moves the check mark. Tapping a row in normal mode sends the favorite
 * request, and the dialog closes once it succeeds. The left button toggles editMode, which swaps
 * each row's icons and click handler. In edit mode the right button deletes the selected folders;
 * otherwise it opens a new-folder dialog.
 */
package com.gartezo.sszsk12366.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gartezo.sszsk12366.R;
import com.gartezo.sszsk12366.bean.BaseBean;
import com.gartezo.sszsk12366.bean.ShouCangBean;
import com.gartezo.sszsk12366.bean.StringBean;
import com.gartezo.sszsk12366.listener.ResponseListener;
import com.gartezo.sszsk12366.network.AppConstants;
import com.gartezo.sszsk12366.network.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FavoriteDialog extends Dialog implements View.OnClickListener, ResponseListener {
    private Context context;
    private int yOffset;
    /**
     * False means rows file the item when tapped; true means rows toggle a selection, and the
     * right button deletes the selected folders.
     */
    private Boolean editMode = false;
    /**
     * Set by the folder-list response. Row i in listContainer always matches items.get(i), because
     * renderItems adds one child per item in order; the edit, delete and check-mark loops all
     * depend on that.
     */
    ArrayList<ShouCangBean> items;
    private LinearLayout listContainer;
    private TextView editButton;
    private TextView actionButton;
    private ImageView closeButton;
    /**
     * A single requester whose results all come back to this dialog's onSuccess and onError, where
     * they are told apart by URL.
     */
    private HttpHelper requester;
    /**
     * zlCode, title and flag describe the item being filed and are sent with each favorite
     * request; zlCode also keys the lookup of the folder that already holds it.
     */
    private String zlCode;
    private String title;
    private String flag;

    public FavoriteDialog(@NonNull Context context, int y, String zlCode, String title, String zlFlag) {
        super(context, R.style.dialog);
        this.context = context;
        // With the bottom gravity set in setupWindow, this is the window's distance up from the
        // screen's bottom edge.
        yOffset = y;
        this.zlCode = zlCode;
        this.title = title;
        flag = zlFlag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_text_shoucang);

        initViews();
    }

    private void initViews() {
        editButton = findViewById(R.id.tv_zuo);
        editButton.setOnClickListener(this);

        actionButton = findViewById(R.id.tv_you);
        actionButton.setOnClickListener(this);

        listContainer = findViewById(R.id.ll_list);

        setupWindow();

        // Created in onCreate, which the dialog runs before onStart, so the requester exists when
        // onStart sends the first request.
        requester = new HttpHelper(context, this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The folder list is fetched every time the dialog starts; handling the reply in onSuccess
        // then triggers the already-favorited lookup.
        requester.request(AppConstants.fileCatalogUrl, null);
    }

    private void setupWindow() {
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        w.setGravity(Gravity.BOTTOM);
        lp.y = yOffset;
        w.setAttributes(lp);
    }


    /**
     * Replaces the rows, so a second successful load shows every folder once.
     */
    private void refreshList() {
        listContainer.removeAllViews();
        renderItems();
    }

    void renderItems() {
        for (int i = 0; i < items.size(); i++) {
            // Each row shows the check-mark slot at first; which image it holds is decided later
            // by the already-favorited response.
            View view = View.inflate(getContext(), R.layout.item_dialog_shoucang, null);
            view.findViewById(R.id.img_duigou).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.tv)).setText(items.get(i).getScmlmc());
            listContainer.addView(view);
            // The bean rides on the row's tag, so the click handler reads the folder id from the
            // view it was given rather than from a captured index.
            view.setTag(items.get(i));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> buJson = new HashMap<>();
                    buJson.put("scmlbh", ((ShouCangBean) v.getTag()).getScmlbh());
                    buJson.put("zlcode", zlCode);
                    buJson.put("flag", flag);
                    // Strips the red highlight markup from the title, e.g. `<span
                    // style="color:red;">VAT</span> rules` becomes `VAT rules`.
                    buJson.put("zltitle", title.replace("<span style=\"color:red;\">", "").replace("</span>", ""));
                    requester.requestJson(AppConstants.favoriteUrl, buJson, true);
                }
            });

            // The edit icon gets the same bean as the row, so its edit-mode handler can open the
            // editor for the right folder.
            view.findViewById(R.id.img_xiugai).setTag(items.get(i));
        }
    }

    void enterEditMode() {
        // The first folder stays fixed; the others become selectable and editable
        for (int i = 0; i < listContainer.getChildCount(); i++) {
            View view = listContainer.getChildAt(i);
            // Row 0 keeps the filing handler set in renderItems and never shows img_xuan, so the
            // delete loop can never select it.
            if (i == 0) {
                view.findViewById(R.id.img).setVisibility(View.VISIBLE);
                view.findViewById(R.id.img_meixuan).setVisibility(View.GONE);
                view.findViewById(R.id.img_xuan).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.img).setVisibility(View.GONE);
                view.findViewById(R.id.img_meixuan).setVisibility(View.VISIBLE);
                view.findViewById(R.id.img_xuan).setVisibility(View.GONE);
                view.findViewById(R.id.img_duigou).setVisibility(View.GONE);
                view.findViewById(R.id.img_xiugai).setVisibility(View.VISIBLE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // img_xuan visible means selected and img_meixuan means not selected; the
                        // delete branch of onClick reads only img_xuan.
                        if (v.findViewById(R.id.img_xuan).getVisibility() == View.VISIBLE) {
                            v.findViewById(R.id.img_xuan).setVisibility(View.GONE);
                            v.findViewById(R.id.img_meixuan).setVisibility(View.VISIBLE);
                        } else {
                            v.findViewById(R.id.img_xuan).setVisibility(View.VISIBLE);
                            v.findViewById(R.id.img_meixuan).setVisibility(View.GONE);
                        }
                    }
                });

                view.findViewById(R.id.img_xiugai).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bean comes from the tag set in renderItems. This dialog is cancelled
                        // so the edit dialog takes its place.
                        ShouCangBean item = (ShouCangBean) v.getTag();
                        new EditCategoryDialog(context, item).show();
                        FavoriteDialog.this.cancel();
                    }
                });
            }
        }
    }

    /**
     * Restores the normal icons on every row, including row 0, and reinstalls the filing handler
     * that enterEditMode replaced on the other rows, re-tagging each row from items by position.
     */
    void exitEditMode() {
        for (int i = 0; i < listContainer.getChildCount(); i++) {
            View view = listContainer.getChildAt(i);
            view.findViewById(R.id.img).setVisibility(View.VISIBLE);
            view.findViewById(R.id.img_meixuan).setVisibility(View.GONE);
            view.findViewById(R.id.img_xuan).setVisibility(View.GONE);
            view.findViewById(R.id.img_xiugai).setVisibility(View.GONE);
            view.findViewById(R.id.img_duigou).setVisibility(View.VISIBLE);
            view.setTag(items.get(i));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> buJson = new HashMap<>();
                    buJson.put("scmlbh", ((ShouCangBean) v.getTag()).getScmlbh());
                    buJson.put("zlcode", zlCode);
                    buJson.put("flag", flag);
                    buJson.put("zltitle", title.replace("<span style=\"color:red;\">", "").replace("</span>", ""));
                    requester.requestJson(AppConstants.favoriteUrl, buJson, true);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_zuo:
                // The two button labels are swapped together, so the right button reads as delete
                // only while edit mode is on.
                if (editMode) {
                    editButton.setText("编辑");
                    actionButton.setText("新建");
                    exitEditMode();
                } else {
                    editButton.setText("取消");
                    actionButton.setText("删除");
                    enterEditMode();
                }

                // Flipped after the branch, so the test above always sees the mode being left.
                editMode = !editMode;
                break;
            case R.id.tv_you:
                if (editMode) {
                    String numberStr = "";
                    String nameStr = "";
                    // Builds comma-terminated lists of the selected folders. For example, if rows
                    // 1 and 3 with ids 5 and 9 are selected, scmlbhs is "5,9,". With nothing
                    // selected, both strings are empty and the request is still sent.
                    for (int i = 0; i < listContainer.getChildCount(); i++) {
                        View view = listContainer.getChildAt(i);
                        if (view.findViewById(R.id.img_xuan).getVisibility() == View.VISIBLE) {
                            numberStr += items.get(i).getScmlbh() + ",";
                            nameStr += items.get(i).getScmlmc() + ",";
                        }
                    }
                    Map<String, String> buJson = new HashMap<>();
                    buJson.put("scmlbhs", numberStr);
                    buJson.put("scmlmcs", nameStr);
                    requester.request(AppConstants.fileDeleteUrl, buJson);
                } else {
                    // Outside edit mode, the right button opens AddCategoryDialog and closes this
                    // dialog.
                    new AddCategoryDialog(context).show();
                    FavoriteDialog.this.cancel();
                }
                break;
        }
    }

    @Override
    public void onSuccess(String url, String res) {
        Gson gson = new Gson();
        if (url.equals(AppConstants.fileCatalogUrl)) {
            BaseBean<ArrayList<ShouCangBean>> baseBean =
                    gson.fromJson(res, new TypeToken<BaseBean<ArrayList<ShouCangBean>>>() {
                    }.getType());
            // A code of "1" is treated as success; any other code shows the server's message.
            if (baseBean.getCode().equals("1")) {
                items = baseBean.getData();
                // A missing data field becomes an empty list, so the size check and the row loops
                // below still work.
                if (items == null) {
                    items = new ArrayList<>();
                }

                // With exactly one folder the edit button is hidden, since row 0 stays fixed in
                // edit mode and nothing would be editable; with zero folders it stays visible.
                if (items.size() == 1) {
                    editButton.setVisibility(View.GONE);
                } else {
                    editButton.setVisibility(View.VISIBLE);
                }
                refreshList();

                Map<String, String> buJson = new HashMap<>();
                buJson.put("zlcode", zlCode);

                // Sent only after refreshList has built the rows, so the reply has rows to mark.
                requester.request(AppConstants.hasFavoriteUrl, buJson);
            } else {
                Toast.makeText(getContext(), baseBean.getMsg(), Toast.LENGTH_SHORT).show();
            }
        } else if (url.equals(AppConstants.hasFavoriteUrl)) {
            BaseBean<ArrayList<ShouCangBean>> baseBean =
                    gson.fromJson(res, new TypeToken<BaseBean<ArrayList<ShouCangBean>>>() {
                    }.getType());

            if (baseBean.getCode().equals("1")) {
                ArrayList<ShouCangBean> beanArray = baseBean.getData();
                if (beanArray != null && beanArray.size() > 0) {
                    // Only the first returned entry counts. Its folder id is compared with each
                    // row's bean.
                    String existDirID = beanArray.get(0).getScmlbh();

                    for (int i = 0; i < listContainer.getChildCount(); i++) {
                        View duigou = listContainer.getChildAt(i);
                        // Example: if the returned id is "7" and the rows hold ids "3" and "7",
                        // row 1 gets the check icon and row 0's image is cleared.
                        ShouCangBean item = items.get(i);
                        if (existDirID.equals(item.getScmlbh())) {
                            ((ImageView) duigou.findViewById(R.id.img_duigou)).setImageResource(R.mipmap.xq_icon_dg);
                        } else {
                            ((ImageView) duigou.findViewById(R.id.img_duigou)).setImageDrawable(null);
                        }
                    }
                }
            }
        } else if (url.equals(AppConstants.fileDeleteUrl)) {
            BaseBean<ArrayList<ShouCangBean>> baseBean =
                    gson.fromJson(res, new TypeToken<BaseBean<ArrayList<ShouCangBean>>>() {
                    }.getType());
            if (baseBean.getCode().equals("1")) {
                FavoriteDialog.this.cancel();
                Toast.makeText(getContext(), baseBean.getMsg(), Toast.LENGTH_SHORT).show();
            } else {
                // On failure, the delete message is parsed as HTML before it is shown.
                Toast.makeText(getContext(), Html.fromHtml(baseBean.getMsg()), Toast.LENGTH_SHORT).show();
            }
        } else if (url.equals(AppConstants.favoriteUrl)) {
            // The favorite reply has no folder list, so it is parsed as a StringBean.
            StringBean baseBean =
                    gson.fromJson(res, StringBean.class);
            if (baseBean.getCode().equals("1")) {
                FavoriteDialog.this.cancel();
                Toast.makeText(getContext(), baseBean.getMsg(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), baseBean.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onError(String url, VolleyError error) {
        // A Volley error from any of the four requests shows the same short toast.
        Toast.makeText(getContext(), "网络异常", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(String url, String errorInfo) {

    }
}
