// Stand-in for the WeChat SDK's BaseReq: the base of requests sent through IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

/**
 * Empty, unlike the SDK's BaseReq, which has fields and abstract methods.
 */
public abstract class BaseReq {
}
