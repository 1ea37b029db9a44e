package com.weldero.app.data

import java.io.Serializable

/**
 * 连接器 Host 信息
 */
data class ConnectorEndpointModel(
        /**
         * IP or Domain
         */
        val host: String,
        val port: Int
) : Serializable
