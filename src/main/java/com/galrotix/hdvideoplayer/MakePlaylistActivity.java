/*
 * Dialog-styled window for naming a new playlist. onCreate removes the title, sizes the window to
 * full width, asks for the keyboard after a short delay and wires the create and cancel buttons.
 * Create returns the text as typed and finishes, while an empty field shows a toast and keeps the
 * dialog open. Cancel finishes without a result, so the caller receives RESULT_CANCELED.
 */
package com.galrotix.hdvideoplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galrotix.hdvideoplayer.model.Constant;

/**
 * Dialog to create a new playlist: a dialog-styled activity that returns the entered playlist name
 * as EXTRA_ALBUM_TITLE with RESULT_OK.
 */
public class MakePlaylistActivity extends Activity {
    public static final String TAG = "CreatePlaylistActivity";

    private TextView mPrompt;
    private EditText mPlaylist;
    private Button mSaveButton;

    private View.OnClickListener mCreateClicked = new View.OnClickListener() {
        @SuppressLint("WrongConstant")
        @Override
        public void onClick(View v) {

            String name = mPlaylist.getText().toString();
            // The text is not trimmed, so a name of only spaces, such as "  " with length 2, is
            // accepted.
            if (name != null && name.length() > 0) {
                setResult(RESULT_OK, (new Intent()).putExtra(Constant.EXTRA_ALBUM_TITLE, name));
                finish();
            } else {
                Toast.makeText(MakePlaylistActivity.this, R.string.empty_field, Toast.LENGTH_LONG).show();
            }
        }
    };

    @SuppressLint("StringFormatInvalid")
    @Override
    public void onCreate(Bundle icicle) {

        super.onCreate(icicle);
        // Volume keys adjust media volume while this window is open.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_make_playlist);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mPrompt = findViewById(R.id.prompt);

        mPlaylist = findViewById(R.id.playlist);

        // Waiting 200 ms lets the field be laid out and focused before the keyboard is requested.
        mPlaylist.postDelayed(new Runnable() {
            @SuppressLint("WrongConstant")
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mPlaylist, 0);
            }
        }, 200);

        mSaveButton = findViewById(R.id.create);
        mSaveButton.setOnClickListener(mCreateClicked);

        Button cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The prompt string is formatted with an empty string as its one argument.
        mPrompt.setText(String.format(getResources().getString(R.string.create_playlist), ""));

    }
}
