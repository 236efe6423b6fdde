/*
 * Callback contract for reporting a download's size as an int.
 */
package com.quarinia.jinglign100.download.net;

public abstract interface DownloadProgressListener
{
  public abstract void onDownloadSize(int size);
}
