/*
 * Shows a paged list of ZSBean items for the code passed in the "data" extra, fetched from
 * latestListUrl. initData creates the HttpHelper with this activity as its listener, wires
 * pull-to-refresh and load-more, and asks for the first page; every answer comes back through
 * onSuccess, onError or onFailure. Refresh resets pageIndex to 1 and replaces the list. Load-more
 * increments pageIndex and appends, and isLoadMore tells onSuccess which of the two to do. The
 * server's cupage compared with pageIndex decides whether the footer shows that there is no more
 * data.
 */
package com.gartezo.sszsk12366.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.gartezo.sszsk12366.R;
import com.gartezo.sszsk12366.adapter.LatestNewsAdapter;
import com.gartezo.sszsk12366.bean.BaseBean;
import com.gartezo.sszsk12366.bean.ZSBean;
import com.gartezo.sszsk12366.dialog.LoadingDialog;
import com.gartezo.sszsk12366.listener.ResponseListener;
import com.gartezo.sszsk12366.network.AppConstants;
import com.gartezo.sszsk12366.network.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GengDuoZhiShiActivity extends BaseActivity implements ResponseListener {
    private ImageView backButton;
    private RecyclerView recyclerView;
    /**
     * Read from the "data" extra in initData and sent as "zlcode" with every page request; it is
     * null when the extra is absent.
     */
    String zlCode;
    private LoadingDialog loadingDialog;
    private HttpHelper requestManager;
    private RefreshLayout refreshLayout;
    /**
     * One-based page number sent to the server. The listeners change it before each request, so
     * when a response arrives it holds the page that was last asked for.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private LatestNewsAdapter adapter;
    /**
     * Set by a listener just before each request and read by onSuccess to choose between appending
     * and replacing. It starts false, so the first load replaces.
     */
    boolean isLoadMore = false;
    /**
     * This is the one list handed to the adapter. It is cleared and refilled, or appended to, in
     * place.
     */
    private ArrayList<ZSBean> dataList = new ArrayList<>();
    /**
     * Layout from the last refresh or load-more callback. It stays null until the user pulls, so
     * setNoMoreData and resetNoMoreData do nothing for the initial request.
     */
    RefreshLayout currentRefresh;

    @Override
    protected void initViews() {
        backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.rv);
        refreshLayout = findViewById(R.id.refreshLayout);
        loadingDialog = new LoadingDialog(this);
        // Opens HomeActivity and closes this screen.
        findViewById(R.id.tv_tohome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GengDuoZhiShiActivity.this,HomeActivity.class));
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        requestManager = new HttpHelper(this, this);
        zlCode = intent.getStringExtra("data");
        setListeners();
        requestData();
    }

    /**
     * Builds the query from the current fields. For example, after two load-mores it sends
     * pageIndex=3 and pageSize=10. The result arrives asynchronously in the listener methods.
     */
    void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("zlcode", zlCode);
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        requestManager.request(AppConstants.latestListUrl, params);
    }

    private void setListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                currentRefresh = refreshLayout;
                // Goes back to page 1 in replace mode, so the response discards the items already
                // shown.
                pageIndex = 1;
                isLoadMore = false;
                requestData();
                currentRefresh.finishRefresh();

            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                currentRefresh = refreshLayout;
                // Moves to the next page. For example, 1 becomes 2, and with pageSize 10 the
                // second page is requested.
                pageIndex++;
                isLoadMore = true;
                requestData();
                currentRefresh.finishLoadMore();
            }
        });
    }

    void setNoMoreData() {
        if (currentRefresh != null) {
            currentRefresh.setNoMoreData(true); // 显示没有更多
        }
    }

    void resetNoMoreData() {
        if (currentRefresh != null) {
            currentRefresh.setNoMoreData(false); // 重置
        }
    }

    @Override
    public void onSuccess(String url, String result) {
        Gson gson = new Gson();
        // Only latestListUrl responses are handled here; any other URL is ignored.
        if (url.equals(AppConstants.latestListUrl)) {
            BaseBean<ArrayList<ZSBean>> baseBean = gson.fromJson(result, new TypeToken<BaseBean<ArrayList<ZSBean>>>() {
            }.getType());
            if (baseBean.getCode().equals("1")) {
                ArrayList<ZSBean> tempDataList = baseBean.getData();
                // For example, if cupage is 3 and pageIndex is 3, the footer is marked as having
                // no more data. At pageIndex 2 the mark is cleared, so load-more stays available.
                if (baseBean.getCupage() <= pageIndex) {
                    setNoMoreData();
                } else {
                    resetNoMoreData();
                }
                // Append path. The adapter is created here if a load-more response arrives before
                // any adapter exists.
                if (isLoadMore) {
                    dataList.addAll(tempDataList);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter = new LatestNewsAdapter(this, dataList);
                        recyclerView.setLayoutManager(new LinearLayoutManager(this));
                        recyclerView.setAdapter(adapter);
                    }
                } else {
                    // Replace path. A fresh adapter and layout manager are attached each time.
                    dataList.clear();
                    dataList.addAll(tempDataList);
                    adapter = new LatestNewsAdapter(this, dataList);
                    recyclerView.setLayoutManager(new LinearLayoutManager(this));
                    recyclerView.setAdapter(adapter);
                }
            } else {
                // A code other than "1" leaves the list as it was and shows a network-error toast.
                Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onError(String url, VolleyError error) {
        // loadingDialog is created in initViews. Once that has run, the dialog is cancelled and
        // the toast is shown.
        if (url.equals(AppConstants.latestListUrl)) {
            if (loadingDialog != null) {
                loadingDialog.cancel();
                Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFailure(String url, String msg) {
        // Passes the message to BaseActivity's logout.
        logout(msg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_gengduozhishi;
    }
}
