/*
 * Callback contract through which a download reports a size as an int.
 */
package com.quarinia.jingling100.netdownload;

public interface DownloadProgressListener {
    public void onDownloadSize(int size);  
}
