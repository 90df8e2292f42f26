/*
 * Runs offline speech-to-text through the iFlytek AIKit SDK. preload registers the user if not yet
 * authorized, then initializes the engine once per language type. start chains that preload into a
 * Flowable that opens VoiceRecorder with a VoiceCallback, which serves as both the recorder
 * callback and the SDK listener. The callback runs one SDK session per utterance: speech start
 * opens a new handle, audio frames are written and read back, results collect in StringBuilders,
 * and speech end flushes and closes the handle. The fields mAiHandle, mEngineInited and mLanguage
 * are shared by preload, unload, release and the callback.
 */
package link.zhidou.translate.engine.engines.stt;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.aikit.core.AiAudio;
import com.iflytek.aikit.core.AiDataHolder;
import com.iflytek.aikit.core.AiHandle;
import com.iflytek.aikit.core.AiHelper;
import com.iflytek.aikit.core.AiListener;
import com.iflytek.aikit.core.AiRequest;
import com.iflytek.aikit.core.AiResponse;
import com.iflytek.aikit.core.AiStatus;
import com.iflytek.aikit.core.JLibrary;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.bean.EngineConfig;
import link.zhidou.translate.engine.engines.CredentialProvider;
import link.zhidou.translate.engine.engines.IflytekOfflineAuthMgr;
import link.zhidou.translate.engine.record.IVoiceRecorder;
import link.zhidou.translate.engine.record.OnVoiceRecorderCallback;
import link.zhidou.translate.engine.record.RecorderCacheFileException;
import link.zhidou.translate.engine.record.RecorderStartException;
import link.zhidou.translate.engine.record.VoiceRecorder;
import link.zhidou.zdlibrary.pref.SPUtils;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 讯飞离线语音转写
 */
public class IflytekOfflineSttLocalEngine extends IflytekOfflineSttEngineBase {
	/**
	 * Preference key for the end-of-silence time in seconds, read only in AUTO_STOP mode; the
	 * default of 1 second becomes 1000 ms.
	 */
	private static final String END_OF_SILENCE_SECONDS = "end_of_silence_seconds";
	private static final float DEFAULT_EOS_SECONDS = 1;
	/**
	 * Handle of the current utterance session, replaced on each onSpeakStart and cleared on
	 * onSpeakEnd; while null, the feed, read and stop helpers return -1 without calling the SDK.
	 */
	private AiHandle mAiHandle;
	/**
	 * True from a successful engineInitNoParams until the next engineUnInit, so init and uninit
	 * are not repeated.
	 */
	private boolean mEngineInited = false;
	//载入引擎的语言
	private Language mLanguage = null;

	public IflytekOfflineSttLocalEngine(Context context, EngineConfig config) {
		super(context, config);
	}

	/**
	 * Only the first language is used. If its language type matches the loaded one, nothing is
	 * reinitialized; otherwise the engine is uninitialized and initialized again. On init failure
	 * mLanguage becomes none_none and the error is emitted as a success value.
	 */
	@Override public Single<EngError> preload(Language... allLanguage) {
		Single<EngError> preloadSingle;
		if (allLanguage != null && allLanguage.length != 0) {
			preloadSingle = Single.create(emitter -> {
				Language language = allLanguage[0];
				// Compares jLangType values rather than Language constants, so languages that
				// share a type reuse the loaded engine.
				if (jLangType(language) == jLangType(mLanguage)) {
					if (language != mLanguage) {
						//可能有的语言是共用的 需要用新的语言名称
						mLanguage = language;
					}
					log("preloaded");
					emitter.onSuccess(EngError.ERR_NONE);
					return;
				}

				if (mEngineInited) {
					int ret = AiHelper.getInst().engineUnInit("e0e26945b");
					if (ret != 0) {
						log("preload engineUnInit, ret: " + ret);
					}
					mEngineInited = false;
				}
				int ret = AiHelper.getInst().engineInitNoParams("e0e26945b");
				if (ret != 0) {
					log("preload engineInitNoParams, ret: " + ret);
					mLanguage = Language.none_none;
					emitter.onSuccess(
							EngError.ERR_ENGINE_OFFLINE_LOAD_ERROR.extraMsg("preload engineInitNoParams ret:" + ret));
					return;
				}
				mLanguage = language;
				mEngineInited = true;
				log("preload done " + mLanguage.name());
				emitter.onSuccess(EngError.ERR_NONE);
			});
		} else {
			preloadSingle = Single.just(EngError.ERR_ENGINE_OFFLINE_LOAD_ERROR.extraMsg("preload language is null"));
		}
		// Authorization must succeed before the deferred preload Single is subscribed; if
		// registration fails, its error is returned in place of preloading.
		if (!IflytekOfflineAuthMgr.isAuthed()) {
			return registeredUser().flatMap(regErr -> {
				if (regErr == EngError.ERR_NONE) {
					return preloadSingle;
				} else {
					return Single.just(regErr);
				}
			});
		} else {
			return preloadSingle;
		}
	}

