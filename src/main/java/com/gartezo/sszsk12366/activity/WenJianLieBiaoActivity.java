/*
 * Shows the files listed for the code passed in the "data" extra and lets the user open one,
 * downloading it first when it is not yet in the app's external "file" directory. One HttpHelper
 * sends both the list request and the download requests, and every reply comes back through
 * onSuccess or onError, which branch on the request URL. The list reply builds the adapter, whose
 * click listener either opens a file already on disk or starts a download. The fields fileName and
 * loadFlag carry a pending download from that click to the download reply, where saveFile writes
 * the returned bytes under the resolved path and opens the result.
 */
package com.gartezo.sszsk12366.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gartezo.sszsk12366.R;
import com.gartezo.sszsk12366.network.AppConstants;
import com.gartezo.sszsk12366.network.FileOpener;
import com.gartezo.sszsk12366.network.HttpHelper;
import com.gartezo.sszsk12366.adapter.FileListAdapter;
import com.gartezo.sszsk12366.dialog.LoadingDialog;
import com.gartezo.sszsk12366.bean.BaseBean;
import com.gartezo.sszsk12366.bean.WenJianBean;
import com.gartezo.sszsk12366.bean.WenJianLieBiaoBean;
import com.gartezo.sszsk12366.listener.ResponseListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WenJianLieBiaoActivity extends BaseActivity implements ResponseListener{

    private RecyclerView recyclerView;
    private RelativeLayout emptyView;
    private HttpHelper requestSender;
    /**
     * Null until a successful list reply arrives; updateEmptyView treats null the same as an empty
     * list.
     */
    ArrayList<WenJianLieBiaoBean> fileList;
    /**
     * Name of the row whose download is pending; saveFile resolves its target path from this
     * field, not from the reply.
     */
    String fileName;
    private FileListAdapter adapter;
    /**
     * True from the moment a download is requested until its reply or error arrives; taps on rows
     * are ignored while it is set.
     */
    private boolean loadFlag;
    private ImageView backButton;
    private LoadingDialog loadingDialog;

    @Override
    protected void initViews() {
        recyclerView = findViewById(R.id.lv);
        emptyView = findViewById(R.id.rl_wu);
        backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A single dialog, created once and reused for every download.
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The "data" extra is sent as the zlcode parameter; the reply arrives in onSuccess under
        // fileListUrl.
        String zlcode = intent.getStringExtra("data");
        requestSender = new HttpHelper(this, this);
        Map<String, String> params = new HashMap<>();
        params.put("zlcode", zlcode);
        requestSender.request(AppConstants.fileListUrl, params);
    }

    @Override
    public void onSuccess(String url, String responseBody) {
        Gson gson = new Gson();
        if (url.equals(AppConstants.fileListUrl)) {

            // The TypeToken supplies the full generic type, which Gson cannot recover from
            // BaseBean.class because of erasure.
            BaseBean<ArrayList<WenJianLieBiaoBean>> fileListBean = gson.fromJson(responseBody, new TypeToken<BaseBean<ArrayList<WenJianLieBiaoBean>>>() {
            }.getType());
            // Code "1" marks success; any other code only shows the server's message.
            if (fileListBean.getCode().equals("1")) {
                fileList = fileListBean.getData();
                // A reply without data becomes an empty list, so the adapter gets a non-null list
                // and the empty view is shown.
                if (fileList == null) {
                    fileList = new ArrayList<>();
                }
                adapter = new FileListAdapter(this, fileList, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row's bean is read back from the tag of the clicked view.
                        WenJianLieBiaoBean wenJianLieBiaoBean = (WenJianLieBiaoBean) v.getTag();
                        // While a download is on its way its reply is saved under fileName, so no
                        // other row may change that name before the reply is in.
                        if (loadFlag) {
                            return;
                        }
                        Map<String,String> param = new HashMap<>();
                        param.put("fileid",wenJianLieBiaoBean.getFileid());
                        fileName = wenJianLieBiaoBean.getFilename();
                        // An unusable name gives null, and the tap then does nothing.
                        File target = resolveInFileDir(fileName);
                        if (target == null) {
                            return;
                        }
                        // Any existing file at the resolved path counts as cached, so no download
                        // is made.
                        if (fileExists(target.getPath())) {
                            openFile(target);
                        } else {
                            // The download response comes back through onSuccess under
                            // fileDownloadUrl, which saves under the fileName field set above.
                            requestSender.request(AppConstants.fileDownloadUrl, param);
                            loadFlag = true;
                            // The dialog cannot be dismissed by touching outside it while the
                            // download runs.
                            loadingDialog.setCanceledOnTouchOutside(false);
                            loadingDialog.show();
                        }
                    }
                });
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(adapter);
                updateEmptyView();
            }else {
                Toast.makeText(this,fileListBean.getMsg(),Toast.LENGTH_SHORT).show();
            }
        }else if (url.equals(AppConstants.fileDownloadUrl)) {
            // Cleared before parsing, so another row can be tapped whatever this reply contains.
            loadFlag = false;
            BaseBean<WenJianBean> fileBean = gson.fromJson(responseBody, new TypeToken<BaseBean<WenJianBean>>() {
            }.getType());
            if (fileBean.getCode().equals("1")) {
                // A reply without data has no bytes to write, which saveFile reports as a failure.
                saveFile(fileBean.getData() != null ? fileBean.getData().getBuf() : null);
            }else {
                Toast.makeText(this,fileBean.getMsg(),Toast.LENGTH_SHORT).show();
                if (loadingDialog !=null){
                    loadingDialog.cancel();
                }
            }
        }
    }

    /**
     * Builds dir + "/" + name and returns it only if its canonical path lies strictly inside the
     * canonical directory. Adding the separator stops a sibling such as ".../file2/x" from
     * matching the prefix ".../file". Example: "../x.pdf" canonicalises outside the directory, so
     * the result is null. An empty name resolves to the directory itself, which also fails the
     * test. Any exception, including a null directory when external storage is unavailable, also
     * returns null.
     */
    private File resolveInFileDir(String name) {
        try {
            File dir = getExternalFilesDir("file");
            File file = new File(dir.getPath() + "/" + name);
            String dirPath = dir.getCanonicalPath();
            if (file.getCanonicalPath().startsWith(dirPath + File.separator)) {
                return file;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes the downloaded bytes to the resolved cache path, closes the streams, hides the dialog
     * and opens the file. If writing throws, the partly written file is deleted, so it is not taken
     * as cached later, and nothing is opened.
     */
    private void saveFile(byte[] buf) {
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        File file = null;
        // The path is resolved again from fileName when the reply arrives.
        File target = resolveInFileDir(fileName);
        if (target == null) {
            // An unusable name only closes the dialog; no message is shown.
            loadingDialog.cancel();
            return;
        }
        try {
            File dir = new File(getExternalFilesDir("file").getPath());
            if (!dir.exists() && dir.isDirectory()) {//判断文件目录是否存在
                dir.mkdirs();
            }
            file = target;
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            // A null buffer makes write throw a NullPointerException, which lands in the catch
            // below like any other write failure.
            bos.write(buf);
            bos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            target.delete();
            file = null;
        } finally {
            // Closing the buffered stream flushes it and closes the FileOutputStream beneath it;
            // the second close has no further effect.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        // The dialog is closed on both the success and the failure path.
        loadingDialog.cancel();
        // file is null here only when writing failed.
        if (file == null) {
            Toast.makeText(this, "文件保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        openFile(file);

    }

    /**
     * Used both for files already on disk and for freshly saved ones.
     */
    void openFile(File file) {
        FileOpener.open(this,file);
    }

    @Override
    public void onError(String url, VolleyError error) {
        // Only download errors are handled: they clear loadFlag so rows can be tapped again.
        // Errors on the list request get no handling here.
        if (url.equals(AppConstants.fileDownloadUrl)){
            loadFlag = false;
            if (loadingDialog !=null){
                loadingDialog.cancel();
                Toast.makeText(this,"网络异常",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFailure(String url, String msg) {
        // The message is passed to the inherited logout.
        logout(msg);
    }

    public void updateEmptyView() {
        if (fileList == null || fileList.size() == 0)
            emptyView.setVisibility(View.VISIBLE);
        else
            emptyView.setVisibility(View.GONE);
    }

    /**
     * A path that is missing, or whose check throws, counts as not existing.
     */
    public boolean fileExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.act_wenjianliebiao;
    }
}
