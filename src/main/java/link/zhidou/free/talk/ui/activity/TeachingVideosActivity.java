/*
 * Plays two tutorial videos, one Chinese and one English, each with its own ExoPlayer and view.
 * Both are prepared up front, and each starts only when the user taps its cover image. Each
 * fullscreen button switches its player between full size and a fixed height, hiding the other
 * video while expanded. Across the lifecycle, onStop records whether each player was meant to play
 * and pauses it, onStart resumes those players, the screen-on flag is held only while resumed, and
 * onDestroy releases both players.
 */
package link.zhidou.free.talk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.databinding.ActivityTeachingVideos2Binding;

public class TeachingVideosActivity extends BaseActivity implements View.OnClickListener {

    public ActivityTeachingVideos2Binding binding;
    public SimpleExoPlayer playerCn;
    public SimpleExoPlayer playerEn;
    public SimpleExoPlayer playerUnused;
    public boolean isFullScreenCn = false;
    public boolean isFullScreenEn = false;
    /**
     * Set in onStop from each player's play-when-ready state, so onStart restarts only videos that
     * were playing and leaves untouched ones paused.
     */
    private boolean resumeCn = false;
    private boolean resumeEn = false;

    /**
     * Starts the screen unless it is already at the top, which avoids stacking duplicates.
     */
    public static void startSelf(Context context) {
        if (!MApp.get().isActivityAtTop(TeachingVideosActivity.class)) {
            Intent intent = new Intent(context, TeachingVideosActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    public View getContentView() {
        coloredStatus(getResources().getColor(R.color.color_theme), false);
        binding = ActivityTeachingVideos2Binding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void initData() {
        // Both players are built and prepared here, so loading starts before the user taps play;
        // each holds resources until it is released in onDestroy.
        playerCn = new SimpleExoPlayer.Builder(this).build();
        binding.playerView.setPlayer(playerCn);
        MediaItem mediaItem = MediaItem.fromUri("https://files.example/Usermanual_CN.mp4");
        playerCn.setMediaItem(mediaItem);
        playerCn.prepare();

        playerEn = new SimpleExoPlayer.Builder(this).build();
        binding.playerViewEn.setPlayer(playerEn);
        mediaItem = MediaItem.fromUri("https://files.example/Usermanual_EN.mp4");
        playerEn.setMediaItem(mediaItem);
        playerEn.prepare();
    }

    @Override
    public void initView() {
        binding.ivBack.setOnClickListener(this);
        binding.ivExport.setOnClickListener(this);
        binding.imVideosCn.setOnClickListener(this);
        binding.imVideosEn.setOnClickListener(this);
        binding.ivFullScreen.setOnClickListener(this);
        binding.ivFullScreenEn.setOnClickListener(this);
    }

    @Override
    public void initListener() {

    }

    /**
     * For the Chinese player, reads isFullScreenCn before flipping it: if the flag is set, it
     * returns to portrait with fit resize; if not, it goes to landscape fullscreen with fill
     * resize. The fullscreen button handler also flips this flag, but before acting on it.
     */
    public final void toggleOrientation() {
        if (isFullScreenCn) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            binding.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            binding.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        }
        isFullScreenCn = !isFullScreenCn;
    }

    @Override
    public void onClick(View v) {
        if (v == binding.ivBack) {
            finish();
        } else if (v == binding.imVideosCn) {
            // A tap hides the cover and reveals both the player view and its container before
            // playback starts.
            binding.imVideosCn.setVisibility(View.GONE);
            binding.playerView.setVisibility(View.VISIBLE);
            binding.rlPlayerView.setVisibility(View.VISIBLE);
            playerCn.play();
        } else if (v == binding.imVideosEn) {
            binding.imVideosEn.setVisibility(View.GONE);
            binding.playerViewEn.setVisibility(View.VISIBLE);
            binding.rlPlayerViewEn.setVisibility(View.VISIBLE);
            playerEn.play();
        } else if (v == binding.ivFullScreen) {
            // The flag flips first, so the branch below applies the new state. Expanding hides the
            // divider and the other video; collapsing brings them back.
            this.isFullScreenCn = !this.isFullScreenCn;
            if (isFullScreenCn) {
                binding.playerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                binding.viewLine.setVisibility(View.GONE);
                binding.imVideosEn.setVisibility(View.GONE);
                binding.rlPlayerViewEn.setVisibility(View.GONE);
            } else {
                // Collapsing restores a fixed height of 650; RelativeLayout.LayoutParams takes
                // this as raw pixels, so the on-screen size varies with display density.
                binding.playerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 650));
                binding.viewLine.setVisibility(View.VISIBLE);
                binding.imVideosEn.setVisibility(View.VISIBLE);
                binding.rlPlayerViewEn.setVisibility(View.VISIBLE);
            }
        } else if (v == binding.ivFullScreenEn) {
            // Mirrors the Chinese button: the flag flips first, and expanding hides the divider
            // and the Chinese video while collapsing restores them.
            this.isFullScreenEn = !this.isFullScreenEn;
            if (isFullScreenEn) {
                binding.playerViewEn.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                binding.viewLine.setVisibility(View.GONE);
                binding.imVideosCn.setVisibility(View.GONE);
                binding.rlPlayerView.setVisibility(View.GONE);
            } else {
                binding.playerViewEn.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 650));
                binding.viewLine.setVisibility(View.VISIBLE);
                binding.imVideosCn.setVisibility(View.VISIBLE);
                binding.rlPlayerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both players must be released here, since they were built in initData and would
        // otherwise keep their decoders and network resources.
        this.playerCn.release();
        this.playerEn.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared on pause and added on resume, so the screen is kept on only while this activity
        // is in the foreground.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onStart() {
        super.onStart();
        // PlayerView's onResume and onPause are paired with onStart and onStop so the views follow
        // visibility.
        binding.playerView.onResume();
        binding.playerViewEn.onResume();
        if (resumeCn) {
            playerCn.play();
        }
        if (resumeEn) {
            playerEn.play();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        binding.playerView.onPause();
        binding.playerViewEn.onPause();
        // getPlayWhenReady must be read before pause(), because pause() sets it to false and would
        // make both flags false.
        resumeCn = playerCn.getPlayWhenReady();
        resumeEn = playerEn.getPlayWhenReady();
        playerCn.pause();
        playerEn.pause();
    }

    @Override
    public void release() {
        super.release();
    }
}
