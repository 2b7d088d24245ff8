/*
 * Plays one sound resource once, creating a fresh MediaPlayer on each call and freeing it when
 * playback completes. A static mute flag shared by every instance decides, at the start of each
 * play, whether the volume is zero or follows the music stream volume.
 */
package com.nb.community.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.util.Log;

public class PlayMusic implements OnCompletionListener,OnPreparedListener{
	private int mMusicId;
	private int curVolumn;
	public static boolean isStopVolumn = false;  //是否设置静音
	private MediaPlayer mMediaPlayer;
	private Context mContext;
	private AudioManager audioManager;
	
	public PlayMusic(Context mContext,int mMusicId) {
		this.mMusicId = mMusicId;
		this.mContext = mContext;
		audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
	}
	
	public int getCurVolumn() {
		return curVolumn;
	}

	public MediaPlayer getmMediaPlayer() {
		return mMediaPlayer;
	}

	public void palyMusic()
	{
		// create returns an already prepared player, so start below begins playback directly.
		mMediaPlayer = MediaPlayer.create(mContext, mMusicId);
		if (isStopVolumn) {
			mMediaPlayer.setVolume(0, 0);
		} else {
			curVolumn = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setVolume(curVolumn, curVolumn);
		}
		mMediaPlayer.setLooping(false);
		mMediaPlayer.setOnCompletionListener(PlayMusic.this);
		mMediaPlayer.setOnPreparedListener(PlayMusic.this);
		mMediaPlayer.start();
	}
	public void onCompletion(MediaPlayer mp) {
		Log.i("PlayMusic", "onCompletion");
		// After this the player is released but the field still refers to it, so a later stopMusic
		// raises IllegalStateException, which is caught there.
		freeMusic();
	}

	public void onPrepared(MediaPlayer mediaplayer) {
		mMediaPlayer.start();
	}
	
	public void stopMusic()
	{
		Log.i("PlayMusic", "stopMusic");
		if (mMediaPlayer!=null) {
			try {
				mMediaPlayer.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			
		}
		
	}
	
	public void freeMusic()
	{
		Log.i("PlayMusic", "freeMusic");
		if (mMediaPlayer!=null) {
			try {
				mMediaPlayer.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			
			mMediaPlayer.release();
		}
	
	}
	
	/**
	 * Flips the flag shared by all instances; it takes effect only on the next palyMusic call.
	 */
	public void zeroVolumn()
	{
		isStopVolumn = !isStopVolumn;
	}
}
