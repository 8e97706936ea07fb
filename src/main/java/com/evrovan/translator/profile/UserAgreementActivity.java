/*
 * Shows the user agreement page under a fixed title and colours the leading part of one clause in
 * the brand green. The rest of the page comes from the layout.
 */
package com.evrovan.translator.profile;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.evrovan.translator.R;
import com.evrovan.translator.base.BaseActivity;

public class UserAgreementActivity extends BaseActivity implements View.OnClickListener {
    View mBackView;
    TextView mTitleView;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_btn_back) {
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        mBackView = findViewById(R.id.iv_btn_back);
        mBackView.setOnClickListener(this);
        mTitleView = findViewById(R.id.tv_title);
        mTitleView.setText(R.string.user_agreement);

        TextView importanttextView = findViewById(R.id.important_text);

        SpannableStringBuilder sb = new SpannableStringBuilder(getString(R.string.user_agreement_content_eight));
        // The span runs from index 0 up to, but not including, the first '4' character. For
        // example, in "abc4def" indexOf gives 3, so "abc" is coloured.
        int start = sb.toString().indexOf("4");
        sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_009942)),
                0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        importanttextView.setText(sb);

    }
}
