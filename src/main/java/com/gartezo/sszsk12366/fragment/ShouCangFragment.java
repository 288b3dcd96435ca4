/*
 * Shows favorites as a row of category tabs above a list of the files in the selected category.
 * onStart, and any return from the edit screen, requests the catalog. A catalog response stores
 * shouCangList, redraws the tabs in showCategories and then asks requestZhiShi for the selected
 * category's files. A file-list response fills zhiShiList, toggles the empty view and rebuilds the
 * list in showZhiShiList. A delete response fetches that file list again. Every response arrives
 * through onSuccess, which tells them apart by URL. The category index selectedIndex is shared by
 * tab taps, deletes and dialog edits.
 */
package com.gartezo.sszsk12366.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gartezo.sszsk12366.R;
import com.gartezo.sszsk12366.dialog.FavoriteListDialog;
import com.gartezo.sszsk12366.listener.ResponseListener;
import com.gartezo.sszsk12366.listener.ShouCangListener;
import com.gartezo.sszsk12366.listener.TabClickListener;
import com.gartezo.sszsk12366.network.AppConstants;
import com.gartezo.sszsk12366.network.CommonUtils;
import com.gartezo.sszsk12366.network.HttpHelper;
import com.gartezo.sszsk12366.network.TabLayoutHelper;
import com.gartezo.sszsk12366.activity.MyShouCangBianJiActivity;
import com.gartezo.sszsk12366.activity.XiangQingActivity;
import com.gartezo.sszsk12366.bean.BaseBean;
import com.gartezo.sszsk12366.bean.ShouCangBean;
import com.gartezo.sszsk12366.bean.ShouCangZhiShiBean;
import com.gartezo.sszsk12366.bean.StringBean;
import com.gartezo.sszsk12366.bean.ZSBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：我的收藏
 */
public class ShouCangFragment extends BaseFragment implements ShouCangListener, ResponseListener {

    private View rootView;
    private LinearLayout hengLayout;
    private ListView listView;
    private ImageView manageImage;
    private RelativeLayout emptyLayout;
    private HttpHelper request;

