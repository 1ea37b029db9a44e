/*
 * Carries one non-null NotificationBodyModel, fixed at construction, compared by identity.
 */
package com.weldero.app.event

import com.weldero.app.data.notification.model.NotificationBodyModel

class NotificationEvent(val notificationBodyModel: NotificationBodyModel)
