// Stand-in for Tencent XG push's XGPushRegisterResult (com.tencent.android.tpush).
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
