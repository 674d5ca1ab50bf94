// Stand-in for the WeChat SDK: a request sent to WeChat (here only the pay request).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
