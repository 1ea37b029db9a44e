// Stand-in for Tencent XG push's XGPushClickedResult (com.tencent.android.tpush).
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
