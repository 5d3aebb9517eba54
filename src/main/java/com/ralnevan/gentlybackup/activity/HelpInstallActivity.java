/*
 * Shows what another device needs to join this one and fetch its files. On creation it starts the
 * server from ServerManager, asks HotSportManager to open a Wi-Fi hotspot, and keeps a progress
 * dialog up until the hotspot callback answers. On success the callback fills in the network name,
 * password and server address from the hotspot string. On error it shows the message in a toast. A
 * separate button shares a fixed link through the system chooser.
 */
package com.ralnevan.gentlybackup.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ralnevan.gentlybackup.R;
import com.ralnevan.gentlybackup.hotsport.ConnectWifiManager;
import com.ralnevan.gentlybackup.hotsport.HotSportManager;
import com.ralnevan.gentlybackup.httpserver.ServerManager;
import com.ralnevan.gentlybackup.widget.ToastView;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HelpInstallActivity extends AppCompatActivity {

    private TextView wifiName;

    private TextView wifiPwd;

    private TextView urlTextView;

    private ProgressDialog waitCreateHotSportDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_install);

        wifiName = findViewById(R.id.wifi_name);
        wifiPwd = findViewById(R.id.wifi_pwd);
        urlTextView = findViewById(R.id.url);

        waitCreateHotSportDialog = new ProgressDialog(this);
        waitCreateHotSportDialog.setMessage(getString(R.string.wait_open_hotsport));
        waitCreateHotSportDialog.setCanceledOnTouchOutside(false);
        waitCreateHotSportDialog.show();

        // 启动服务器
        ServerManager.getInstance().startServer();

        // 开启wifi热点
        HotSportManager.getInstance().openAP(this, new HotSportManager.CallBack() {
            @Override
            public void createSuccess(String s) {
                // The dialog cannot be cancelled by touching outside, so this callback and error
                // are the only places that close it.
                waitCreateHotSportDialog.dismiss();
                // 从热点信息中解析wifi名称和密码
                Pattern p = Pattern.compile("WIFI:T:WPA;S:(.*?);P:(.*?);DEVICE:(.*?);END;");
                Matcher m = p.matcher(s);
                // If several payloads match, the last one wins; if none match, both views keep
                // their layout text.
                while (m.find()) {
                    wifiName.setText(m.group(1));
                    wifiPwd.setText(m.group(2));
                }
                String url = ConnectWifiManager.getInstance().getServerIP() + ":8088";
                urlTextView.setText(url);
            }

            @Override
            public void error(String msg) {
                waitCreateHotSportDialog.dismiss();
                ToastView.makeText(HelpInstallActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });

        // Shares a fixed link as plain text and lets the user pick the receiving app each time.
        findViewById(R.id.web_url).setOnClickListener(view -> {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "http://backup-app.example");
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "Share Link"));
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause so every resume reported to the analytics library has a
        // matching pause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
