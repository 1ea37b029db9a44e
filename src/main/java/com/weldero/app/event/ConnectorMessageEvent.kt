/*
 * Wraps one read-only LiveShowMessage; equality and hashing follow that message.
 */
package com.weldero.app.event

import com.weldero.connector.grpc.gen.WelderoLiveshow

data class ConnectorMessageEvent(
        val message: WelderoLiveshow.LiveShowMessage
)
