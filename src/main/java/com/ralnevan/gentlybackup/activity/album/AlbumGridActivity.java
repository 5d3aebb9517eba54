/*
 * Shows every image of one album folder in a grid and hands a tapped image to an outside viewer.
 * The folder is chosen by the "position" extra, an index that AlbumFolderActivity sets into the
 * shared ScanService.albumViewData folder list. On a tap it builds a view intent with an image
 * MIME type. From Android N on, it uses a FileProvider content URI with a read grant, and before N
 * it uses a raw file URI.
 */
package com.ralnevan.gentlybackup.activity.album;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.ralnevan.gentlybackup.R;
import com.ralnevan.gentlybackup.adapter.album.AlbumGridAdapter;
import com.ralnevan.gentlybackup.scan.ScanService;
import com.ralnevan.gentlybackup.scan.album.AlbumInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

public class AlbumGridActivity extends AppCompatActivity {

    private GridView gridAlbumView;
    private List<AlbumInfo> albumInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_grid);

        gridAlbumView = findViewById(R.id.album_gridView);
        Intent intent = getIntent();
        // A missing extra falls back to 0, the first folder.
        int position = intent.getIntExtra("position", 0);
        albumInfos = ScanService.albumViewData.getAlbumFolderInfoList().get(position).getImageInfoList();
        if (albumInfos == null || albumInfos.size() == 0) {
            finish();
        }

        gridAlbumView.setAdapter(new AlbumGridAdapter(this, albumInfos));
        gridAlbumView.setOnItemClickListener((parent, view, i, id) -> {
            // The intent starts as ACTION_MAIN, but setAction further down replaces that with
            // ACTION_VIEW before it is sent.
            Intent viewIntent = new Intent(Intent.ACTION_MAIN);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority has to match a FileProvider declared for the app, and the file
                // must lie under one of its configured paths, otherwise getUriForFile throws
                // IllegalArgumentException.
                uri = FileProvider.getUriForFile(AlbumGridActivity.this, "com.ralnevan.gentlybackup.fileProvider", new File(albumInfos.get(i).getImageFile()));
                // 给予目标应用一个临时授权
                viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                viewIntent.setDataAndType(uri, "image/*");
            } else {
                uri = Uri.parse("file://" + albumInfos.get(i).getImageFile());
                viewIntent.setDataAndType(uri, "image/*");
            }
            viewIntent.setAction(Intent.ACTION_VIEW);
            startActivity(viewIntent);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen to the analytics agent, matched by the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
