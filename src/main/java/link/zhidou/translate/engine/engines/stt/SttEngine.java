/*
 * Defines the abstract speech-to-text engine on top of BaseEngine. Subclasses implement the
 * real-time and record-file entry points, each returning a Flowable of SttResult, plus a stop
 * call. It also holds the shared time limits in milliseconds and the Mode values that subclasses
 * use to choose when recognition stops.
 */
package link.zhidou.translate.engine.engines.stt;

import android.content.Context;
import android.media.projection.MediaProjection;

import java.io.File;

import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.bean.EngineConfig;
import link.zhidou.translate.engine.engines.BaseEngine;
import link.zhidou.translate.engine.engines.CredentialProvider;
import link.zhidou.translate.engine.record.IVoiceRecorder;

import io.reactivex.rxjava3.core.Flowable;

/**
 * The limits are in milliseconds, e.g. MAX_RECORD_STT_RECORD is 60 * 60 * 1000 = 3600000 ms.
 */
public abstract class SttEngine extends BaseEngine {
	//按住说话
	public static final int TWS_TOUCH = 0;
	//放出说话
	public static final int TWS_OUT = 1;
	//自由对话
	public static final int TWS_FREE = 2;

	//云端
	//短语转写 最多60秒
    protected static final int MAX_STT_SPEAK = 60000;
	//短录音转写
	protected static final int MAX_STT_RECORD = 60000;
	//短语转写 安静的时候最多静默60秒
	protected static final int MAX_STT_SILENCE = 60000;
    //录音转写 最多录音3600秒
	protected static final int MAX_RECORD_STT_RECORD = 60 * 60 * 1000;
    //录音转写 最多说话30秒
	protected static final int MAX_RECORD_STT_SPEAK = 30000;
	//录音转写或者连续识别 1秒安静静默
	protected static final int MAX_RECORD_STT_SILENCE = 1000;
	//自动识别 安静的时候最长没有说话时间
	protected static final int AUTO_STOP_MAX_STT_SILENCE = 1000;

	public SttEngine(Context context, EngineConfig config) {
		super(context, config);
	}

	/**
	 * 开始语音识别
	 *
	 * @param credentialProvider
	 * @param languages
	 * @param outFile
	 * @param mode
	 */
	public abstract Flowable<SttResult> startStt(CredentialProvider credentialProvider, Language[] languages, File outFile, Mode mode);

	//开启语音识别，可指定录音器
	public abstract Flowable<SttResult> startStt(CredentialProvider credentialProvider, Language[] stt, File file, Mode mode, IVoiceRecorder voiceRecorder);

	/**
	 * Delegates to the six-argument overload with a null recorder.
	 */
	public Flowable<SttResult> startRealtimeTranscribe(CredentialProvider credentialProvider, Language[] stt, File file, Mode mode, final MediaProjection mediaProjection){
		return startRealtimeTranscribe(credentialProvider, stt, file, mode, mediaProjection, null);
	}

	/**
	 * 立刻开启实时转写的录音
	 *
	 * @param credentialProvider
	 * @param stt
	 * @param file
	 * @param mode 			{@link Mode}
	 * @param mediaProjection 	录屏
	 * @param voiceRecorder
	 */
	 public Flowable<SttResult> startRealtimeTranscribe(CredentialProvider credentialProvider, Language[] stt, File
			file, Mode mode, final MediaProjection mediaProjection, IVoiceRecorder voiceRecorder){
		 // Both realtime overloads end in the five-argument startStt; mediaProjection is not
		 // passed on.
		 return startStt(credentialProvider, stt, file, mode, voiceRecorder);
	}

	//开启音频识别
	public abstract Flowable<SttResult> startRecordStt(CredentialProvider credentialProvider, Language[] stt, File file);

	public abstract Flowable<SttResult> startRecordStt(CredentialProvider credentialProvider, Language stt, File file);

	//停止语音工作
	public abstract void stop();

	/**
	 * Subclasses pick silence handling from the Mode; in the iFlytek engine, AUTO_STOP reads a
	 * stored silence limit and stops after one utterance.
	 */
	public enum Mode {
		HUMAN_CONTROL, RECORD, AUTO_STOP, FREE_TALK,SHORT_FREE_TALK,FREE_TALK_RT
	}
}
