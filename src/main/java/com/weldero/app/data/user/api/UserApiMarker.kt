/*
 * An empty interface that declares no members, so implementing it adds no behavior.
 */
package com.weldero.app.data.user.api

interface UserApiMarker
