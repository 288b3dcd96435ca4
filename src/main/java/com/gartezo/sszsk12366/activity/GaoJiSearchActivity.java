/*
 * Collects advanced search conditions and hands them to the results screen as intent extras.
 * search reads five trimmed text fields and two radio groups. It then either starts JieGuoActivity
 * or, when this screen was opened from it, returns the same extras as a result. checkedTag turns
 * the chosen radio button into the value sent.
 */
package com.gartezo.sszsk12366.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.gartezo.sszsk12366.R;

/**
 * 高级搜索：标题、文号、发布日期起止、正文、有效性、是否公开。从首页打开时跳到结果页；
 * 从结果页（type 为 "jieguo"）打开时以 2222 返回这些条件。
 * 有效性 whetherEffective："" 不限，"0" 有效，"1" 无效，"2" 部分有效（同 ZLSFYX）；
 * 是否公开 whetherPublic："" 不限，"1" 公开，"0" 不公开；日期按输入原样（yyyy-MM-dd）。
 */
public class GaoJiSearchActivity extends BaseActivity {
    private EditText titleEdit, docNumberEdit, startDateEdit, endDateEdit, contentEdit;
    private RadioGroup effectiveGroup, publicGroup;

    @Override
    protected int getLayoutId() {
        return R.layout.act_gaojisousuo;
    }

    @Override
    protected void initViews() {
        titleEdit = findViewById(R.id.et_biaoti);
        docNumberEdit = findViewById(R.id.et_wenhao);
        startDateEdit = findViewById(R.id.et_kssj);
        endDateEdit = findViewById(R.id.et_jssj);
        contentEdit = findViewById(R.id.et_zhengwen);
        effectiveGroup = findViewById(R.id.rg_youxiao);
        publicGroup = findViewById(R.id.rg_gongkai);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_sousuo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    @Override
    protected void initData() {
    }

    /**
     * The intent names JieGuoActivity in both cases; when it is returned as a result, only its
     * extras matter.
     */
    private void search() {
        Intent intent = new Intent(this, JieGuoActivity.class);
        // Values are trimmed, so a field holding only spaces is sent as "".
        intent.putExtra("title", titleEdit.getText().toString().trim());
        intent.putExtra("docNumber", docNumberEdit.getText().toString().trim());
        intent.putExtra("publicDateKssj", startDateEdit.getText().toString().trim());
        intent.putExtra("publicDateJssj", endDateEdit.getText().toString().trim());
        intent.putExtra("content", contentEdit.getText().toString().trim());
        intent.putExtra("whetherEffective", checkedTag(effectiveGroup));
        intent.putExtra("whetherPublic", checkedTag(publicGroup));
        // Opened from the results page: hand the conditions back with code 2222 and close, rather
        // than stacking a second results screen.
        if ("jieguo".equals(getIntent().getStringExtra("type"))) {
            setResult(2222, intent);
            finish();
        } else {
            startActivity(intent);
        }
    }

    /**
     * The checked button's tag is the value sent; no button or no tag ("不限") means "".
     */
    private String checkedTag(RadioGroup group) {
        // With nothing checked the id is -1 (View.NO_ID), which finds no view. The tag must be a
        // String, or the cast fails.
        View checked = group.findViewById(group.getCheckedRadioButtonId());
        return checked == null || checked.getTag() == null ? "" : (String) checked.getTag();
    }
}
