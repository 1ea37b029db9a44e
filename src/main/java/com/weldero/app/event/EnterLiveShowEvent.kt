/*
 * Carries a LiveShowModel that may be null, so every reader must check it.
 */
package com.weldero.app.event

import com.weldero.app.data.show.model.LiveShowModel

class EnterLiveShowEvent(val liveShowModel: LiveShowModel?)
