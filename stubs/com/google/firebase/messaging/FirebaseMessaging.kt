// Stand-in for Firebase Cloud Messaging (no push service can be reached here): issues this install's
// device token, one random token for the life of the process.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import java.util.UUID

class FirebaseMessaging private constructor() {
    /**
     * A random UUID, not a registration token issued by Firebase.
     */
    private val deviceToken = UUID.randomUUID().toString()

    val token: Task<String>
        get() = Task(deviceToken)

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance() = instance
    }
}
