/*
 * Base for home page fragments: it tracks whether the fragment is selected and offers default
 * isBusy and token-channel hooks. It also listens for a channel-change broadcast, registered in
 * initListener and unregistered in release.
 */
package link.zhidou.free.talk.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.viewbinding.ViewBinding;

import androidx.annotation.CallSuper;

import link.zhidou.zdlibrary.compat.ReceiverCompat;

public abstract class BaseHomeFragment<T extends ViewBinding> extends BaseFragment<T> {

    protected TokenChannelChangeReceiver mTokenChannelChangeReceiver;

    protected boolean mIsSelected = false;


    @Override
    public void initListener() {
        // Registers at most once per receiver instance, and only when a context is attached.
        if (null != getContext() && null == mTokenChannelChangeReceiver) {
            mTokenChannelChangeReceiver = new TokenChannelChangeReceiver();
            ReceiverCompat.registerReceiver(getContext(), mTokenChannelChangeReceiver,
                    "link.zhidou.appdata.ACTION_DEVICE_DOG_TOKEN_CHANNEL_CHANGED");
        }
    }

    /**
     * 选中状态切换
     *
     * @param isSelected 是否选中
     */
    @CallSuper
    public void onSelectStateChanged(boolean isSelected) {
        // Stays current only if overrides call super, which CallSuper requires.
        mIsSelected = isSelected;
    }

    public boolean isBusy() {
        return false;
    }

    public abstract void onLocaleChanged();

    @Override
    public void release() {
        super.release();
        ReceiverCompat.unregisterReceiver(getContext(), mTokenChannelChangeReceiver);
    }

    public class TokenChannelChangeReceiver extends BroadcastReceiver {
        /**
         * Private, so only the enclosing fragment creates it; as an inner class it calls that
         * fragment's onTokenChannelChanged.
         */
        private TokenChannelChangeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // 渠道切换时回调
            onTokenChannelChanged();
        }
    }

    /**
     * Does nothing by default; subclasses override it to react to the broadcast.
     */
    public void onTokenChannelChanged() {
    }
}
