// Stand-in for Google Play services' task listener (outside code no registry here serves).
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
