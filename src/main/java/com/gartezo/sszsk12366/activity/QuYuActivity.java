/*
 * Shows the area the user last picked and lists the areas offered by the server in a three-column
 * grid. initViews wires the back button, creates the HTTP and preferences helpers and shows the
 * name saved under "SP_XZQHQC". initData then sends a single request to regionUrl, and the reply
 * is handled in onSuccess. Only a reply whose code is "1" fills the grid, and the adapter receives
 * the same PrefsHelper, so a pick made in the grid can be written through it.
 */
package com.gartezo.sszsk12366.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gartezo.sszsk12366.R;
import com.gartezo.sszsk12366.adapter.AreaAdapter;
import com.gartezo.sszsk12366.bean.BaseBean;
import com.gartezo.sszsk12366.bean.DiQuBean;
import com.gartezo.sszsk12366.listener.ResponseListener;
import com.gartezo.sszsk12366.network.AppConstants;
import com.gartezo.sszsk12366.network.HttpHelper;
import com.gartezo.sszsk12366.network.PrefsHelper;

import java.util.ArrayList;

/************************************************** 
 * 选择地区页面 
 **************************************************/
public class QuYuActivity extends BaseActivity implements OnClickListener, ResponseListener {

    private TextView tvDangqian;
    private RecyclerView recycleView;

    private PrefsHelper prefs;
    private HttpHelper reqHelper;

    private ArrayList<DiQuBean> arrListDi;

    private ImageView imgBack;

    @Override
    protected int getLayoutId() {
        return R.layout.act_quyu;
    }

    @Override
    protected void initViews() {
        imgBack = findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);

        reqHelper = new HttpHelper(this, this);
        prefs = new PrefsHelper(this);

        tvDangqian = findViewById(R.id.tv_dangqian);

        // A single space is the fallback text when nothing is stored under this key yet.
        String dangqianquyu = prefs.getString("SP_XZQHQC", " ");
        tvDangqian.setText(dangqianquyu);
    }

    @Override
    protected void initData() {
        // reqHelper is created in initViews, so this request depends on initViews having run
        // first. The reply comes back through this activity's ResponseListener methods.
        reqHelper.requestJson(AppConstants.regionUrl, null, true);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;

            default:
                break;
        }

    }

    @Override
    public void onSuccess(String url, String result) {
        Gson gson = new Gson();

        // Only the region reply is handled here; a reply for any other url is ignored.
        if (url.equals(AppConstants.regionUrl)) {

            BaseBean<ArrayList<DiQuBean>> retBean = gson.fromJson(result,
                    new TypeToken<BaseBean<ArrayList<DiQuBean>>>() {
                    }.getType());

            // A code other than "1" leaves the grid empty and shows no message.
            if (retBean.getCode().equals("1")) {

                arrListDi = retBean.getData();

                // The RecyclerView is looked up only once data arrives, so before a successful
                // reply it has no adapter.
                recycleView = findViewById(R.id.recycleView);

                AreaAdapter adapter = new AreaAdapter(this, arrListDi, prefs);

                // The three columns fill row by row: for example, 7 areas make rows of 3, 3 and 1.
                GridLayoutManager manager = new GridLayoutManager(this, 3);

                recycleView.setLayoutManager(manager);
                recycleView.setAdapter(adapter);

            }

        }

    }

    @Override
    public void onFailure(String url, String msg) {
        logout(msg);
    }

    @Override
    public void onError(String url, VolleyError arg1) {

    }

}
