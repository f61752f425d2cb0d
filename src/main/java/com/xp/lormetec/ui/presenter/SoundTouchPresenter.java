/*
 * Runs the voice-change editing page: it lists the available sound effects, turns recorded audio
 * into effect audio with SoundTouch, and muxes audio with the picture into a video through FFmpeg.
 * It also saves results to the gallery and publishes them. Slow steps run as runnables on
 * TaskExecutor, and each receives this presenter. makeVideo reports completion by posting to the
 * activity's handler. The view comes from the inherited weak mPPicView and is used only when it is
 * an IMakeVideoView. currentSoundType is the shared selection; getSoundTypes resets it to the
 * first entry, and process sets it when a finished video is shown.
 */
package com.xp.lormetec.ui.presenter;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.debug.DebugLog;
import com.xp.lormetec.http.NetworkUtils;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.SoundExpThemeInfo;
import com.xp.lormetec.ui.BaseActivity;
import com.xp.lormetec.ui.SoundThemeDetailActivity;
import com.xp.lormetec.ui.callback.IMakeVideoView;
import com.xp.lormetec.ui.callback.IPPicView;
import com.xp.lormetec.utils.FileUtils;
import com.xp.lormetec.utils.TaskExecutor;
import com.xp.lormetec.utils.ffmpeg.FFmpegCommandBuilder;
import com.xp.lormetec.utils.ffmpeg.FFmpegUtils;
import com.xp.lormetec.utils.soundtouch.SoundTouch;
import com.xp.lormetec.utils.stat.pingback.VoiceRecordPingback;
import com.xp.lormetec.widget.view.SoundTypeItemView;
import com.xp.lormetec.widget.view.touchedit.TouchEditView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SoundTouchPresenter extends PPicPresenter {
	private final String TAG = "SoundTouchPresenter";
	/**
	 * Null until getSoundTypes, setCurrentSoundType or process assigns it.
	 */
	SoundTypeItemView.SoundType currentSoundType;
	private static final String CODE = "code";
	// 仅声音处理部分的url
	public static final String mAudioGirl = FileUtils.getAudioDir()
			+ File.separator + "audio_test_girl.wav";
	/**
	 * Each effect writes to one fixed name in the audio directory, so processing an effect again
	 * overwrites its previous file.
	 */
	public static final String mAudioUncle = FileUtils.getAudioDir()
			+ File.separator + "audio_test_old.wav";
	public static final String mAudioPanic = FileUtils.getAudioDir()
			+ File.separator + "audio_test_panic.wav";
	public static final String mAudioFunny = FileUtils.getAudioDir()
			+ File.separator + "audio_test_funny.wav";
	public static final String mAudioKongLing = FileUtils.getAudioDir()
			+ File.separator + "audio_test_kong_ling.wav";
	public static final String mAudioBearChild = FileUtils.getAudioDir()
			+ File.separator + "audio_test_bear_child.wav";

	// 视频+音频混成的视频的url
	public static final String mVideoGirl = FileUtils.getAudioDir()
			+ File.separator + "lormetec_video_girl.mp4";
	public static final String mVideoUncle = FileUtils.getAudioDir()
			+ File.separator + "lormetec_video_uncle.mp4";
	public static final String mVideoPanic = FileUtils.getAudioDir()
			+ File.separator + "lormetec_video_panic.mp4";
	public static final String mVideoEncho = FileUtils.getAudioDir()
			+ File.separator + "lormetec_video_encho.mp4";
	public static final String mVideoOri = FileUtils.getAudioDir()
			+ File.separator + "lormetec_video_ori.mp4";
	public static final String mVideoFunny = FileUtils.getAudioDir()
			+ File.separator + "lormetec_video_funny.mp4";
	public static final String mVideoKongLing = FileUtils.getAudioDir()
			+ File.separator + "lormetec_video_kong_ling.mp4";
	public static final String mVideoBearChild = FileUtils.getAudioDir()
			+ File.separator + "lormetec_video_bear_child.mp4";
	// video+音频分享的视频地址
	public static final String mVideoShare = FileUtils.getAudioDir()
			+ File.separator + "lormetec_video.mp4";

	public SoundTouchPresenter(IPPicView ippv) {
		super(ippv);
	}

	/**
	 * Pingbacks are sent only when the parameter array has at least four entries; a null or
	 * shorter array sends nothing.
	 */
	public void pingAddTextAtVoiceRecordEditPage(PicInfo picInfo) {
		String[] params = RecordPresenter.getPingbackParams(picInfo);
		if (params != null && params.length >= 4) {
			VoiceRecordPingback.addText(params[0], params[1], params[2], params[3]);
		}
	}

	@Override
	protected void pingClickText() {

	}

	public void pingChangeAtVoiceRecordEditPage(PicInfo picInfo) {
		String[] params = RecordPresenter.getPingbackParams(picInfo);
		if (params != null && params.length >= 4) {
			VoiceRecordPingback.change(params[0], params[1], params[2], params[3]);
		}
	}

	public void pingClickPublishAtVoiceRecordEditPage(PicInfo picInfo,
			boolean choosePublic) {
		String[] params = RecordPresenter.getPingbackParams(picInfo);
		if (params != null && params.length >= 4) {
			// The boolean is sent as 1 for public and 0 otherwise.
			int type = choosePublic ? 1 : 0;
			VoiceRecordPingback.clickPublish(params[0], params[1], params[2],
					params[3], type);
		}
	}

	public SoundTypeItemView.SoundType getCurrentSoundType() {
		return currentSoundType;
	}

	public void setCurrentSoundType(
			SoundTypeItemView.SoundType currentSoundType) {
		this.currentSoundType = currentSoundType;
	}

	/**
	 * Only the first TouchEditView is raised; a null or empty list is a no-op.
	 */
	public void bringEditTouchViewToFront() {
		List<TouchEditView> viewList = getViewList();
		if (viewList != null && viewList.size() > 0) {
			((View) viewList.get(0)).bringToFront();
		}
	}

	/**
	 * A public post with a theme opens that theme's detail page with -1 and true as extra
	 * arguments; a private post, or one with no theme, opens the user's productions at index 0.
	 * Either way the view, if still alive, returns to its choose list. A null activity does
	 * nothing.
	 */
	public void goNext(BaseActivity activity, int isPublic, SoundExpThemeInfo theme) {
		if (activity != null) {
			if (theme != null && isPublic == 1) {
				SoundThemeDetailActivity.openDatailActivity(activity, theme.getThemeId(),
						theme.getThemeName(), -1, true);
			} else {
				IPresenter.openMyProduction(activity, 0);
			}
			if (mPPicView != null && mPPicView.get() != null) {
				((IMakeVideoView) mPPicView.get()).backToChooseList();
			}
		}
	}

	/**
	 * Six entries are built in this order: original, girl, uncle, echo, kong ling, bear child,
	 * with ids 0, 1, 2, 4, 7, 6. Original and echo use the constructor without floats and reuse
	 * RecordPresenter.mAudioName as their audio path; original also reuses
	 * RecordPresenter.mVideoPath.
	 */
	public List<SoundTypeItemView.SoundType> getSoundTypes(Context ctx) {
		List<SoundTypeItemView.SoundType> types = new ArrayList<SoundTypeItemView.SoundType>(8);
		types.add(new SoundTypeItemView.SoundType(R.drawable.sound_original, ctx
				.getString(R.string.sound_original), 0, true, false,
				RecordPresenter.mAudioName, RecordPresenter.mVideoPath));
		types.add(new SoundTypeItemView.SoundType(R.drawable.sound_girl, ctx
				.getString(R.string.sound_girl), 1, 1.0f, 8.0f, 1.0f, false,
				mAudioGirl, mVideoGirl));
		types.add(new SoundTypeItemView.SoundType(R.drawable.sound_uncle, ctx
				.getString(R.string.sound_uncle), 2, 1.0f, -4.0f, 1.0f, false,
				mAudioUncle, mVideoUncle));
		types.add(new SoundTypeItemView.SoundType(R.drawable.sound_encho, ctx
				.getString(R.string.sound_encho), 4, false, true,
				RecordPresenter.mAudioName, mVideoEncho));
		types.add(new SoundTypeItemView.SoundType(R.drawable.sound_kong_ling, ctx
				.getString(R.string.sound_kong_ling), 7, 1.0f, 1.0f, 1.2f, true,
				mAudioKongLing, mVideoKongLing));
		types.add(new SoundTypeItemView.SoundType(R.drawable.sound_bear_child, ctx
				.getString(R.string.sound_bear_child), 6, 1.0f, 5.0f, 1.2f,
				false, mAudioBearChild, mVideoBearChild));
		// Every call resets the selection to the original sound.
		currentSoundType = types.get(0);
		return types;
	}

	/**
	 * 用 SoundTouch 处理音频文件
	 * 
	 * @param inFileName
	 *            输入音频文件
	 * @param outFileName
	 *            输出音频文件
	 * @return 处理结果，非0为失败
	 */
	public int processSound(float tempo, float pitch, float rate,
			String inFileName, String outFileName) {
		// In non-debug builds an empty string is passed, so the message is never concatenated.
		DebugLog.log(TAG, DebugLog.isDebug() ? "processSound:tempo=" + tempo
				+ ",pitch=" + pitch + ",speed=" + rate + ",inFileName="
				+ inFileName + ",outFileName=" + outFileName : "");
		SoundTouch s = new SoundTouch();
		int res;
		long start;
		s.setTempo(tempo);
		s.setPitchSemiTones(pitch);
		s.setSpeed(rate);
		start = System.currentTimeMillis();
		res = s.processFile(inFileName, outFileName);
		float procTime = (System.currentTimeMillis() - start) * 0.001f;

		DebugLog.log(TAG, DebugLog.isDebug() ? "process file done, duration = " + procTime
				: "");

		if (res != 0) {
			SoundTouch.getErrorString();
		}

		s.close();
		return res;
	}

	/**
	 * FFmpeg runs synchronously on the calling thread, so this belongs on a worker thread. The
	 * command uses the view's picture path, the record time as a string, the picture size from
	 * info, which must be non-null, and fitSound. Nothing happens if the view is gone or is not an
	 * IMakeVideoView.
	 */
	public void makeVideo(BaseActivity activity, PicInfo info,
			String inputAudioPath, String outputVideoPath, boolean fitSound,
			SoundTypeItemView.SoundType soundType) {
		DebugLog.log(TAG, DebugLog.isDebug() ? "makeVideo"
				: "");
		if (mPPicView != null && mPPicView.get() instanceof IMakeVideoView) {
			String[] cmds = FFmpegCommandBuilder.build(
					((IMakeVideoView) mPPicView.get())
							.getPicLocalPath(),
					((IMakeVideoView) mPPicView.get())
							.getRecordTime() + "", inputAudioPath,
					outputVideoPath, info.getWidth(), info.getHeight(), fitSound);
			long s = SystemClock.uptimeMillis();
			FFmpegUtils.run(cmds);
			DebugLog.log("sound_exp",
					DebugLog.isDebug() ? "makeMovie time="
							+ (SystemClock.uptimeMillis() - s) : "");

			// Completion reaches the view only through the activity's handler; with no activity or
			// handler the video is made but MakeVideoDoneRunnable is never posted.
			if (activity != null && activity.getHandler() != null) {
				activity.getHandler().post(
						new MakeVideoDoneRunnable(this, activity, outputVideoPath,
								soundType));
			}
		}
	}

	private void showVideo(String path) {
		if (mPPicView != null && mPPicView.get() instanceof IMakeVideoView) {
			((IMakeVideoView) mPPicView.get()).loadVideo(path);
		}
	}

	/**
	 * A type whose video is ready on a first choice is shown right away and becomes current. Any
	 * other case reprocesses it: on a first choice it renders to the type's own video path,
	 * otherwise to the shared mVideoShare. For example, a first choice of girl renders to
	 * mVideoGirl, and a later choice renders to lormetec_video.mp4.
	 */
	public void process(SoundTypeItemView.SoundType soundType,
			BaseActivity activity, PicInfo info,boolean firstChoose) {
		DebugLog.log(TAG, DebugLog.isDebug() ? "process:soundType=" + soundType
				+ ",justMake=" + firstChoose
				: "");
		if (soundType != null) {
			if (soundType.isVideoReady()&&firstChoose) {
				this.showVideo(soundType.getVideoPath());
				currentSoundType=soundType;
			} else {
				this.processAudio(activity, info, firstChoose?soundType.getVideoPath():mVideoShare, soundType);
			}
		}
	}

	public void saveMovie(PicInfo info,
			String outPath) {
		if (info != null) {
			IPPicView view = mPPicView == null ? null : mPPicView
					.get();
			// The dialog is shown before queueing so it is up while SaveMovieRunnable works; a
			// null info or a non-IMakeVideoView view does nothing.
			if (view instanceof IMakeVideoView) {
				((IMakeVideoView) view).showDialog();
				TaskExecutor.execute(new SaveMovieRunnable(
						this, info, view, outPath));

			}

		}
	}

	public void saveToGallery(File videoFile) {
		DebugLog.log(TAG, DebugLog.isDebug() ? "saveToGallery:file=" + videoFile
				: "");
		if (videoFile != null && videoFile.exists()) {
			// A millisecond timestamp keeps each saved copy distinct, e.g.
			// lormetec_video_1700000000000.mp4.
			String desPath = FileUtils.getSaveDir()
					+ File.separator + "lormetec_video_" + System.currentTimeMillis()
					+ ".mp4";
			DebugLog.log(TAG, DebugLog.isDebug() ?  "saveToGallery:desPath=" + desPath : "");
			File desFile = new File(desPath);
			// The copy comes before the scan so the scanned file already holds the video.
			FileUtils.copyFile(videoFile.getAbsolutePath(),
					desPath);
			FileUtils.scanFile(desFile);
		}
	}

	public void processAudio(BaseActivity activity, PicInfo info,
			String outputPath, SoundTypeItemView.SoundType soundType) {
		DebugLog.log(TAG, DebugLog.isDebug() ? "processAudio" : "");
		// The dialog is shown on the calling thread before ProcessAudioRunnable is queued; a null
		// soundType or a missing or wrong-typed view skips both.
		if (mPPicView != null && mPPicView.get() instanceof IMakeVideoView
				&& soundType != null) {
			((IMakeVideoView) mPPicView.get()).showDialog();
			TaskExecutor.execute(new ProcessAudioRunnable(
					this, soundType, activity, info, outputPath));
		}
	}

	public void publishVideo(File videoFile, BaseActivity baseActivity) {
		// When offline, only the view's network error toast is shown and no publish task starts.
		if (!NetworkUtils.isNetworkAvailable(MakePicConfig.getConfig().getApp())) {
			if (mPPicView != null) {
				IMakeVideoView view = (IMakeVideoView) mPPicView.get();
				if (view != null) {
					view.showNetErrTost();
				}
			}
			return;
		}
		if (mPPicView != null && mPPicView.get() != null) {
			IMakeVideoView view = (IMakeVideoView) mPPicView.get();
			view.showPublishDialog();
			// Template id, theme, visibility and save flag are read from the view now, so the
			// runnable works with these values even if the view is collected later.
			int tmpleteId = view.getTempleId();
			SoundExpThemeInfo theme = view.getChoosedTheme();
			int isPublic = view.isPublic();
			boolean needSave = view.needSave();
			DebugLog.log(TAG, DebugLog.isDebug() ? "publishVideo:templateId=" + tmpleteId
					+ ",themeInfo=" + theme + ",isPublic=" + isPublic + ",needSave="
					+ needSave : "");
			TaskExecutor.execute(new PublishVideoRunnable(
					this, videoFile, tmpleteId, theme, isPublic, baseActivity, needSave));
		}
	}

	/**
	 * All values are strings, and subjectId is added only when a theme is given; e.g. template 12,
	 * no theme and isPublic 1 give templateId "12" and isPublic "1".
	 */
	final Map createParams(int tmpleteId, SoundExpThemeInfo theme, int isPublic) {
		Map map = new HashMap(3);
		map.put("templateId", tmpleteId + "");
		if (theme != null) {
			map.put("subjectId", theme.getThemeId() + "");
		}
		map.put("isPublic", isPublic + "");
		return map;
	}

}
