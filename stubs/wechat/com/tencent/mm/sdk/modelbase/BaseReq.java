package com.tencent.mm.sdk.modelbase;

/** Stand-in for WeChat's SDK, which no registry here serves: what IWXAPI.sendReq takes. */
public abstract class BaseReq {
}
