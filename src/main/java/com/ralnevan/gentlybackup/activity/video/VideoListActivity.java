/*
 * Lists the videos of one folder and hands a tapped video to an outside player. The folder is
 * chosen by the "position" extra, an index that VideoFolderActivity sets into the shared
 * ScanService.videoViewData folder list. On a tap it builds a view intent with a video MIME type.
 * From Android N on, it uses a FileProvider content URI with a read grant, and before N it uses a
 * raw file URI.
 */
package com.ralnevan.gentlybackup.activity.video;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.ralnevan.gentlybackup.R;
import com.ralnevan.gentlybackup.adapter.video.VideoListAdapter;
import com.ralnevan.gentlybackup.scan.ScanService;
import com.ralnevan.gentlybackup.scan.video.VideoInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

public class VideoListActivity extends AppCompatActivity {

    private ListView videoListView;
    private List<VideoInfo> videoInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);

        videoListView = findViewById(R.id.video_listView);
        Intent intent = getIntent();
        // A missing extra falls back to 0, the first folder.
        int position = intent.getIntExtra("position", 0);
        videoInfos = ScanService.videoViewData.getVideoFolderInfos().get(position).getVideoInfoList();
        if (videoInfos == null || videoInfos.size() == 0) {
            finish();
        }

        videoListView.setAdapter(new VideoListAdapter(this, videoInfos));
        videoListView.setOnItemClickListener((parent, view, i, id) -> {
            // The intent starts as ACTION_MAIN, but setAction further down replaces that with
            // ACTION_VIEW before it is sent.
            Intent viewIntent = new Intent(Intent.ACTION_MAIN);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority has to match a FileProvider declared for the app, and the file
                // must lie under one of its configured paths, otherwise getUriForFile throws
                // IllegalArgumentException.
                uri = FileProvider.getUriForFile(VideoListActivity.this, "com.ralnevan.gentlybackup.fileProvider", new File(videoInfos.get(i).getVideoFile()));
                // 给予目标应用一个临时授权
                viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                viewIntent.setDataAndType(uri, "video/*");
            } else {
                uri = Uri.parse("file://" + videoInfos.get(i).getVideoFile());
                viewIntent.setDataAndType(uri, "video/*");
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
