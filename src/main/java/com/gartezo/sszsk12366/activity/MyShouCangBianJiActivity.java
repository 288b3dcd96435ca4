/*
 * Loads the user's favorites catalog, shows it as a list of folders and lets the user tick folders
 * to delete together or open one to edit. Each time the activity starts it asks the server for the
 * catalog; a successful reply replaces favoriteList, and refreshList rebuilds one row per entry.
 * Row 0 is a fixed header, and the other rows toggle between two check images when tapped. Confirm
 * reads those images back into comma-joined ids and names and sends them to the delete endpoint; a
 * successful delete reloads the catalog the same way onStart does.
 */
package com.gartezo.sszsk12366.activity;

import android.taobao.windvane.config.GlobalConfig;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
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
import com.gartezo.sszsk12366.dialog.EditCategoryDialog;
import com.gartezo.sszsk12366.listener.RefreshListener;
import com.gartezo.sszsk12366.listener.ResponseListener;
import com.gartezo.sszsk12366.network.AppConstants;
import com.gartezo.sszsk12366.network.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyShouCangBianJiActivity extends BaseActivity implements ResponseListener {

    /**
     * Filled by a successful catalog response. It is empty until the first one arrives, so the
     * confirm and cancel buttons find no rows before then.
     */
    private ArrayList<ShouCangBean> favoriteList = new ArrayList<>();
    /**
     * Created in initViews with this activity as listener, so catalog, delete and reload replies
     * all come back to onSuccess or onFailure; it must exist before onStart sends the first
     * request.
     */
    private HttpHelper requester;

    /**
     * Gets one inflated row per favoriteList entry, in list order, so child i always shows entry
     * i; clearSelection and collectSelection rely on this index match.
     */
    private LinearLayout listContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.act_wodeshoucangbianji;
    }

    @Override
    protected void initViews() {

        listContainer = findViewById(R.id.ll_list);

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Cancel puts every selectable row back to its unselected image; nothing is sent to the
        // server.
        findViewById(R.id.quxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
            }
        });
        // Confirm sends the ticked folders' ids and names, each as one comma-joined string; with
        // nothing ticked both values are empty strings.
        findViewById(R.id.queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShouCangBean bean = collectSelection();
                Map<String, String> params = new HashMap<String, String>();
                params.put("scmlbhs", bean.getScmlbh());
                params.put("scmlmcs", bean.getScmlmc());
                requester.request(AppConstants.fileDeleteUrl, params);

            }
        });
        requester = new HttpHelper(this, this);


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the foreground, so the list is refetched after other screens and
        // after a delete, which calls onStart again.
        requester.request(AppConstants.fileCatalogUrl, null);
    }

    @Override
    protected void initData() {

    }

    /**
     * Clears and rebuilds every row from favoriteList; any tick state on the old rows is lost, so
     * all rows show whatever images the layout starts with.
     */
    void refreshList() {
        listContainer.removeAllViews();
        for (int i = 0; i < favoriteList.size(); i++) {
            View item = LayoutInflater.from(GlobalConfig.context).inflate(R.layout.item_shoucangmulu, null);
            TextView tv = item.findViewById(R.id.tv);
            item.findViewById(R.id.img_xiugai).setTag(favoriteList.get(i));
            // The first entry is a header row: it shows a folder icon, has no check or edit
            // images, and gets no click listener, so it can never be selected or edited.
            if (i == 0) {
                item.findViewById(R.id.img_wenjian).setVisibility(View.VISIBLE);
                item.findViewById(R.id.img_xuan).setVisibility(View.GONE);
                item.findViewById(R.id.img_meixuan).setVisibility(View.GONE);
                item.findViewById(R.id.img_xiugai).setVisibility(View.GONE);
                tv.setText(favoriteList.get(i).getScmlmc());
                listContainer.addView(item);

            } else {
                final ImageView xuan = item.findViewById(R.id.img_xuan);
                final ImageView meixuan = item.findViewById(R.id.img_meixuan);
                // Each tap swaps which of the two images is visible: if the unselected image is
                // hidden it is shown and the selected one hidden, otherwise the reverse.
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (meixuan.getVisibility() == View.GONE) {
                            meixuan.setVisibility(View.VISIBLE);
                            xuan.setVisibility(View.GONE);
                        } else {
                            meixuan.setVisibility(View.GONE);
                            xuan.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // The edit button carries its row's bean as its tag; the dialog gets that bean and
                // reloads the catalog through onRefresh when it reports a change.
                item.findViewById(R.id.img_xiugai).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShouCangBean bean = (ShouCangBean) v.getTag();
                        new EditCategoryDialog(MyShouCangBianJiActivity.this, bean, new RefreshListener() {
                            @Override
                            public void onRefresh() {
                                requester.request(AppConstants.fileCatalogUrl, null);
                            }
                        }).show();
                    }
                });
                tv.setText(favoriteList.get(i).getScmlmc());
                listContainer.addView(item);
            }

        }
    }

    public void clearSelection() {
        // Starts at 1 to skip the header row; it reads child views by index, so it relies on the
        // rows matching favoriteList one to one.
        for (int j = 1; j < favoriteList.size(); j++) {
            View item = listContainer.getChildAt(j);
            item.findViewById(R.id.img_meixuan).setVisibility(View.VISIBLE);
            item.findViewById(R.id.img_xuan).setVisibility(View.GONE);
        }
    }

    /**
     * A row counts as selected when its selected image is visible. Example: rows 2 and 4 ticked
     * with ids 12 and 14 and names A and B give ids "12,14" and names "A,B" after the trailing
     * commas are cut.
     */
    public ShouCangBean collectSelection() {
        StringBuffer ids = new StringBuffer();
        StringBuffer names = new StringBuffer();
        for (int i = 1; i < favoriteList.size(); i++) {
            View item = listContainer.getChildAt(i);
            ImageView xuan = item.findViewById(R.id.img_xuan);
            if (xuan.getVisibility() == View.VISIBLE) {
                ids.append(favoriteList.get(i).getScmlbh());
                ids.append(",");
                names.append(favoriteList.get(i).getScmlmc());
                names.append(",");
            }
        }
        // Each appended item ends with a comma, so the last character is dropped; the length check
        // keeps an empty selection from failing.
        if (ids.length() > 0) {
            ids.deleteCharAt(ids.length() - 1);
        }
        if (names.length() > 0) {
            names.deleteCharAt(names.length() - 1);
        }
        return new ShouCangBean(ids.toString(), names.toString());
    }

    @Override
    public void onSuccess(String url, String response) {
        Gson gson = new Gson();
        // Only code "1" counts as success; any other code shows the server's message and leaves
        // the current rows unchanged.
        if (url.equals(AppConstants.fileCatalogUrl)) {
            BaseBean<ArrayList<ShouCangBean>> baseBean;
            baseBean = gson.fromJson(response, new TypeToken<BaseBean<ArrayList<ShouCangBean>>>() {
            }.getType());
            if (baseBean.getCode().equals("1")) {
                // A null data field becomes an empty list, so refreshList just clears the rows
                // rather than failing.
                favoriteList = baseBean.getData();
                if (favoriteList == null) {
                    favoriteList = new ArrayList<>();
                }
                refreshList();
            } else {
                Toast.makeText(this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
            }

        } else if (url.equals(AppConstants.fileDeleteUrl)) {
            BaseBean<ArrayList<ShouCangBean>> baseBean;
            baseBean = gson.fromJson(response, new TypeToken<BaseBean<ArrayList<ShouCangBean>>>() {
            }.getType());
            if (baseBean.getCode().equals("1")) {
                // Calling onStart reruns the catalog request, so the deleted folders disappear
                // from the rebuilt list.
                onStart();
                Toast.makeText(this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
            } else {
                // The failure message goes through Html.fromHtml, so any markup in it is shown as
                // styled text rather than as raw tags.
                Toast.makeText(this, Html.fromHtml(baseBean.getMsg()), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFailure(String url, String message) {
        logout(message);
    }

    @Override
    public void onError(String url, VolleyError error) {

    }
}
