/*
 * Shows a result string passed under FULL_RESULT on a full-screen page whose back button closes
 * it.
 */
package com.evrovan.translator.translate;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.translator.R;
import com.evrovan.translator.base.BaseActivity;

public class FullActivity extends BaseActivity {


    public static final String FULL_RESULT = "full_result";

    private TextView resultView;
    private ImageView backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full);
        resultView = (TextView) findViewById(R.id.result_tv);
        // Runs after setContentView. It sets the window's fullscreen flag to hide the status bar
        // and invalidates the decor view so the change is redrawn.
        hideStatusBar();
        if (getIntent() != null) {
            String result = getIntent().getStringExtra(FULL_RESULT)+"";
            resultView.setText(result);
            backBtn = (ImageView) findViewById(R.id.back_btn);
            // Back only finishes; no result is returned to the caller.
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        }
    }


    private void hideStatusBar() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().getDecorView().invalidate();

    }

}
