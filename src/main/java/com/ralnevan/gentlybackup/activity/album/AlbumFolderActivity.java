/*
 * Shows the album folders found by the scan as a list, reading them from the static
 * ScanService.albumViewData instead of from intent extras. Tapping a folder opens
 * AlbumGridActivity with that row's index, and the grid screen looks the folder up again by index
 * in the same shared list, so the list has to keep its order between the two screens. Resume and
 * pause are reported to the analytics agent.
 */
package com.ralnevan.gentlybackup.activity.album;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralnevan.gentlybackup.R;
import com.ralnevan.gentlybackup.adapter.album.AlbumFolderAdapter;
import com.ralnevan.gentlybackup.scan.ScanService;
import com.ralnevan.gentlybackup.scan.album.AlbumFolderInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class AlbumFolderActivity extends AppCompatActivity {

    private ListView albumFolderListView;
    private List<AlbumFolderInfo> albumFolderInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_folder);

        albumFolderListView = findViewById(R.id.album_folder_listView);
        albumFolderInfos = ScanService.albumViewData.getAlbumFolderInfoList();
        // A null or empty folder list makes the activity call finish().
        if (albumFolderInfos == null || albumFolderInfos.size() == 0) {
            finish();
        }

        albumFolderListView.setAdapter(new AlbumFolderAdapter(this, albumFolderInfos));
        albumFolderListView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(AlbumFolderActivity.this, AlbumGridActivity.class);
            // The value is a plain index into getAlbumFolderInfoList(), and AlbumGridActivity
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
