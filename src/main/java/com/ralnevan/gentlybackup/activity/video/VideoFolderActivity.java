/*
 * Shows the video folders found by the scan as a list, reading them from the static
 * ScanService.videoViewData instead of from intent extras. Tapping a folder opens
 * VideoListActivity with that row's index, and the list screen looks the folder up again by index
 * in the same shared list, so the list has to keep its order between the two screens. Resume and
 * pause are reported to the analytics agent.
 */
package com.ralnevan.gentlybackup.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralnevan.gentlybackup.R;
import com.ralnevan.gentlybackup.adapter.video.VideoFolderAdapter;
import com.ralnevan.gentlybackup.scan.ScanService;
import com.ralnevan.gentlybackup.scan.video.VideoFolderInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class VideoFolderActivity extends AppCompatActivity {

    private ListView videoFolderListView;
    private List<VideoFolderInfo> videoFolderInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_folder);

        videoFolderListView = findViewById(R.id.video_folder_listView);
        this.videoFolderInfos = ScanService.videoViewData.getVideoFolderInfos();
        // A null or empty folder list makes the activity call finish().
        if (this.videoFolderInfos == null || this.videoFolderInfos.size() == 0) {
            finish();
        }

        videoFolderListView.setAdapter(new VideoFolderAdapter(this, videoFolderInfos));
        videoFolderListView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(VideoFolderActivity.this, VideoListActivity.class);
            // The value is a plain index into getVideoFolderInfos(), and VideoListActivity reads
            // it back under the same "position" key.
            intent.putExtra("position", position);
            startActivity(intent);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the onPause call below so the analytics agent sees when this screen is shown
        // and hidden.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