	@Override
	public Single<EngError> registeredUser() {
		return IflytekOfflineAuthMgr.registeredIflyteck(mContext, mConfig.app_id, mConfig.key, mConfig.app_secret);
	}
	
	/**
	 * Uninitializes only when authorized and initialized, then returns the auth manager's release
	 * Single in every case.
	 */
	@Override public Single<Boolean> release() {
		if (IflytekOfflineAuthMgr.isAuthed()) {
			if (mLanguage != null && mEngineInited) {
				int ret = AiHelper.getInst().engineUnInit("e0e26945b");
				if (ret != 0) {
					log("release engineUnInit, ret: " + ret);
				}
			}
			mLanguage = Language.none_none;
			mEngineInited = false;
		}
		return IflytekOfflineAuthMgr.releaseIflyteck();
	}
	
	@Override public Flowable<SttResult> startRecordStt(CredentialProvider provider, Language[] languages, File file) {
		return start(languages[0], file, true, Mode.RECORD);
	}
	
	@Override
	public Flowable<SttResult> startStt(CredentialProvider provider, Language[] languages, File file, Mode mode) {
		return start(languages[0], file, false, mode);
	}
	
	@Override public void stop() {
		VoiceRecorder.stopRecord();
	}

	private Flowable<SttResult> start(Language language, File file, boolean isRecordStt, Mode mode) {
		// Preload runs on the io scheduler; a preload error becomes a single result and the stream
		// ends without recording.
		return preload(language).subscribeOn(Schedulers.io()).toFlowable().flatMap(preloadErr -> {
			if (preloadErr != EngError.ERR_NONE) {
				return Flowable.just(SttResult.obtain(preloadErr, language, getCode()));
			}

			// Silence limit: MAX_RECORD_STT_SILENCE (1000 ms) for record STT; the stored seconds
			// times 1000 for AUTO_STOP, so 1.5 s gives 1500 ms; otherwise MAX_STT_SILENCE (60000
			// ms).
			final int maxSilence;
			if (isRecordStt) {
				maxSilence = MAX_RECORD_STT_SILENCE;
			} else if (mode == Mode.AUTO_STOP) {
				float second = SPUtils.getFloat(mContext, END_OF_SILENCE_SECONDS, DEFAULT_EOS_SECONDS);
				maxSilence = (int) (second * 1000);
			} else {
				maxSilence = MAX_STT_SILENCE;
			}

			return Flowable.<SttResult>create(flow -> {
				VoiceCallback voiceCallback = new VoiceCallback(isRecordStt, flow, mode, maxSilence);
				// The listener is registered before recording starts so SDK results reach this
				// callback's onResult.
				JLibrary.getInst().registerListener("e0e26945b", voiceCallback);

				boolean isRealTime = !isRecordStt;
				try {
					// A recorder start failure becomes one error result followed by completion.
					VoiceRecorder.startRecord(isRealTime, file, voiceCallback, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
				} catch (RecorderCacheFileException fileException) {
					flow.onNext(SttResult.obtain(EngError.ERR_RECORD_CACHE_FILE, mLanguage, getCode()));
					flow.onComplete();
				} catch (RecorderStartException recordStartException) {
					flow.onNext(SttResult.obtain(EngError.ERR_RECORD_OPEN, mLanguage, getCode()));
					flow.onComplete();
				}
			}, BackpressureStrategy.BUFFER);
		}).doOnNext(result -> {
			// onRecordEnd emits step 10070 with the joined text, so the engine is uninitialized
			// after each finished session and the next start must initialize it again in preload.
			if (result.step == 10070) {
				unload();
			}
		}).doOnError(throwable -> unload());
	}

	/**
	 * Does nothing unless initialized; it also resets mLanguage, leaving the same state that
	 * release leaves.
	 */
	private void unload() {
		if (mEngineInited) {
			log("unInit engineUnInit : e0e26945b");
			int ret = AiHelper.getInst().engineUnInit("e0e26945b");
			if (ret != 0) {
				log("unInit engineUnInit, ret: " + ret);
			}
			mEngineInited = false;
			mLanguage = Language.none_none;
		}
	}

	@Override
	public Flowable<SttResult> startRecordStt(CredentialProvider provider, Language language, File file) {
		return start(language, file, true, Mode.RECORD);
	}
	
	@Override
	public Flowable<SttResult> startStt(CredentialProvider provider, Language[] languages, File file, Mode mode,
	                                    IVoiceRecorder recorder) {
		return start(languages[0], file, false, mode);
	}

	/**
	 * Builds a request with VAD, plain output and punctuation caching, and sets the language type.
	 * Pure-English mode is set only for en_US, and post-processing is turned off for pt_PT and
	 * vi_VN. The returned handle may be null; code 10007 is logged as a missing resource file.
	 */
	private AiHandle startOfflineStt(Language language) {
		log("startOfflineStt " + language.name());
		AiRequest.Builder builder = AiRequest.builder();
		builder.param("vadOn", true);
		builder.param("rltSep", "blank");

		// 是否链接vad前音频，一般不开启
		builder.param("vadLinkOn", false);
		// vad门限参数
		builder.param("vadThreshold", 0.1332);
		// 能量门限
		builder.param("vadEnergyThreshold", 9);
		// 尾点静音
		builder.param("vadSpeechEnd", 120000);
		// 静音超时
		builder.param("vadResponsetime", 150000);
		//输出格式
		builder.param("outputType", 1); // 1表示返回plain结果
		// 标点预测缓存
		builder.param("puncCache", true);

		// 设置语种类型
		builder.param("languageType", jLangType(language));
		// 设置纯英文模式
		if (Language.en_US == language) {
			builder.param("pureEnglish", true);
		}

		//设置后处理拼写检查
		boolean can = true;
		if (Language.pt_PT == language || Language.vi_VN == language) {
		    //这两种语言不需要后处理
		    can = false;
		}
		builder.param("postprocOn",can);
		AiRequest aiRequest = builder.build();
		AiHandle handle = AiHelper.getInst().start("e0e26945b", aiRequest, System.currentTimeMillis());
		log("startOfflineStt code=" + (handle == null ? -1 : handle.getCode()));
		if (handle != null && handle.getCode() == 10007) {
			log("no resource file, need download first");
		}
		return handle;
	}

	/**
	 * 往引擎输入音频数据开始部分
	 */
	private int feedDataStart(AiHandle aiHandle, byte[] audio) {
		if (aiHandle == null) {
			return -1;
		}
		// BEGIN marks the first chunk of a session; onVoice keeps calling this until it returns 0.
		AiDataHolder holder = AiAudio.get("input").encoding(AiAudio.ENCODING_DEFAULT).data(audio)
				.status(AiStatus.BEGIN);
		AiRequest aiRequest = AiRequest.builder().payload(holder.valid()).build();
		int ret = AiHelper.getInst().write(aiRequest, aiHandle);
		if (ret != 0) {
			log("feedDataStart ret: " + ret);
		}
		return ret;
	}

	/**
	 * 往引擎输入音频数据中间部分
	 */
	private int feedData(AiHandle aiHandle, byte[] audio) {
		if (aiHandle == null) {
			return -1;
		}
		// CONTINUE chunks follow a successful BEGIN on the same handle.
		AiDataHolder holder = AiAudio.get("input").encoding(AiAudio.ENCODING_DEFAULT).data(audio)
				.status(AiStatus.CONTINUE);
		AiRequest aiRequest = AiRequest.builder().payload(holder.valid()).build();
		int ret = AiHelper.getInst().write(aiRequest, aiHandle);
		if (ret != 0) {
			log("feedData ret: " + ret);
		}
		return ret;
	}

	/**
	 * 往引擎输入音频数据尾部
	 */
	private int feedDataEnd(AiHandle aiHandle) {
		if (aiHandle == null) {
			return -1;
		}
		// END is sent with an empty buffer only to close the input before the final read.
		AiDataHolder holder = AiAudio.get("input").encoding(AiAudio.ENCODING_DEFAULT).data(new byte[0])
				.status(AiStatus.END);
		AiRequest aiRequest = AiRequest.builder().payload(holder.valid()).build();
		int ret = AiHelper.getInst().write(aiRequest, aiHandle);
		if (ret != 0) {
			log("feedDataEnd ret: " + ret);
		}
		return ret;
	}

	private int stopOfflineStt(AiHandle aiHandle) {
		if (aiHandle == null) {
			return -1;
		}
		log("stopOfflineStt");
		// Ends the session; the caller then nulls mAiHandle so the handle is not used again.
		int ret = AiHelper.getInst().end(aiHandle);
		if (ret != 0) {
			log("stopOfflineStt, end ret: " + ret);
		}
		return ret;
	}

	private int readOfflineSttResult(AiHandle aiHandle) {
		if (aiHandle == null) {
			return -1;
		}

		// 读取数据
		int ret = AiHelper.getInst().read("e0e26945b", aiHandle);
		// The return value is only a status code; recognized text arrives through the registered
		// listener's onResult.
		if (ret != 0) {
			log("readOfflineSttResult ret: " + ret);
		}
		return ret;
	}

	/**
	 * Holds per-session state shared by the recorder callbacks and the SDK listener. tmpResult
	 * holds the current utterance, finalResult joins finished utterances, and isTmpResultChanged
	 * flags new text for onVoice to emit. startMillis is the reference time for the AUTO_STOP
	 * silence check.
	 */
	public class VoiceCallback implements OnVoiceRecorderCallback, AiListener {
		private final boolean isRecordStt;
		private final FlowableEmitter<SttResult> emitter;
		private Mode mode;
		private long maxSilenceMillis;
		private boolean isFirst = true;
		/**
		 * Long.MAX_VALUE makes the elapsed time negative, so the silence check stays false until
		 * onSpeakStart or onResult sets a real time.
		 */
		private long startMillis = Long.MAX_VALUE;
		private StringBuilder tmpResult, finalResult;
		private boolean isTmpResultChanged;

		public VoiceCallback(boolean isRecordStt, FlowableEmitter<SttResult> emitter, Mode mode, long maxSilenceMillis) {
			this.isRecordStt = isRecordStt;
			this.emitter = emitter;
			this.mode = mode;
			this.maxSilenceMillis = maxSilenceMillis;
		}

		@Override
		public void onRecordStart(int i, int i1, int i2) {
			log("onRecordStart");
			if (emitter != null && !emitter.isCancelled()) {
				finalResult = new StringBuilder();
				tmpResult = new StringBuilder();
				// The builders are created here, and onSpeakEnd, onResult and onRecordEnd use them
				// afterwards.
				emitter.onNext(SttResult.obtain(10010, "", false, 0, mLanguage, getCode()));
			}
		}

		@Override
		public void onVoice(boolean bEnd, byte[] buffer, int size, int volume) {
			// Only frames with bEnd set are handled, and each one emits step 10030 carrying the
			// volume.
			if (emitter != null && !emitter.isCancelled() && bEnd) {
				emitter.onNext(SttResult.obtain(10030, "", false, volume, mLanguage, getCode()));
				if (isFirst) {
					// isFirst stays true while the BEGIN write fails, so the next frame retries
					// BEGIN instead of sending CONTINUE.
					isFirst = feedDataStart(mAiHandle, buffer) != 0;
				} else {
					feedData(mAiHandle, buffer);
					readOfflineSttResult(mAiHandle);
					if (isTmpResultChanged) {
						isTmpResultChanged = false;
						String resultStr = constructResult(mLanguage, tmpResult.toString(), false);
						log("onVoice resultStr=" + resultStr);
						emitter.onNext(SttResult.obtain(10050, resultStr, false, 0, mLanguage, getCode()));
					} else if (mode == Mode.AUTO_STOP && (System.currentTimeMillis() - startMillis) > maxSilenceMillis) {
						IflytekOfflineSttLocalEngine.this.stop();
					}
				}
			}
		}

		@Override
		public void onSpeakStart(int vadFlag, int bos, int beginTime) {
			log("onSpeakStart");
			if (emitter != null && !emitter.isCancelled()) {
				emitter.onNext(SttResult.obtain(10020, "", false, 0, mLanguage, getCode()));
				// 每次有人说话前,都需要开启start方法
				if (mAiHandle != null) {
					AiHelper.getInst().end(mAiHandle);
				}
				mAiHandle = null;
				mAiHandle = startOfflineStt(mLanguage);
				isTmpResultChanged = false;
				isFirst = true;
				// Sets the silence clock 15 s ahead, so with a 1000 ms limit no auto stop happens
				// before 16 s after speech start unless onResult resets the clock.
				startMillis = System.currentTimeMillis() + 1000 * 15;
			}
		}

		@Override
		public void onSpeakEnd(int frames, int fend_vad, int tail_vad) {
			log("onSpeakEnd");
			if (emitter != null && !emitter.isCancelled()) {
				emitter.onNext(SttResult.obtain(10040, "", false, 0, mLanguage, getCode()));

				//结束输入
				feedDataEnd(mAiHandle);

				readOfflineSttResult(mAiHandle);

				stopOfflineStt(mAiHandle);

				mAiHandle = null;

				// A non-empty final segment is appended to finalResult and emitted as final, and
				// tmpResult is reset for the next utterance.
				String resultStr = constructResult(mLanguage, tmpResult.toString(), true);
				if (!TextUtils.isEmpty(resultStr)) {
					log("onSpeakEnd resultStr=" + resultStr);
					tmpResult = new StringBuilder();
					finalResult.append(resultStr);
					emitter.onNext(SttResult.obtain(10050, resultStr, true, 0, mLanguage, getCode()));
				}
				// In AUTO_STOP mode, recording stops after the first utterance ends.
				if (mode == Mode.AUTO_STOP) {
					IflytekOfflineSttLocalEngine.this.stop();
				}
			}
		}

		@Override
		public void onRecordEnd(long l, int i, int i1, int i2) {
			log("onRecordEnd");
			if (emitter != null && !emitter.isCancelled()) {
				log("onRecordEnd resultStr=" + finalResult);
				SttResult result;
				// Empty text is an error only for real-time STT; record STT emits step 10070 even
				// when the text is empty.
				if (TextUtils.isEmpty(finalResult) && !isRecordStt) {
					result = SttResult.obtain(EngError.ERR_STT_NOT_SPEAKING, mLanguage, getCode());
				} else {
					result = SttResult.obtain(10070, finalResult.toString(), true, 0, mLanguage, getCode());
				}
				log("handleMessage MSG_RECORD_END : " + result.result);
				emitter.onNext(result);
				emitter.onComplete();
			}
		}

		@Override
		public void onRecordError(Throwable e) {
			e.printStackTrace();
			log("onRecordError");
			final EngError error;
			if (e instanceof RecorderStartException) {
				error = EngError.ERR_RECORD_OPEN;
			} else if (e instanceof RecorderCacheFileException) {
				error = EngError.ERR_RECORD_CACHE_FILE;
			} else {
				error = EngError.ERR_RECORD_OTHER.extraMsg(getErrorStr(e));
			}
			// The exception type picks the error code, and the stream then completes.
			emitter.onNext(SttResult.obtain(error, mLanguage, getCode()));
			emitter.onComplete();
		}

		@Override
		public void onResult(int dataField, List<AiResponse> results, Object usrObj) {
			log("onResult " + results);
			// Every result, even an empty one, resets the silence clock used by onVoice.
			startMillis = System.currentTimeMillis();
			if (results == null || results.isEmpty()) {
				return;
			}

			for (AiResponse aiResponse : results) {
				String key = aiResponse.getKey();
				byte[] sub = aiResponse.getValue();
				String resultTemp = "";
				try {
					// Chinese results are decoded as GBK and all others as UTF-8; a decoding
					// failure leaves resultTemp empty.
					if (mLanguage == Language.zh_CN || mLanguage == Language.zh_TW) {
						resultTemp = new String(sub, "GBK");
					} else {
						resultTemp = new String(sub, StandardCharsets.UTF_8);
					}
				} catch (UnsupportedEncodingException e) {
				    log("onResult "+getErrorStr(e));
				}
				log("onResult: " + key + " -> " + resultTemp);
				// For id_ID, it_IT and hi_IN, keys containing pgs replace tmpResult as a whole;
				// for other languages, keys containing plain append to it.
				if (mLanguage.equals(Language.id_ID) || mLanguage.equals(Language.it_IT) || mLanguage.equals(Language.hi_IN)) {
					if (key.contains("pgs")) {
						isTmpResultChanged = !TextUtils.isEmpty(resultTemp);
						tmpResult = new StringBuilder(resultTemp);
					}
				} else {
					if (key.contains("plain")) {
						isTmpResultChanged = !TextUtils.isEmpty(resultTemp);
						tmpResult.append(resultTemp);
					}
				}
			}
		}

		@Override public void onError(int inputType, int errCode, String msg, Object usrObj) {
			log("onError, " + inputType + ", " + errCode + ", " + msg + ", " + usrObj);
		}

		@Override public void onEvent(int type, int arg1, List<AiResponse> event, Object usrObj) {
			log("onEvent, " + type + ", " + arg1 + ", " + event + ", " + usrObj);
		}
	}
}
