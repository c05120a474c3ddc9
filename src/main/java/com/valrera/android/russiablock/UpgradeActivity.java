/*
 * Fills the prompt from the UpdateInfo passed as "extra_update". The OK button starts a NetIm
 * download into the app's external files directory. NetIm's callbacks touch views only after being
 * posted back through runOnUiThread. Progress turns the button label into a percentage, and the
 * result either opens the system installer on the file or shows the failure text. mNetIm is kept
 * so onDestroy can abort a download that is still running.
 */
package com.valrera.android.russiablock;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrera.android.forest.R;
import com.valrera.android.russiablock.utils.NetIm;
import com.valrera.android.russiablock.utils.UpgradeHelper;

import java.io.File;

/**
 * Shows an available update; its button downloads the APK, checks its MD5 and hands it to the
 * system installer. A forced update can't be dismissed.
 */
public class UpgradeActivity extends Activity {
    private UpgradeHelper.UpdateInfo mInfo;
    private NetIm mNetIm;
    private Button mOkButton;
    private ProgressBar mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upgrade_activity);
        // Precondition: the starter must put a serializable UpdateInfo under "extra_update"; the
        // lines below dereference mInfo immediately.
        mInfo = (UpgradeHelper.UpdateInfo) getIntent().getSerializableExtra("extra_update");
        ((TextView) findViewById(R.id.upgrade_title)).setText(getString(R.string.upgrade_title, mInfo.versionName));
        ((TextView) findViewById(R.id.upgrade_info)).setText(getString(R.string.upgrade_info, mInfo.updateSize, mInfo.updateTime));
        ((TextView) findViewById(R.id.upgrade_desc)).setText(mInfo.updateDesc);
        mProgress = findViewById(R.id.upgrade_progress);
        mOkButton = findViewById(R.id.upgrade_ok);
        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download();
            }
        });
        View later = findViewById(R.id.upgrade_later);
        later.setVisibility(mInfo.force ? View.GONE : View.VISIBLE);
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void download() {
        // Disabled so a second tap can't start another download onto the same file while one runs;
        // the result callback enables it again.
        mOkButton.setEnabled(false);
        mProgress.setVisibility(View.VISIBLE);
        // The file name is fixed, so each download writes over the previous one.
        final File apk = new File(getExternalFilesDir(null), UpgradeHelper.UPDATE_APKFILE_NAME);
        mNetIm = new NetIm();
        mNetIm.downloadApk(apk.getPath(), mInfo.updateUrl, mInfo.updateMd5, new NetIm.NetCallBack() {
            @Override
            public void onResultCall(final boolean result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Enabled again on both outcomes, and the listener still calls download(),
                        // so a tap after success or failure fetches the file again.
                        mOkButton.setEnabled(true);
                        if (result) {
                            mOkButton.setText(R.string.upgrade_now);
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        } else {
                            mOkButton.setText(R.string.upgrade_failed);
                        }
                    }
                });
            }

            @Override
            public void onProgress(final long total, final long max) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Worked example: total 2,500,000 of max 10,000,000 gives 250,000,000 /
                        // 10,000,000 = 25. The product is taken in long, and a max of 0 or less
                        // shows 0 instead of dividing by it.
                        int percent = max > 0 ? (int) (total * 100 / max) : 0;
                        mProgress.setProgress(percent);
                        mOkButton.setText(getString(R.string.upgrade_progress, percent));
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // For a forced update Back is swallowed, so the activity stays open.
        if (!mInfo.force) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Null when the button was never pressed, so no download exists to abort.
        if (mNetIm != null) {
            mNetIm.abort();
        }
        super.onDestroy();
    }
}
