// Stand-in for Google Play services' tasks (served only from Google's own repository): told a task's result.
package com.google.android.gms.tasks

fun interface OnSuccessListener<T> {
    fun onSuccess(result: T)
}
