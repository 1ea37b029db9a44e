// Stand-in for Tencent XG push's XGPushShowedResult (com.tencent.android.tpush).
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
