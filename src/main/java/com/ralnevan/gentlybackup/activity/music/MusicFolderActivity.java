/*
 * Shows the music folders found by the scan as a list, reading them from the static
 * ScanService.musicViewData instead of from intent extras. Tapping a folder opens
 * MusicListActivity with that row's index, and the list screen looks the folder up again by index
 * in the same shared list, so the list has to keep its order between the two screens. Resume and
 * pause are reported to the analytics agent.
 */
package com.ralnevan.gentlybackup.activity.music;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralnevan.gentlybackup.R;
import com.ralnevan.gentlybackup.adapter.music.MusicFolderAdapter;
import com.ralnevan.gentlybackup.scan.ScanService;
import com.ralnevan.gentlybackup.scan.music.MusicFolderInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MusicFolderActivity extends AppCompatActivity {

    private ListView musicFolderListView;
    private List<MusicFolderInfo> musicFolderInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_folder);

        musicFolderListView = findViewById(R.id.music_folder_listView);
        this.musicFolderInfos = ScanService.musicViewData.getMusicFolderInfoList();
        // A null or empty folder list makes the activity call finish().
        if (this.musicFolderInfos == null || this.musicFolderInfos.size() == 0) {
            finish();
        }

        musicFolderListView.setAdapter(new MusicFolderAdapter(this, musicFolderInfos));
        musicFolderListView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(MusicFolderActivity.this, MusicListActivity.class);
            // The value is a plain index into getMusicFolderInfoList(), and MusicListActivity
            // reads it back under the same "position" key.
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
