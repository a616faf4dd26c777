// Stand-in for the WeChat SDK's IWXAPI: the sign-in service; it accepts registration and requests, and nothing replies.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Declares just two of the SDK interface's many methods.
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);
}
