/*
 * Call screens use this base to send JSON control and text messages over RTM (Real-Time
 * Messaging). Each message goes to the channel named by the room number, through the RTM client
 * that CallManager shares. Each send method builds a JSONObject whose "type" field tells the
 * receiver how to read it. It publishes with an empty custom type and logs the asynchronous
 * result, so callers never learn whether delivery worked. While a call screen is started, onStart
 * and onStop turn CallManager's accept callback off and back on.
 */
package link.zhidou.free.talk.ui.activity.call;

import android.os.Bundle;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.PublishOptions;
import io.agora.rtm.ResultCallback;

import link.zhidou.app.base.BaseApp;
import link.zhidou.app.base.SingleToast;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.utils.CallManager;
import link.zhidou.free.talk.utils.ConfigurationUtil;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.PolicyManager;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseCallActivity extends BaseRtmActivity {
    /**
     * Preference keys for the own (left) and other (right) language in PolicyManager. CallActivity
     * stores the languages under the same literal strings, so these values must stay identical.
     */
    private static final String PREF_KEY_VOICE_TRANS_LANG_LEFT = "PREF_KEY_VOICE_TRANS_LANG_LEFT";//翻译
    private static final String PREF_KEY_VOICE_TRANS_LANG_RIGHT = "PREF_KEY_VOICE_TRANS_LANG_RIGHT";

    private static final String TAG = "BaseCallActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The accept callback stays off for as long as this screen is started. The matching
        // enableAcceptCallback in onStop is what turns it back on.
        CallManager.getInstance().disableAcceptCallback();
    }

    @Override
    public void onStop() {
        super.onStop();
        CallManager.getInstance().enableAcceptCallback();
    }

    /**
     * Publishes a callback notice, for example {"type":"callback","isVideo":false} for a voice
     * call.
     */
    public void sendChannelCallbackMsg(String roomNo, boolean isVideo) {
        PublishOptions options = new PublishOptions();
        // Every publish in this class uses an empty custom type, so only the JSON "type" field
        // tells the message kinds apart.
        options.setCustomType("");
        PolicyManager.from(MApp.get()).getCustomLanguage(PREF_KEY_VOICE_TRANS_LANG_RIGHT);
        JSONObject messageJson = new JSONObject();
        try {
            messageJson.put("type", "callback");
            messageJson.put("isVideo", isVideo);
        } catch (JSONException e) {
            // put is only given literal keys and String or boolean values here. Any JSONException
            // is rethrown unchecked on the caller's thread.
            throw new RuntimeException(e);
        }

        // publish returns at once. The callback only logs, so a failed send has no effect on the
        // caller or the UI.
        CallManager.getInstance().getRtmClient().publish(roomNo, messageJson.toString(),
                options, new ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void responseInfo) {
                        log("publish--onSuccess:" + messageJson.toString());
                    }

                    @Override
                    public void onFailure(ErrorInfo errorInfo) {
                        log("publish--onFailure:" + errorInfo);
                    }
                });
    }

    /**
     * callEnd is copied unchanged into "type", so the receiver must recognise whatever string the
     * caller passes.
     */
    public void sendChannelEndMsg(String roomNo, String callEnd) {
        log("渠道（房间）号：" + roomNo);
        PublishOptions options = new PublishOptions();
        options.setCustomType("");
        JSONObject messageJson = new JSONObject();
        try {
            messageJson.put("type", callEnd);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        CallManager.getInstance().getRtmClient().publish(roomNo, messageJson.toString(),
                options, new ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void responseInfo) {
                        log("publish--onSuccess:" + messageJson.toString());
                    }

                    @Override
                    public void onFailure(ErrorInfo errorInfo) {
                        log("publish--onFailure:" + errorInfo);
                    }
                });
    }

    //发送翻译语言
    public void sendChannelMsg(String roomNo) {
        PublishOptions options = new PublishOptions();
        options.setCustomType("");
        // Sends the left language as an enum name with underscores turned into hyphens. For
        // example, a name "en_US" would be sent as {"type":"language","languageCode":"en-US"}.
        Language leftLanguage = PolicyManager.from(MApp.get()).getCustomLanguage(PREF_KEY_VOICE_TRANS_LANG_LEFT);
        JSONObject messageJson = new JSONObject();
        try {
            messageJson.put("type", "language");
            messageJson.put("languageCode", leftLanguage.name().replace("_", "-"));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        CallManager.getInstance().getRtmClient().publish(roomNo, messageJson.toString(),
                options, new ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void responseInfo) {
                        log("publish--onSuccess:" + messageJson.toString());
                    }

                    @Override
                    public void onFailure(ErrorInfo errorInfo) {
                        log("publish--onFailure:" + errorInfo);
                    }
                });
    }

    public void sendChannelMsgToB(String roomNo) {
        PublishOptions options = new PublishOptions();
        options.setCustomType("");
        // Unlike sendChannelMsg, this sends the right language's enum name unchanged, with its
        // underscores kept.
        Language rightLanguage = PolicyManager.from(MApp.get()).getCustomLanguage(PREF_KEY_VOICE_TRANS_LANG_RIGHT);
        JSONObject messageJson = new JSONObject();
        try {
            messageJson.put("type", "language");
            messageJson.put("languageCode", rightLanguage.name());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        CallManager.getInstance().getRtmClient().publish(roomNo, messageJson.toString(),
                options, new ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void responseInfo) {
                        log("publish--onSuccess:" + messageJson.toString());
                    }

                    @Override
                    public void onFailure(ErrorInfo errorInfo) {
                        log("publish--onFailure:" + errorInfo);
                    }
                });
    }

    //实时翻译发送内容到渠道（房间）
    public void sendChannelTranslateMsg(String roomNo, String text, String translate, boolean isFinal) {
        log("渠道（房间）号：" + roomNo);
        PublishOptions options = new PublishOptions();
        options.setCustomType("");
        // A live translation segment: the recognised text, its translation, and whether the
        // segment is final or still partial.
        JSONObject messageJson = new JSONObject();
        try {
            messageJson.put("type", ConfigurationUtil.CALL_NORMAL);
            messageJson.put("text", text);
            messageJson.put("translate", translate);
            messageJson.put("isFinal", isFinal);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        CallManager.getInstance().getRtmClient().publish(roomNo, messageJson.toString(),
                options, new ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void responseInfo) {
                        log("publish--onSuccess:" + messageJson.toString());
                    }

                    @Override
                    public void onFailure(ErrorInfo errorInfo) {
                        log("publish--onFailure:" + errorInfo);
                        // On a failed publish, this logs in again with CallManager's stored RTM
                        // token. The failed segment itself is not re-sent, so only later segments
                        // can benefit.
                        CallManager.getInstance().getRtmClient().login(CallManager.getInstance().getRtmToken(), new ResultCallback<Void>() {
                            @Override
                            public void onSuccess(Void responseInfo) {
                                log("Successfully log in the RTM server!\n");
                            }

                            @Override
                            public void onFailure(ErrorInfo errorInfo) {
                                log("Fail log in the RTM server!\n");
                            }
                        });
                    }
                });
    }

    public void showToast(String text) {
        // Posts to the UI thread, so callers on any thread, such as RTM result callbacks, can show
        // a toast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SingleToast.show(BaseApp.getContext(), text);
            }
        });
    }

}
