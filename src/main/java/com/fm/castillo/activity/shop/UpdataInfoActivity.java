/*
 * Generic one-field text editor reused for several fields. The caller passes "flag" and an
 * optional "content". The flag picks the title, and for 1515 also an input hint. The top-right 完成
 * action returns the edited text under "content", with the flag as result code.
 */
package com.fm.castillo.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fm.castillo.BaseActivity;
import com.fm.castillo.CastilloApplication;
import com.fm.castillo.R;

/**
 * 更新项目简介
 */
public class UpdataInfoActivity extends BaseActivity {
    private EditText et_updatainfo_content;
    /**
     * Request flag from the caller. It is -1 when absent, which matches no case and leaves the
     * title empty.
     */
    private int flag;
    private String content = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CastilloApplication.getInstance().addActivity(this);
        setContentView(R.layout.ac_updatainfo);
        initView();
    }

    private void initView() {
        flag = getIntent().getIntExtra("flag", -1);
        et_updatainfo_content = (EditText) findViewById(R.id.et_updatainfo_content);
        content = getIntent().getStringExtra("content");
        if (content != null) {
            et_updatainfo_content.setText(content);
        }
        // Runs after the EditText is found, because case 1515 sets a hint on it.
        initTile(flag);
    }

    private void initTile(int flag) {
        String title = "";
        switch (flag) {
            case 1212:
                title = "店铺描述";
                break;
            case 1313:
                title = "项目简介";
                break;
            case 1414:
                title = "项目简介";
                break;
            case 1515:
                // 1313 and 1414 share the same title, and only 1515 changes the hint.
                title = "详细地址";
                et_updatainfo_content.setHint("请输入您的详细地址");
                break;
        }
        initTitle1(true, title, "完成", action);
    }

    /**
     * 右上角事件
     */
    View.OnClickListener action = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Reuses the launching intent, so its original extras, including flag, travel back
            // together with the new "content".
            Intent i = getIntent();
            i.putExtra("content", et_updatainfo_content.getText().toString());
            // The result code is the flag itself, for example 1212, rather than RESULT_OK, and
            // callers match on it.
            setResult(flag, i);
            finish();
        }
    };

}
