/*
 * Drives the voice-effect video editor: it applies a chosen effect to the recording, previews it
 * with the image or GIF and optional background music, renders an MP4 with FFmpeg and uploads it.
 * processAudio runs the native voice changer on a background executor, may re-encode the GIF to
 * fit the new voice length, then loads the image. When the processed sound finishes loading, the
 * constructor's SoundPool listener starts playback. The current SoundType and the background music
 * path are shared by playback, length calculation, rendering and pingbacks.
 */
package com.xp.lormetec.ui.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.SoundPool;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovan.tts.offline.ChangeVoiceJNI;
import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.http.HttpClient;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.touchedit.handler.HandlerFactory;
import com.xp.lormetec.touchedit.handler.PicEditHandler;
import com.xp.lormetec.http.json.object.ExpBackgroundMusic;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.SoundExpThemeInfo;
import com.xp.lormetec.http.json.object.SoundsExpTemplates;
import com.xp.lormetec.ui.SoundThemeDetailActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.callback.IMakeVideoView;
import com.xp.lormetec.ui.callback.IPPicView;
import com.xp.lormetec.util.BitmapUtils;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.AppFileDirs;
import com.xp.tugele.utils.stat.EditorPingback;
import com.xp.lormetec.utils.ffmpeg.FFmpegUtils;
import com.xp.lormetec.utils.ffmpeg.FfmpegCommands;
import com.xp.lormetec.utils.ffmpeg.SoundPlayer;
import com.xp.lormetec.widget.view.SoundTypeItemView.SoundType;
import com.xp.lormetec.widget.view.touchedit.TouchEditView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class MakeVideoPresenter extends PPicPresenter {

	private static final String TAG = "MakeVideoPresenter";
	private static final String CODE = "code";
	/**
	 * Plays and caches every audio clip by file path: the raw recording, the background music and
	 * each processed effect file.
	 */
	private SoundPlayer mSoundPoolHelper;
	/**
	 * Effect used for playback, video length and rendering. getSoundTypes sets it to the
	 * original-recording entry, and processAudio or playGifAndAudio replace it. Several methods
	 * read it without a null check.
	 */
	private SoundType currentSoundType;
	/**
	 * Background music file, or null for none. setBGM keeps it matched to what is loaded in
	 * mSoundPoolHelper, and makeVideo mixes it into the output when the file exists.
	 */
	private String mBGMusicPath;

	/**
	 * 女声测试路径
	 */
	public static final String mAudioGirl = AppFileDirs.getTempDir() + File.separator
			+ "audio_test_girl.wav";
	
	/**
	 * 大叔测试路径
	 */
	public static final String mAudioUncle = AppFileDirs.getTempDir() + File.separator
			+ "audio_test_old.wav";
	
	/**
	 * 惊恐测试路径
	 */
	public static final String mAudioPanic = AppFileDirs.getTempDir() + File.separator
			+ "audio_test_panic.wav";
	
	/**
	 * 搞笑测试路径
	 */
	public static final String mAudioFunny = AppFileDirs.getTempDir() + File.separator
			+ "audio_test_funny.wav";
	
	/**
	 * 空灵测试路径
	 */
	public static final String mAudioKongLing = AppFileDirs.getTempDir() + File.separator
			+ "audio_test_kong_ling.wav";
	
	/**
	 * 熊孩子测试路径
	 */
	public static final String mAudioBearChild = AppFileDirs.getTempDir() + File.separator
			+ "audio_test_bear_child.wav";
	
	/**
	 * 音频测试与原生音频融合
	 */
	public static final String mAudioMerge = AppFileDirs.getTempDir() + File.separator
			+ "audio_test_merge.wav";
	
	/**
	 * mp4即将生成后存放的位置，通过分享
	 */
	public static final String mVideoShare = AppFileDirs.getTempDir() + File.separator
			+ "lormetec_video_share.mp4";
	
	/**
	 * 惊恐GIF测试解码路径
	 */
	private final String mGifPanic = AppFileDirs.getTempDir() + File.separator
			+ "lormetec_gif_panic.gif";
	
	/**
	 * 搞笑GIF测试解码路径
	 */
	private final String mGifFunny = AppFileDirs.getTempDir() + File.separator
			+ "lormetec_gif_funny.gif";
	
	/**
	 * 最大并发
	 */
	private final int MAX_STREAM = 8;
	
	/**
	 * 右下角水印边距
	 */
	private final int waterImageMargin = 30;
	
	/**
	 * 水印横向像素
	 */
	private final int waterImageContentWidth = 750;
	
	/**
	 * 无主题
	 */
	private final int NoThemeId = -1;
	
	/**
	 * The SoundPlayer gets MAX_STREAM as its first argument and preloads the raw recording right
	 * away, so the original sound can be played without processing.
	 */
	public MakeVideoPresenter(IPPicView pPicView) {
		super(pPicView);
		
		mSoundPoolHelper = new SoundPlayer(MAX_STREAM, 3).preload(RecordPresenter.mAudioName).setLoadListener(new SoundPool.OnLoadCompleteListener() {
			
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				DebugLog.log(TAG, DebugLog.isDebug() ? "onLoadComplete:sampleId=" + sampleId + ",status=" + status : "");
				// Loads of the raw recording or the background music do nothing here. Any other
				// completed load is a freshly processed effect file, preloaded from
				// makeAndPlayGif's onStop, and that load is what ends the loading dialog and
				// starts playback.
				if (mSoundPoolHelper.getSoundId(RecordPresenter.mAudioName) == sampleId || mSoundPoolHelper.getSoundId(mBGMusicPath) == sampleId) {
				} else {
					if (mPPicView != null && mPPicView.get() != null) {
						((IMakeVideoView) mPPicView.get()).hideLoadingDialog();
					}
					// Passing null keeps the current sound type, which processAudio has already
					// set to the effect that just loaded.
					playGifAndAudio(null);
				}
			}
		});
		
		// The native voice changer must be initialised before processAudio calls changeVoice.
		// destroy releases it.
		ChangeVoiceJNI.init();
		DebugLog.log(TAG, DebugLog.isDebug() ? "ChangeVoiceJNI:init" : "");
	}
	
	/**
	 * Builds the seven effect options in display order and resets the current effect to the first
	 * one, the unprocessed recording. Panic (id 3) and funny (id 5) are the only entries given a
	 * GIF output path, and makeAndPlayGif picks them out by these ids. Ids do not follow list
	 * position: funny is 5 but comes before ids 7 and 6.
	 */
	public List<SoundType> getSoundTypes(Context context) {
		List<SoundType> soundTypes = new ArrayList<SoundType>(8);
		soundTypes.add(new SoundType(R.drawable.sound_original,context.getString(R.string.sound_original),0,true,false,RecordPresenter.mAudioName,null));
		soundTypes.add(new SoundType(R.drawable.sound_girl,context.getString(R.string.sound_girl),1,1.0f,8.0f,1.0f,false,mAudioGirl,null,0,1.5f));
		soundTypes.add(new SoundType(R.drawable.sound_uncle,context.getString(R.string.sound_uncle),2,1.0f,-4.0f,1.0f,false,mAudioUncle,null,1,0.7f));
		soundTypes.add(new SoundType(R.drawable.sound_panic,context.getString(R.string.sound_panic),3,1.1f,-8.0f,1.2f,true,mAudioPanic,mGifPanic,4,20.0f));
		soundTypes.add(new SoundType(R.drawable.sound_funny,context.getString(R.string.sound_funny),5,1.0f,1.0f,1.2f,false,mAudioFunny,mGifFunny,2,1.5f));
		soundTypes.add(new SoundType(R.drawable.sound_kong_ling,context.getString(R.string.sound_kong_ling),7,1.0f,1.0f,1.2f,true,mAudioKongLing,null,5,0.7f));
		soundTypes.add(new SoundType(R.drawable.sound_bear_child,context.getString(R.string.sound_bear_child),6,1.0f,5.0f,1.2f,false,mAudioBearChild,null,3,1.5f));
		currentSoundType = soundTypes.get(0);
		return soundTypes;
	}
	
	/**
	 * Pauses any playing streams before releasing the pool, then frees the native voice changer.
	 * The presenter must not process or play audio afterwards.
	 */
	public void destroy() {
		DebugLog.log(TAG, DebugLog.isDebug() ? "destroy" : "");
		stopAllAudio();
		if (mSoundPoolHelper != null) {
			mSoundPoolHelper.release();
		}
		// 释放资源
		ChangeVoiceJNI.release();
	}

	public void stopAllAudio() {
		if (mSoundPoolHelper != null) {
			mSoundPoolHelper.autoPause();
		}
	}

	/**
	 * Stops the GIF first and then pauses all audio, so preview image and sound stop together.
	 * makeVideo calls it before rendering.
	 */
	public void stopGifAndAudio() {
		if (mPPicView != null && mPPicView.get() != null) {
			((IMakeVideoView) mPPicView.get()).stopGif();
		}
		stopAllAudio();
	}
	
	/**
	 * Starts the background music, if any, and then the current effect's file, so both play
	 * together. Neither call runs when the pool has been released and set to null.
	 */
	public void playALLAudio() {
		if (mSoundPoolHelper != null) {
			if (mBGMusicPath != null) {
				mSoundPoolHelper.play(mBGMusicPath, false, 1.0f);
			}
			if (currentSoundType != null) {
				mSoundPoolHelper.play(currentSoundType.getUrl(), false, 1.0f);
			}
		}
	}

	/**
	 * Restarts the GIF from its first frame and plays all audio, so picture and sound begin in
	 * step. A null soundType replays whatever effect is current.
	 */
	public void playGifAndAudio(final SoundType soundType) {
		if (soundType != null) {
			setCurrentSoundType(soundType);
		}
		if (mPPicView != null && mPPicView.get() != null) {
			((IMakeVideoView) mPPicView.get()).replayGif();
		}
		playALLAudio();
	}

	/**
	 * 检测gif资源
	 * @param soundType 音效
	 * @param voiceDelay 变声后的声音时长
	 */
	private void makeAndPlayGif(final SoundType soundType,final long voiceDelay) {
		// Requires a live IMakeVideoView and an effect. It runs on the executor thread from
		// processAudio, so all UI work below is posted to the view's handler.
		if (!(mPPicView != null && mPPicView.get() instanceof IMakeVideoView && soundType != null)) {
			return;
		}
		final IMakeVideoView view = (IMakeVideoView) mPPicView.get();
		// Only panic and funny, and only when the template's GIF needs decoding, get a GIF
		// re-timed to the new voice. The changed voice length becomes the effect's end time.
		if ((soundType.getId() == 5 || soundType.getId() == 3) && RecordPresenter.needDecodeGif((SoundsExpTemplates) view.getPicInfo())) {
			soundType.setEndTime(voiceDelay);
			// Scales the template's frame delay by voice length over recording length, multiplying
			// before dividing to keep precision. Example: delay 10, voice 3000, recording 2000
			// gives 10 * 3000 / 2000 = 15, so frames slow to match the longer voice.
			long gifDelay = RecordPresenter.getGifDelay(((SoundsExpTemplates) view.getPicInfo())) * soundType.getEndTime() / view.getRecordTime();
			DebugLog.log(TAG, DebugLog.isDebug() ? "soundType.getSoundTime()=" + soundType.getEndTime() +",makeVideoView.getRecordTime()=" + view.getRecordTime() + ",ori delay=" + RecordPresenter.getGifDelay(((SoundsExpTemplates) view.getPicInfo())) + ",new delay=" + gifDelay  : "");
			// Integer division can give zero. For example, delay 1 with voice 1000 and recording
			// 2000 gives 0, and a zero delay is replaced by 10.
			if (gifDelay == 0) {
				gifDelay = 10;
			}
			// The re-timed delay is stored as the effect's start time, which getMp4Len and
			// makeVideo later read as the frame delay.
			soundType.setStartTime(gifDelay);
			FFmpegUtils.encodeGif(RecordPresenter.mDecodeGifDir, soundType.getDesc(), view.getPicLocalPath(null), gifDelay, 0);
		} else {
			// For the other effects the preview image is the template's own file. Desc becomes
			// that path, or null when there is no PicInfo.
			PicInfo picInfo = view.getPicInfo();
			soundType.setDesc(picInfo == null ? null : picInfo.getPath());
		}
		view.setLoadCallback(new GifImageView.LoadCallback() {

			@Override
			public void onStart() {
				if (view.getHandler() != null) {
					view.getHandler().post(new Runnable() {

						@Override
						public void run() {
							((IMakeVideoView) mPPicView.get()).hideLoadingDialog();
							AppUtils.showToast(R.string.server_is_down);
						}
					});
				}
			}
			
			@Override
			public void onStop() {
				// The effect audio is queued for loading only once the image load stops, so the
				// SoundPool listener starts playback after the picture is ready.
				mSoundPoolHelper.preload(soundType.getUrl());
			}
		});
		if (view.getHandler() != null) {
			view.getHandler().post(new Runnable() {

				@Override
				public void run() {
					view.loadImage(new AtomicBoolean(true), soundType.getDesc());
				}
			});
		}
	}

	/**
	 * An effect that was already processed only reloads its image. onStart runs processAudio again
	 * and onStop replays the preview. An unselected effect goes straight to processAudio.
	 */
	public void process(SoundType soundType) {
		DebugLog.log(TAG, DebugLog.isDebug() ? "process:soundType=" + soundType : "");
		if (soundType != null && mPPicView != null && mPPicView.get() != null) {
			if (soundType.isSelected()) {
				IMakeVideoView view = (IMakeVideoView) mPPicView.get();
				view.setLoadCallback(new GifImageView.LoadCallback() {
					
					@Override
					public void onStop() {
						playGifAndAudio(soundType);
					}
					
					@Override
					public void onStart() {
						processAudio(soundType);
					}
				});
				view.loadImage(new AtomicBoolean(true), soundType.getDesc());
			} else {
				processAudio(soundType);
			}
		}
	}
	
	/**
	 * 声音处理
	 * @param soundType 音效
	 */
	public void processAudio(final SoundType soundType) {
		DebugLog.log(TAG, DebugLog.isDebug() ? "processAudio" : "");
		// Like makeAndPlayGif, it needs a live IMakeVideoView and a non-null effect. The dialog is
		// shown on the calling thread before the work moves to the executor.
		if (!(mPPicView != null && mPPicView.get() instanceof IMakeVideoView && soundType != null)) {
			return;
		}
		((IMakeVideoView) mPPicView.get()).showDialog();
		ExecuteFactory.execute(new Runnable() {

			@Override
			public void run() {
				if (soundType != null) {
					// Reads the raw recording and writes the effect to soundType's url, using its
					// order and ratio. The returned long is passed on as the voice length that
					// makeAndPlayGif uses to re-time the GIF.
					long changeVoice = ChangeVoiceJNI.changeVoice(RecordPresenter.mAudioName, soundType.getUrl(),soundType.getOrder(),soundType.getRatio());
					// The effect is marked selected before the GIF and audio load, so a later
					// process() call for it takes the reload-only path.
					soundType.setSelected(true);
					setCurrentSoundType(soundType);
					makeAndPlayGif(soundType,changeVoice);
				} else {
					((IMakeVideoView) mPPicView.get()).getHandler().post(new Runnable() {
						
						@Override
						public void run() {
							((IMakeVideoView) mPPicView.get()).hideLoadingDialog();
							AppUtils.showToast(R.string.server_is_down);
						}
					});
				}
			}
		});
	}

	public void setCurrentSoundType(SoundType currentSoundType) {
		this.currentSoundType = currentSoundType;
	}

	/**
	 * 获取声音时长，优先使用变声后的，未变声时为录音时长
	 * @param recordTime 录音时长
	 * @return 声音时长
	 */
	public long getCurrentSoundLen(long recordTime) {
		DebugLog.log(TAG,DebugLog.isDebug() ? "recordTime=" + recordTime + ",getSoundTime()=" + currentSoundType.getEndTime() : "");
		// End time is set only in makeAndPlayGif's GIF branch. When it is zero or negative, the
		// recording length is used.
		return currentSoundType != null && currentSoundType.getEndTime() > 0 ? currentSoundType.getEndTime() : recordTime;
	}

	public void publishVideo(final File file,final BaseActivity activity) {
		// Without a network it only shows the error and returns, so no upload or dialog work
		// starts.
		if (!HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
			if (mPPicView != null && mPPicView.get() != null) {
				((IMakeVideoView) mPPicView.get()).showNetErrTost();
			}
			return;
		}
		
		if (!(mPPicView != null && mPPicView.get() != null)) {
			return;
		}
		final IMakeVideoView view = (IMakeVideoView) mPPicView.get();
		// All view values are read here on the calling thread and captured as finals, so the
		// background upload does not depend on the view afterwards.
		final long templeId = view.getTempleId();
		final SoundExpThemeInfo themeInfo = view.getChoosedTheme();
		final int isPublic = view.isPublic();
		final boolean needSave = view.needSave();
		final String description = view.getDescription();
		DebugLog.log(TAG, DebugLog.isDebug() ? "publishVideo:templateId=" + templeId + 
				",themeInfo=" + themeInfo + 
				",isPublic=" + isPublic + 
				",needSave=" + needSave +
				",description=" + description
				 : "");
		ExecuteFactory.execute(new Runnable() {
			
			@Override
			public void run() {
				String result = HttpClient.uploadFile(HttpUrls.getPublishVideoUrl(), file, createParams(templeId, themeInfo, isPublic, description), "video");
				DebugLog.log(TAG, DebugLog.isDebug() ? "publishVideo:result=" + result : "");
				boolean success = false;
				// Counts as success only when the response is non-empty, parses as JSON and has an
				// integer "code" equal to 0. An empty result, a parse failure or any other code
				// leaves success false.
				if(!StringUtils.isEmpty(result)){
					JSONObject jsonObject = null;
					try {
						jsonObject = JSON.parseObject(result);
					} catch (Exception e) {
						DebugLog.log(TAG, DebugLog.isDebug() ? "publishVideo:parse error=" + e : "");
					}
					if (jsonObject != null) {
						Integer code = AppUtils.getIntJSONObject(jsonObject, CODE);
						if(code != null && code == 0){
							success = true;
						}
					}
				}
				if (mPPicView != null && mPPicView.get() != null) {
					final IMakeVideoView currentView = (IMakeVideoView) mPPicView.get();
					if (currentView.getHandler() != null) {
						// success is not final, so a final copy is made for the posted runnables
						// to use.
						final boolean successCopy = success;
						currentView.getHandler().post(new Runnable() {
							
							@Override
							public void run() {
								currentView.updatePublishDialog(successCopy);
								// The dialog shows the result for 2000 ms before closing. Only a
								// successful publish then navigates on with goNext.
								currentView.getHandler().postDelayed(new Runnable() {
									
									@Override
									public void run() {
										currentView.closePublishDialog();
										if (successCopy) {
											goNext(activity, isPublic, themeInfo);
										}
									}
								}, 2000);
							}
						});
					}
				}
				// Copying to the gallery must come before the temp directory is cleared below,
				// since the uploaded video lives in the temp directory as mVideoShare.
				if (success && needSave) {
					saveToGallery(file);
				}
				if (success) {
					AppFileDirs.clearDirectory(AppFileDirs.getTempDir());
				}
			}
		});
	}

	public void saveToGallery(File file) {
		DebugLog.log(TAG, DebugLog.isDebug() ? "saveToGallery:file=" + file : "");
		if (file != null && file.exists()) {
			// A timestamp in the name gives each saved copy its own file, so earlier saves are not
			// overwritten.
			String desPath = AppFileDirs.getDownloadDir() + File.separator + "lormetec_video_" + System.currentTimeMillis() + ".mp4";
			DebugLog.log(TAG, DebugLog.isDebug() ? "saveToGallery:desPath=" + desPath : "");
			File desFile = new File(desPath);
			AppFileDirs.copyFile(file.getAbsolutePath(), desPath);
			AppFileDirs.moveFileToStorage(MakePicConfig.getConfig().getApp(), desFile);
		}
	}

	@Override
	public void getPaster(BaseActivity activity) {
		
	}

	private Map createParams(long templateId, SoundExpThemeInfo themeInfo,
			int isPublic, String description) {
		// Values are sent as strings. subjectId is "-1" when no theme was chosen, and desc may be
		// null.
		Map rawParams = new HashMap(4);
		rawParams.put("templateId", templateId + "");
		rawParams.put("subjectId", themeInfo == null ? "-1" : themeInfo.getId() + "");
		rawParams.put("isPublic", isPublic + "");
		rawParams.put("desc", description);
		return rawParams;
	}
	/**
	 * 发布后前往下一步
	 */
	public void goNext(BaseActivity activity, int isPublic, SoundExpThemeInfo themeInfo) {
		if (activity != null) {
			// A public post opens the theme detail page for its theme, or NoThemeId with a fixed
			// title when none was chosen. A private post opens the user's own productions with 0.
			// Either way the view then returns to its choose list.
			if (isPublic == 1) {//切换到主题页面
				if (themeInfo != null) {
					SoundThemeDetailActivity.openDatailActivity(activity, themeInfo.getId(), themeInfo.getTitle(), NoThemeId, true);
				} else {
					SoundThemeDetailActivity.openDatailActivity(activity, NoThemeId, "无题", NoThemeId, true);
				}
			} else {//切换到我的发布
				IPresenter.openMyProduction(activity, 0);
			}
			if (mPPicView != null && mPPicView.get() != null) {
				((IMakeVideoView) mPPicView.get()).backToChooseList();
			}
		}
	}
	
	/**
	 * Gives the video length. Short templates use the effect's end time, falling back to the
	 * recording time. Other templates multiply frame count by the re-timed frame delay, e.g. 20
	 * frames * delay 15 = 300, or fall back to the template duration times 10. Returns 0 when the
	 * view, effect or template is missing.
	 */
	public long getMp4Len() {
		if (mPPicView != null && mPPicView.get() != null && currentSoundType != null) {
			PicInfo picInfo = ((IMakeVideoView) mPPicView.get()).getPicInfo();
			if (picInfo instanceof SoundsExpTemplates) {
				if (((SoundsExpTemplates) picInfo).isShortTemplate()) {
					DebugLog.log(TAG, DebugLog.isDebug() ? "currentSoundType.getSoundTime()=" + currentSoundType.getEndTime() : "");
					return currentSoundType.getEndTime() > 0 ? currentSoundType.getEndTime() : ((IMakeVideoView) mPPicView.get()).getRecordTime();
				} else {
					DebugLog.log(TAG, DebugLog.isDebug() ? "currentSoundType.getGifDelay()=" + currentSoundType.getStartTime() : "");
					return currentSoundType.getStartTime() > 0 ? (((SoundsExpTemplates)picInfo).getFrameCount() * currentSoundType.getStartTime()) : (((SoundsExpTemplates)picInfo).getDurtion() * 10);
				}
			} 				
		}
		return 0;
	}
	
	public SoundType getCurrentSoundType() {
		return currentSoundType;
	}

	public void makeVideo(final BaseActivity activity,final PicInfo picInfo,final Rect rect) {
		DebugLog.log(TAG, DebugLog.isDebug() ? "makeVideo" : "");
		// Needs a live IMakeVideoView, a current effect and a picture. Effect selection is cleared
		// and preview playback stops before rendering starts on the executor.
		if (!(mPPicView != null && mPPicView.get() instanceof IMakeVideoView && currentSoundType != null && picInfo != null)) {
			return;
		}
		((IMakeVideoView) mPPicView.get()).showPublishDialog();
		disSelectedAll();
		stopGifAndAudio();
		ExecuteFactory.execute(new Runnable() {
			
			@Override
			public void run() {
				long startTime = SystemClock.uptimeMillis();
				String audioPath = currentSoundType.getUrl();
				// When a background music file exists, it is mixed with the effect audio into
				// mAudioMerge, trimmed to getMp4Len, and that merged file becomes the video's
				// soundtrack.
				if (mBGMusicPath != null && AppFileDirs.existsFile(mBGMusicPath)) {
					FFmpegUtils.run(FfmpegCommands.mixAudio(currentSoundType.getUrl(), mBGMusicPath, mAudioMerge,getMp4Len()));
					audioPath = mAudioMerge;
				}
				// A mutable array is passed because getTextImagePath may replace zero sizes with
				// 500. Java evaluates arguments left to right, so the later imageSize[0] and
				// imageSize[1] arguments see those defaults.
				int[] imageSize = new int[]{picInfo.getRealWidth(),picInfo.getRealHeight()};
				DebugLog.log(TAG, DebugLog.isDebug() ? "isGif=" + ((SoundsExpTemplates) picInfo).isGifType() + "isExpVisualized=" + ((SoundsExpTemplates) picInfo).isShortTemplate() : "");
				String[] command;
				// Short GIF templates are built from the decoded frame directory. The frame delay
				// falls back from the effect's start time to the template's delay and then to 10.
				// Other templates use the local image file for the current effect.
				if (((SoundsExpTemplates) picInfo).isGifType() && ((SoundsExpTemplates) picInfo).isShortTemplate()) {
					long gifDelay = currentSoundType.getStartTime();
					if (gifDelay <= 0) {
						gifDelay = RecordPresenter.getGifDelay(((SoundsExpTemplates) picInfo));
					}
					if (gifDelay == 0) {
						gifDelay = 10;
					}
					command = FfmpegCommands.makeVideo(getTextImagePath(rect,imageSize), null, null, audioPath, mVideoShare,getMp4Len(), RecordPresenter.mDecodeGifDir, gifDelay, imageSize[0], imageSize[1],null);
				} else {
					command = FfmpegCommands.makeVideo(getTextImagePath(rect,imageSize), null, null, audioPath, mVideoShare,getMp4Len(), null, 0, imageSize[0], imageSize[1],((IMakeVideoView) mPPicView.get()).getPicLocalPath(currentSoundType.getDesc()));
				}
				FFmpegUtils.run(command);
				DebugLog.log("sound_exp", DebugLog.isDebug() ? "makeMovie time=" + (SystemClock.uptimeMillis() - startTime) : "");
				if (activity != null && activity.getHandler() != null) {
					// makeSuccess is reached through two posts to the activity handler, so it runs
					// on that handler's thread after rendering finishes.
					activity.getHandler().post(new Runnable() {

						@Override
						public void run() {
							if (activity != null && activity.getHandler() != null) {
								activity.getHandler().post(new Runnable() {
									
									@Override
									public void run() {
										if (mPPicView != null && mPPicView.get() != null) {
											mPPicView.get().makeSuccess(mVideoShare);
										}
									}
								});
							}
						}
					});
				}
			}
		});
	}
	
	public void bringEditTouchViewToFront() {
		List<TouchEditView> viewList = getViewList();
		if (viewList != null && viewList.size() > 0) {
			// Only the first touch view is raised, and the rest keep their order.
			View editTouchView = viewList.get(0);//直接置顶第一个
			editTouchView.bringToFront();
		}
	}
	
	/**
	 * Returns the path of a PNG overlay holding the rendered touch views and the bottom-right
	 * watermark, or null when there is neither, or when rendering the touch views fails.
	 */
	private String getTextImagePath(Rect rect,int[] sizearray) {
		String waterImage = RecordPresenter.getWaterImage();
		DebugLog.log(TAG, DebugLog.isDebug() ? "getTextImagePath:waterImage=" + waterImage + ",sizearray=" + sizearray[0] + "," + sizearray[1] : "");
		if (getEditViewCount() > 0 || !TextUtils.isEmpty(waterImage)) {
			if (sizearray[0] == 0) {
				sizearray[0] = 500;
			}
			if (sizearray[1] == 0) {
				sizearray[1] = 500;
			}
			Bitmap workBitmap = Bitmap.createBitmap(sizearray[0], sizearray[1], Bitmap.Config.ARGB_8888);
			PicEditHandler picEditHandler = HandlerFactory.createPicHandler(49);
			if (getEditViewCount() > 0) {
				workBitmap = picEditHandler.renderTouchViews(workBitmap, rect, getViewList());
				if (workBitmap == null) {
					return null;
				}
			}
			if (waterImage != null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(waterImage, options);
				int waterImageWidth = options.outWidth;
				int waterImageHeight = options.outHeight;
				if (waterImageWidth > 0 && waterImageHeight > 0) {
					Canvas canvas = new Canvas(workBitmap);
					// The watermark is sized against a 750-pixel-wide reference. A 500-wide image
					// gives scale 1.5, so it decodes with inSampleSize 1 (int cast) and a margin
					// of 30 / 1.5 = 20. A 1500-wide image gives scale 0.5, so it decodes at full
					// size and is drawn twice as large with a margin of 60.
					float scale = waterImageContentWidth * 1.0f / sizearray[0];
					Bitmap waterBitmap = null;
					if (scale > 1) {
						options.inSampleSize = (int) scale;
						options.inJustDecodeBounds = false;
						waterBitmap = BitmapFactory.decodeFile(waterImage, options);
					} else {
						waterBitmap = BitmapFactory.decodeFile(waterImage);
					}
					DebugLog.log(TAG, DebugLog.isDebug() ? "getTextImagePath:scale=" + scale : "");
					int leftMargin = ((int)(waterImageMargin / scale));
					int topMargin = (int)(waterImageMargin / scale);
					DebugLog.log(TAG, DebugLog.isDebug() ? "waterImageWidth=" + waterImageWidth + "waterImageHeight=" + waterImageHeight : "");
					// Anchors the scaled watermark to the bottom-right corner. Example: a 500x500
					// image and a 150x60 mark at scale 1.5 give the rect (380, 440, 480, 480).
					Rect rectWaterImage = new Rect((int)(sizearray[0] -leftMargin - waterImageWidth / scale), (int)(sizearray[1] - topMargin - waterImageHeight / scale), sizearray[0] - leftMargin, sizearray[1] - topMargin);
					// Right and bottom are clamped to the decoded bitmap's size, so the mark is
					// never drawn larger than the bitmap that was decoded.
					rectWaterImage.right = Math.min(rectWaterImage.left + waterBitmap.getWidth(), rectWaterImage.right);
					rectWaterImage.bottom =  Math.min(rectWaterImage.top + waterBitmap.getHeight(), rectWaterImage.bottom);
					DebugLog.log(TAG, DebugLog.isDebug() ? "water rect.left=" + rectWaterImage.left + "rect.top=" + rectWaterImage.top : "");
					canvas.drawBitmap(waterBitmap, null, rectWaterImage, new Paint());
					BitmapUtils.recycle(waterBitmap);
				}
			}
			String filePath = AppFileDirs.getTempDir() + File.separator
					+ "image_mark.png";
			// Always writes to the same temp file, so each call replaces the previous overlay.
			BitmapUtils.saveAsPng(workBitmap, filePath, 100);
			return filePath;
		} else {
			return null;
		}
		
	}

	public void setBGM(String path) {
		DebugLog.log(TAG, DebugLog.isDebug() ? "setBGM:path=" + path : "");
		// Does nothing when both the new and old paths are null, or when the path is unchanged. A
		// new path unloads the old music and preloads the new. Null unloads the old music and
		// clears it.
		if (path != null || mBGMusicPath != null) {
			if (path != null) {
				if (!path.equals(mBGMusicPath) && mSoundPoolHelper != null) {
					mSoundPoolHelper.unload(mBGMusicPath);
					mBGMusicPath = path;
					mSoundPoolHelper.preload(path);
				}
			} else {
				if (mSoundPoolHelper != null) {
					mSoundPoolHelper.unload(mBGMusicPath);
					mBGMusicPath = path;
				}
			}
			
		}
	}

	public void setTouchViewEnable(boolean enable) {
		DebugLog.log(TAG, DebugLog.isDebug() ? "setTouchViewEnable:enable=" + enable : "");
		List<TouchEditView> viewList = getViewList();
		if (viewList != null && viewList.size() > 0) {
			// Only the first touch view is enabled or disabled, and any others are left as they
			// are.
			View editTouchView = viewList.get(0);//直接针对第一个
			if (editTouchView != null) {
				editTouchView.setEnabled(enable);
			}
			DebugLog.log(TAG, DebugLog.isDebug() ? "setTouchViewEnable:enable0=" + enable : "");
		}
	}
	
	@Override
	protected void pingClickText() {}

	public void pingAddTextAtVoiceRecordEditPage(PicInfo picInfo) {
		String[] pingbackParams = RecordPresenter.getPingbackParams(picInfo);
		// Each pingback needs at least four parameters from RecordPresenter and is skipped
		// otherwise. This one reports a model-delete event.
		if (pingbackParams == null || pingbackParams.length < 4) {
			return;
		}
		EditorPingback.reportModelDelete(pingbackParams[0], pingbackParams[1], pingbackParams[2], pingbackParams[3]);
	}

	public void pingChangeAtVoiceRecordEditPage(PicInfo picInfo) {
		String[] pingbackParams = RecordPresenter.getPingbackParams(picInfo);
		if (pingbackParams == null || pingbackParams.length < 4) {
			return;
		}
		// Reports a model-save event with the same four leading parameters.
		EditorPingback.reportModelSave(pingbackParams[0], pingbackParams[1], pingbackParams[2], pingbackParams[3]);
	}

	/**
	 * 语音点击发布
	 */
	public void pingClickPublishAtVoiceRecordEditPage(PicInfo picInfo, boolean isPublic, ExpBackgroundMusic expBackgroundMusic, boolean isSoundEnabled) {
		String[] pingbackParams = RecordPresenter.getPingbackParams(picInfo);
		if (pingbackParams == null || pingbackParams.length < 4) {
			return;
		}
		String musicId = null,musicName = null;
		if (expBackgroundMusic != null) {
			musicId = String.valueOf(expBackgroundMusic.getId());
			musicName = expBackgroundMusic.getName();
		}
		String soundBeatId = null,soundBeatName = null;
		// The effect's id and name are reported only when an effect is set. Otherwise both stay
		// null, as do the music fields when there is no background music.
		if (currentSoundType != null) {
			soundBeatId= String.valueOf(currentSoundType.getId());
			soundBeatName=currentSoundType.getName();
		}
		EditorPingback.reportSoundUse(pingbackParams[0], pingbackParams[1], pingbackParams[2], pingbackParams[3], isPublic ? 1 : 0,
				soundBeatId,//音效名称id
				soundBeatName,//音效名称
				musicId,
				musicName,
				isSoundEnabled ? 1 : 0);
	}

}
