// Stand-in for the WeChat SDK's SendAuth: the sign-in request, plain fields.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendAuth {

	private SendAuth() {
	}

	/**
	 * Plain fields only; the SDK's Req also overrides the type and argument checks.
	 */
	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}
}
