/*
 * Displays the installed version name under a fixed prefix, with a back button that closes the
 * screen.
 */
package com.evrovan.translator.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrovan.translator.R;
import com.evrovan.translator.base.BaseActivity;
import com.evrovan.translator.utils.DensityUtils;

public class VersionActivity extends BaseActivity implements View.OnClickListener {
    private TextView mVersionTextView ;
    private View mBackView;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_btn_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);
        mVersionTextView = findViewById(R.id.verison_tv);
        // The prefix and the name from DensityUtils are joined with no separator.
        mVersionTextView.setText("版本号" + DensityUtils.getVersionName());

        mBackView = findViewById(R.id.iv_btn_back);
        mBackView.setOnClickListener(this);
    }
}
