/*
 * Holds one public listener that receives SDK BaseResp responses; setListener replaces any
 * listener set before.
 */
package com.syrorio.app.wxapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WxHelp {
    public WxListener mListener;

    public WxHelp() {

    }

    public void setListener(WxListener l) {
        mListener = l;
    }

    public interface WxListener {
        void wxResp(BaseResp resp);
    }

}
