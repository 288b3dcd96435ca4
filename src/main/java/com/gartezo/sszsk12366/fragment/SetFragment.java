/*
 * Shows the current user's name and unit on a settings page and opens other screens from it.
 * onCreateView inflates the layout, and initViews binds the views and registers this fragment as
 * their click listener. Later, onActivityCreated reads the stored User and fills the two text
 * views, so those views must already be bound. onClick picks the target screen by view id.
 */
package com.gartezo.sszsk12366.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartezo.sszsk12366.R;
import com.gartezo.sszsk12366.network.CommonUtils;
import com.gartezo.sszsk12366.network.PrefsHelper;
import com.gartezo.sszsk12366.activity.MyJianYiActivity;
import com.gartezo.sszsk12366.activity.SetActivity;
import com.gartezo.sszsk12366.bean.User;

/**
 * 功能：设置
 */
public class SetFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout     jianYiLayout;
    private LinearLayout     settingsLayout;
    private TextView         nameText;
    private TextView         unitText;
    private ImageView        avatarImage;

    private View             rootView;
    private PrefsHelper      prefs;
    private User             user;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // With a null parent, the layout_* attributes on the layout's root element are not
        // applied.
        rootView = layoutInflater.inflate(R.layout.frag_shezhi, null);
        initViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        // This runs after onCreateView, so nameText and unitText are already bound when loadUser
        // writes to them.
        loadUser();
        super.onActivityCreated(bundle);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        jianYiLayout = rootView.findViewById(R.id.ll_wodejianyi);
        settingsLayout = rootView.findViewById(R.id.ll_shezhi);
        jianYiLayout.setOnClickListener(this);
        settingsLayout.setOnClickListener(this);

        nameText = rootView.findViewById(R.id.tv_1);
        unitText = rootView.findViewById(R.id.tv_2);
        avatarImage = rootView.findViewById(R.id.img);
        avatarImage.setOnClickListener(this);
    }

    /**
     * Reads the object stored under the key "SP_USER" and casts it to User. Each field is passed
     * through CommonUtils.nullToEmpty before it is set as text.
     */
    private void loadUser() {
        prefs = new PrefsHelper(getContext());
        user = (User) prefs.getObject("SP_USER");
        nameText.setText(CommonUtils.nullToEmpty(user.getYhMc()));
        unitText.setText(CommonUtils.nullToEmpty(user.getUnitname()));
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //我的建议
            case R.id.ll_wodejianyi:
                startActivity(new Intent(getContext(), MyJianYiActivity.class));
                break;
            //设置
            case R.id.ll_shezhi:
                startActivity(new Intent(getContext(), SetActivity.class));
                break;
            // Tapping the avatar opens the same SetActivity as the settings row.
            case R.id.img:
                startActivity(new Intent(getContext(), SetActivity.class));
                break;

        }
    }
}
