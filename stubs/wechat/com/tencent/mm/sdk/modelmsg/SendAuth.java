package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** Stand-in for WeChat's SDK, which no registry here serves: the sign-in request. */
public final class SendAuth {
    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public String toString() {
            return "Req scope=" + scope + " state=" + state;
        }
    }
}
