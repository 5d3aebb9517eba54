/*
 * Shows the user protocol layout. The allow button and the deny button both just close the screen,
 * and neither records the choice here.
 */
package com.ralnevan.gentlybackup.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ralnevan.gentlybackup.R;

public class ProtocolActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protocol);
        findViewById(R.id.allow).setOnClickListener(view -> {
            finish();
        });
        findViewById(R.id.deny).setOnClickListener(view -> {
            finish();
        });

    }
}
