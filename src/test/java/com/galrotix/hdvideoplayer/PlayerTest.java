/*
 * Checks VideoPlayerActivity as started from a row of the Videos page: the title and path it
 * loads, what happens when a video ends, the volume buttons, its menu button and the orientation
 * it requests. The setup pins the static BaseActivity flags that the player reads. play() opens a
 * fresh home page on each call, so one test may start several players.
 */
package com.galrotix.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.galrotix.hdvideoplayer.model.Track;
import com.galrotix.hdvideoplayer.player_video.VideoPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;

public class PlayerTest extends AppTest {

    @Before
    public void builtInPlayer() throws Exception {
        // These flags are static, so each test starts from these values and changes only the ones
        // it is about.
        BaseActivity.isBuiltInVideoViewer = true;
        BaseActivity.isPortraitMode = false;
        threeVideos();
    }

    /** Taps a row of the Videos page (beach, concert, mountains) and opens the player it starts. */
    private VideoPlayerActivity play(int row) {
        HomeActivity home = home();
        titles(home);
        tapRow(home, row);
        return next(home, VideoPlayerActivity.class);
    }

    private static ShadowVideoView video(VideoPlayerActivity player) {
        // Robolectric's shadow of the VideoView exposes the path, the state and the completion
        // listener without real playback.
        return shadowOf((VideoView) player.findViewById(R.id.video));
    }

    private static String title(VideoPlayerActivity player) {
        return ((TextView) player.findViewById(R.id.videoTitle)).getText().toString();
    }

    @Test
    public void aVideoTappedInAListPlaysInThePlayer() {
        VideoPlayerActivity player = play(1);
        assertEquals("concert", title(player));
        assertTrue(video(player).getVideoPath().endsWith("Music/concert.mp4"));
        assertEquals(ShadowVideoView.START, video(player).getCurrentVideoState());
    }

    @Test
    public void theEndPlaysTheNextVideoWhenSetAndClosesAfterTheLast() {
        BaseActivity.isSwitchNextVideo = true;
        VideoPlayerActivity player = play(1);
        // Fires the end of concert by hand; with switching on, the player loads mountains, the
        // next row, and stays open.
        video(player).getOnCompletionListener().onCompletion(null);
        assertEquals("mountains", title(player));
        assertTrue(video(player).getVideoPath().endsWith("Holiday/mountains.mp4"));
        assertFalse(player.isFinishing());
        // Mountains is the last row, so its end closes the player.
        video(player).getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());

        BaseActivity.isSwitchNextVideo = false;
        player = play(0);
        // With switching off, even the first row's end closes the player.
        video(player).getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
    }

    @Test
    public void volumeControlsStepTheMusicStreamWithinItsRange() {
        VideoPlayerActivity player = play(0);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // From max - 1, one step up reaches max and a second step stays there; from 1, one step
        // down reaches 0 and a second stays there.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max - 1, 0);
        player.findViewById(R.id.volumeUp).performClick();
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        player.findViewById(R.id.volumeUp).performClick();
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        player.findViewById(R.id.volumeDown).performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        player.findViewById(R.id.volumeDown).performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void theMenuControlOpensTheTrackMenuWithoutOpenVideo() {
        VideoPlayerActivity player = play(2);
        player.findViewById(R.id.playerMenu).performClick();
        MenuActivitymain menu = next(player, MenuActivitymain.class);
        assertEquals("mountains", trackOf(menu).getName());
        // When opened from the player, the menu hides Open video.
        assertEquals(View.GONE, menu.findViewById(R.id.menuOpenVideo).getVisibility());
    }

    @Test
    public void aWideVideoTurnsLandscapeUnlessPortraitModeHolds() {
        VideoPlayerActivity player = play(0);
        // Beach requests landscape and mountains leaves the orientation unspecified; with
        // isPortraitMode set, beach is held in portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        player = play(2);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, player.getRequestedOrientation());
        BaseActivity.isPortraitMode = true;
        player = play(0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
    }

    @Test
    public void anEmptyListClosesThePlayer() {
        Intent intent = new Intent(app, VideoPlayerActivity.class)
                .putParcelableArrayListExtra("EXTRA_VIDEOS", new ArrayList<Track>())
                .putExtra("EXTRA_POSITION", 0);
        // An empty EXTRA_VIDEOS list at position 0 leaves nothing to play, so the player finishes
        // during setup.
        assertTrue(Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get().isFinishing());
    }
}
