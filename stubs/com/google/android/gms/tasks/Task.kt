// Stand-in for Google Play services' tasks (served only from Google's own repository): a task that has its result.
package com.google.android.gms.tasks

class Task<T>(private val result: T) {
    fun addOnSuccessListener(listener: OnSuccessListener<in T>): Task<T> {
        // Calls the listener at once, synchronously; Play services calls it back later on the main
        // thread.
        listener.onSuccess(result)
        return this
    }
}
