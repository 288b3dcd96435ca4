/*
 * Shows the user's submitted suggestions. Each onStart requests getSuggestionUrl, and onSuccess
 * stores the returned list in jianYiList before calling populateList. populateList turns each
 * entry into a row with a title, time, type label and status icon for a SimpleAdapter. Tapping a
 * row opens JianYiXiangQingActivity with the entry's code and a status label taken from the same
 * status field. An empty or null list shows emptyLayout instead.
 */
package com.gartezo.sszsk12366.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gartezo.sszsk12366.R;
import com.gartezo.sszsk12366.listener.ResponseListener;
import com.gartezo.sszsk12366.network.AppConstants;
import com.gartezo.sszsk12366.network.CommonUtils;
import com.gartezo.sszsk12366.network.HttpHelper;
import com.gartezo.sszsk12366.bean.BaseBean;
import com.gartezo.sszsk12366.bean.JianYiBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyJianYiActivity extends BaseActivity implements ResponseListener {

    private HttpHelper requestManager;
    private ImageView imgBack;
    private ListView listView;
    /**
     * Shared by populateList and its click listener. Tapped positions index straight into this
     * list, so it must match the adapter's rows.
     */
    ArrayList<JianYiBean> jianYiList;
    private LinearLayout emptyLayout;
    private TextView tvWoYaoJianYi;

    @Override
    protected int getLayoutId() {
        return R.layout.act_myjianyi;
    }

    @Override
    protected void initViews() {
        listView = findViewById(R.id.lv);
        emptyLayout = findViewById(R.id.ll_img);
        tvWoYaoJianYi = findViewById(R.id.tv_woyaojianyi);
        tvWoYaoJianYi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyJianYiActivity.this, WoYaoJianYiActivity.class);
                // Opens the suggestion form with type app. When the user comes back, onStart
                // reloads the list.
                intent.putExtra("type", "app");
                startActivity(intent);
            }
        });
        imgBack = findViewById(R.id.img_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // onStart uses this helper, so it has to exist before the first onStart.
        requestManager = new HttpHelper(this, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Requested on every onStart, so returning from the form or a detail screen refreshes the
        // list.
        requestManager.request(AppConstants.getSuggestionUrl, null);
    }

    void populateList() {
        // Keys and view ids pair by position: biaoti to tv_title, shijian to tv_shijian,
        // jianyileixing to tv_jianyileixing, and tupian to img.
        String[] from = {"biaoti", "shijian", "jianyileixing", "tupian"};
        int[] to = {R.id.tv_title, R.id.tv_shijian, R.id.tv_jianyileixing, R.id.img};
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();


        int[] imgs = new int[]{R.mipmap.yz1, R.mipmap.yz2, R.mipmap.yz3, R.mipmap.yz4};

        for (int i = 0; i < jianYiList.size(); i++) {
            Map<String, Object> addr = new HashMap<String, Object>();
            addr.put("biaoti", jianYiList.get(i).getZltitle());
            addr.put("shijian", jianYiList.get(i).getZllrsj());
            // A sfcxlz value of 1 or 2 picks the type label, and any other value leaves the key
            // out for that row. equals is called on the value, so it must not be null.
            if (jianYiList.get(i).getSfcxlz().equals("1")) {
                addr.put("jianyileixing", "知识内容");
            } else if (jianYiList.get(i).getSfcxlz().equals("2")) {
                addr.put("jianyileixing", "APP建议");
            }

            if (CommonUtils.isNotEmpty(jianYiList.get(i).getZlzt())) {
                // Maps status to icon: 7 to imgs[1], 8 to imgs[0], 0 to imgs[3], and any other
                // non-empty value to imgs[2]. An empty status puts no icon in the row.
                switch (jianYiList.get(i).getZlzt()) {
                    case "7":
                        addr.put("tupian", imgs[1]);
                        break;
                    case "8":
                        addr.put("tupian", imgs[0]);
                        break;
                    case "0":
                        addr.put("tupian", imgs[3]);
                        break;
                    default:
                        addr.put("tupian", imgs[2]);
                        break;
                }
            }

            data.add(addr);
        }
        SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.item_jianyi, from, to);
        listView.setAdapter(adapter);

        // The position indexes jianYiList directly. It lines up with data because both follow the
        // same order, one row per entry.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyJianYiActivity.this, JianYiXiangQingActivity.class);
                intent.putExtra("zlcode", jianYiList.get(position).getZlcode());
                if (jianYiList.get(position).getSfcxlz().equals("1")) {
                    // zljyglid is sent only for entries whose sfcxlz is 1.
                    intent.putExtra("zljyglid", jianYiList.get(position).getZljyglid());
                }
                if (CommonUtils.isNotEmpty(jianYiList.get(position).getZlzt())) {
                    // Uses the same status codes as the icons in populateList, turned into the
                    // label text passed as zhuangtai.
                    switch (jianYiList.get(position).getZlzt()) {
                        case "7":
                            intent.putExtra("zhuangtai", "已采纳");
                            break;
                        case "8":
                            intent.putExtra("zhuangtai", "未采纳");
                            break;
                        case "0":
                            intent.putExtra("zhuangtai", "未处理");
                            break;
                        default:
                            intent.putExtra("zhuangtai", "受理中");
                            break;
                    }
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public void onSuccess(String action, String response) {
        Gson gson = new Gson();

        if (action.equals(AppConstants.getSuggestionUrl)) {
            BaseBean<ArrayList<JianYiBean>> baseBean = gson.fromJson(response, new TypeToken<BaseBean<ArrayList<JianYiBean>>>() {
            }.getType());
            if (baseBean.getCode().equals("1")) {
                jianYiList = baseBean.getData();
                if (jianYiList != null && jianYiList.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    // A null or empty list is replaced by an empty one, so populateList still runs
                    // and replaces the old rows while emptyLayout is shown.
                    jianYiList = new ArrayList<>();
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                populateList();
            } else {
                // Any code other than 1 toasts the message and leaves the current list unchanged.
                Toast.makeText(this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFailure(String action, String errorMessage) {
        // Passes the server's error message to the base class logout.
        logout(errorMessage);
    }

    @Override
    public void onError(String action, VolleyError volleyError) {

    }
}