    /**
     * Categories from the last successful catalog response. The field stays null until then, which
     * is what the manage button checks.
     */
    ArrayList<ShouCangBean> shouCangList;
    /**
     * Files of the selected category, in row order. Delete and item clicks index this list by list
     * position.
     */
    ArrayList<ShouCangZhiShiBean> zhiShiList;
    /**
     * Index into shouCangList of the selected tab. Every catalog reload resets it to 0 so that it
     * points inside the new list.
     */
    private int selectedIndex = 0;
    FavoriteListDialog editDialog;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.frag_shoucang, null);
        initViews();
        adjustTitleBarHeight(rootView, getActivity());
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        setupData();
        super.onActivityCreated(bundle);
    }

    private void setupData() {
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        hengLayout = rootView.findViewById(R.id.ll_heng);
        listView = rootView.findViewById(R.id.lv);
        manageImage = rootView.findViewById(R.id.img_guanli);
        emptyLayout = rootView.findViewById(R.id.rl);

        // The dialog receives a copy of the current list (it reorders its list in place) and this
        // fragment, and reports edits back through onCollectionChanged; until the catalog has
        // loaded there is nothing to manage.
        manageImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shouCangList == null) return;
                editDialog = new FavoriteListDialog(getActivity(), new ArrayList<>(shouCangList), ShouCangFragment.this);
                editDialog.show();
            }
        });
        rootView.findViewById(R.id.tv_bianji).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyShouCangBianJiActivity.class);
                // Request code 36 is the value onActivityResult matches to reload the catalog.
                startActivityForResult(intent, 36);
            }
        });

        request = new HttpHelper(getContext(), this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any resultCode triggers the reload, so leaving the edit screen by any route refreshes
        // the tabs from the first category.
        if (requestCode == 36) {
            selectedIndex = 0;
            request.request(AppConstants.fileCatalogUrl, null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment starts, so the catalog is fetched again and the selection
        // goes back to the first tab. request already exists here because initViews ran in
        // onCreateView.
        selectedIndex = 0;
        request.request(AppConstants.fileCatalogUrl, null);
    }

    /**
     * 请求收藏的文件列表
     */
    void requestZhiShi() {
        // With no categories, no file request is sent, and the list and empty view keep their
        // previous state.
        if (shouCangList == null || shouCangList.size() == 0) return;
        Map<String, String> map = new HashMap<>();
        // selectedIndex must be a valid index into shouCangList. The reload paths set it to 0
        // before they reach this point.
        map.put("scmlbh", shouCangList.get(selectedIndex).getScmlbh());
        request.request(AppConstants.knowledgeToFileUrl, map);
    }

    /**
     * 显示分类
     */
    public void showCategories() {
        // Tab titles are taken in catalog order, so tab index i is position i in shouCangList.
        // onTabClick relies on this.
        String[] list = new String[shouCangList.size()];
        for (int i = 0; i < shouCangList.size(); i++) {
            list[i] = shouCangList.get(i).getScmlmc();
        }
        DisplayMetrics displayMetrics;
        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Old tabs are removed first, so a redraw after a reload or a dialog edit does not add a
        // second set.
        hengLayout.removeAllViews();
        hengLayout = TabLayoutHelper.addTabsWithoutArrow(getActivity(), hengLayout, list, displayMetrics.density, new TabClickListener() {
            @Override
            public void onTabClick(TextView v, int index) {
                Map<String, String> map = new HashMap<>();
                map.put("scmlbh", shouCangList.get(index).getScmlbh());
                // The index is stored before the request, so a later delete or dialog edit refers
                // to the tab that was just tapped.
                selectedIndex = index;
                request.request(AppConstants.knowledgeToFileUrl, map);
            }
        }, selectedIndex);
    }

    @Override
    public void onSuccess(String url, String message) {
        Gson gson = new Gson();
        // Each request() call returns its own URL here, and that URL alone decides how the message
        // is parsed.
        if (url.equals(AppConstants.fileCatalogUrl)) {
            //解析文件收藏分类列表
            BaseBean<ArrayList<ShouCangBean>> bean = gson.fromJson(message, new TypeToken<BaseBean<ArrayList<ShouCangBean>>>() {
            }.getType());
            // Only code "1" is treated as success. Any other code shows the server's msg as a
            // toast and leaves the current data unchanged.
            if (bean.getCode().equals("1")) {
                shouCangList = bean.getData();
                // Null data becomes an empty list, so showCategories draws no tabs and
                // requestZhiShi returns early.
                if (shouCangList == null) shouCangList = new ArrayList<>();
                showCategories();

                // Fetches the files of selectedIndex, which is 0 after a catalog reload.
                requestZhiShi();
            } else {
                Toast.makeText(getContext(), bean.getMsg(), Toast.LENGTH_SHORT).show();
            }

        } else if (url.equals(AppConstants.knowledgeToFileUrl)) {
            //解析文件收藏列表
            BaseBean<ArrayList<ShouCangZhiShiBean>> bean = gson.fromJson(message, new TypeToken<BaseBean<ArrayList<ShouCangZhiShiBean>>>() {
            }.getType());
            if (bean.getCode().equals("1")) {
                zhiShiList = bean.getData();
                if (zhiShiList == null) zhiShiList = new ArrayList<>();
                // The list is rebuilt even when empty, so rows from the previous category are
                // cleared while the empty view shows.
                if (zhiShiList.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
                showZhiShiList();
            } else {
                Toast.makeText(getContext(), bean.getMsg(), Toast.LENGTH_SHORT).show();
            }

        } else if (url.equals(AppConstants.fileDeleteUrl2)) {
            //文件从收藏夹中删除
            StringBean bean = gson.fromJson(message, StringBean.class);
            if (bean.getCode().equals("1")) {
                // After a successful delete, the current category's files are fetched again. The
                // toast below appears whatever the code is.
                requestZhiShi();
            }
            // Removes "<br>" from the message. For example, "删除成功<br>" becomes "删除成功".
            String msg = bean.getMsg().replace("<br>", "");
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示收藏列表
     */
    void showZhiShiList() {
        // The keys pair with the view ids by position: biaoti goes to tv_title, shijian to tv_time
        // and tv_riqi to tv_riqi.
        String[] from = ("biaoti," + "shijian," + "tv_riqi").split(",");
        int[] to = {R.id.tv_title, R.id.tv_time, R.id.tv_riqi};
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < zhiShiList.size(); i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("biaoti", zhiShiList.get(i).getScwjmc());
            map.put("shijian", zhiShiList.get(i).getScwjscsj());
            // Every row shows the same fixed label in front of its time.
            map.put("tv_riqi", "收藏时间：");
            list.add(map);
        }
        SimpleAdapter adapter = new SimpleAdapter(getContext(), list, R.layout.item_shoucang_zs, from, to) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // The delete listener is set again on every bind. A recycled row therefore always
                // deletes its current position, not the one it showed before.
                View v = super.getView(position, convertView, parent);
                ((ImageView) v.findViewById(R.id.tv_shanchu)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(getActivity()).setTitle("是否删除")
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Map<String, String> map = new HashMap<>();
                                // The delete sends the selected category's number and the file's
                                // getScwjlj value as id. The row position indexes zhiShiList
                                // because the rows were built in that same order.
                                map.put("scmlbh", shouCangList.get(selectedIndex).getScmlbh());
                                map.put("id", zhiShiList.get(position).getScwjlj());
                                request.request(AppConstants.fileDeleteUrl2,map);
                                dialogInterface.cancel();
                            }
                        }).create().show();
                    }
                });
                return v;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), XiangQingActivity.class);
                // The detail screen receives every file of the category as a ZSBean (code from
                // getScwjlj, title from getScwjmc) plus the tapped index in "num".
                ArrayList<ZSBean> list = new ArrayList<>();
                for (ShouCangZhiShiBean bean : zhiShiList) {
                    ZSBean zsBean = new ZSBean();
                    zsBean.setZLCODE(bean.getScwjlj());
                    zsBean.setZLTITLE(bean.getScwjmc());
                    list.add(zsBean);
                }
                intent.putExtra("data", list);
                // "zhishi" is "redian" when getScwjlx is "0" or the text "(null)". It is "zuixin"
                // for any other value and whenever isNotEmpty rejects the value. For example, "0"
                // gives redian and "2" gives zuixin.
                if (CommonUtils.isNotEmpty(zhiShiList.get(position).getScwjlx())) {
                    if (zhiShiList.get(position).getScwjlx().equals("0") || zhiShiList.get(position).getScwjlx().equals("(null)")) {
                        intent.putExtra("zhishi", "redian");
                    } else {
                        intent.putExtra("zhishi", "zuixin");
                    }
                } else {
                    intent.putExtra("zhishi", "zuixin");
                }
                intent.putExtra("num", position);
                intent.putExtra("type", "222");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onFailure(String url, String message) {

    }

    @Override
    public void onError(String url, VolleyError error) {

    }

    /**
     * 接收更新后的收藏夹列表
     *
     * @param bean 更新后的收藏夹列表
     */
    @Override
    public void onCollectionChanged(final ArrayList<ShouCangBean> bean) {
        //当前分类的编号
        String selectedLBXH = shouCangList.get(selectedIndex).getScmlbh();
        //查找选择的分类在更新后列表中的序号
        // If the selected category is gone from the new list, the first category is selected.
        selectedIndex = 0;
        // The match is by scmlbh, not by position, so a reorder keeps the same tab selected. For
        // example, with B selected at index 1 in [A, B], the new list [B, A] gives index 0. The
        // loop does not break, so if numbers repeat, the last match wins.
        for (int i = 0; i < bean.size(); i++) {
            if (selectedLBXH.equals(bean.get(i).getScmlbh())) {
                selectedIndex = i;
            }
        }
        // The list is copied, so later changes to the caller's list do not reach shouCangList.
        shouCangList = new ArrayList<>(bean);
        showCategories();
    }

}
