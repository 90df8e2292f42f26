/*
 * Wraps a single RtmMsg that is read through getMessage.
 */
package link.zhidou.free.talk.beans;

import link.zhidou.appdata.bean.BaseResp;

public class RtmMsgContainer extends BaseResp {
  private RtmMsg message;

  public RtmMsg getMessage() {
    return message;
  }
}
