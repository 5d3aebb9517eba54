/*
 * Drives the pairing screen. It registers on EventBus, starts the HTTP server and opens a
 * local-only hotspot, then draws the hotspot's connection string as a QR code. The phone joins the
 * hotspot and reports itself to the server, and a ConnectSuccess event then arrives on the main
 * thread and enables the two direction buttons. Picking a button returns the choice to the caller
 * and closes the screen. Registering before the server starts keeps an early connection event from
 * being lost, and the registration is undone in onDestroy.
 */
package com.ralnevan.gentlybackup.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralnevan.gentlybackup.R;
import com.ralnevan.gentlybackup.entity.BackupType;
import com.ralnevan.gentlybackup.eventbus.ConnectSuccess;
import com.ralnevan.gentlybackup.hotsport.HotSportManager;
import com.ralnevan.gentlybackup.httpserver.ServerManager;
import com.ralnevan.gentlybackup.utils.DensityUtils;
import com.ralnevan.gentlybackup.utils.QRCodeUtils;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Opens the hotspot and the server and shows the hotspot's QR code for the phone to scan. Once
 * the phone has connected, the user picks the direction, which is returned as the "backup_type"
 * extra; back returns no result.
 */
public class ChoosePhoneActivity extends AppCompatActivity {

    private TextView statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_phone);
        statusView = findViewById(R.id.status);
        ImageView qrCodeView = findViewById(R.id.qr_code);

        findViewById(R.id.backup_phone).setOnClickListener(v -> choose(BackupType.backup_phone));
        findViewById(R.id.get_backup).setOnClickListener(v -> choose(BackupType.get_backup));
        findViewById(R.id.help_install).setOnClickListener(v -> startActivity(new Intent(this, HelpInstallActivity.class)));
        findViewById(R.id.user_protocol).setOnClickListener(v -> startActivity(new Intent(this, ProtocolActivity.class)));

        EventBus.getDefault().register(this);
        // 启动服务器，手机扫码连接热点后向服务器发送本机信息
        ServerManager.getInstance().startServer();
        HotSportManager.getInstance().openAP(this, new HotSportManager.CallBack() {
            @Override
            public void createSuccess(String s) {
                // 240 dp in pixels; for example, at density 3.0, 240 * 3 + 0.5 truncates to 720
                // px. The QR code therefore keeps the same physical size on every screen.
                int size = DensityUtils.dp2px(240);
                qrCodeView.setImageBitmap(QRCodeUtils.createQRImage(s, size, size));
            }

            @Override
            public void error(String msg) {
                // Hotspot failures replace the status line with the error text.
                statusView.setText(msg);
            }
        });
    }

    private void choose(BackupType backupType) {
        Intent data = new Intent();
        // The caller reads the choice back as a string under backup_type.
        data.putExtra("backup_type", backupType.toString());
        setResult(RESULT_OK, data);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectSuccess event) {
        String data = event.getData();
        String phoneName = data.substring(data.indexOf(";name:") + 6, data.indexOf(";end"));
        statusView.setText(getString(R.string.phone_connected, phoneName));
        findViewById(R.id.backup_phone).setEnabled(true);
        findViewById(R.id.get_backup).setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
