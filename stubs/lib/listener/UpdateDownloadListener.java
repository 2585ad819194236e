// Small stand-in for the UpdateAppUtils library (not served by the registry): download
// progress callbacks. The stand-in downloads nothing, so they are never called.
package listener;

public interface UpdateDownloadListener {
    void onStart();

    void onDownload(int progress);

    void onFinish();

    void onError(Throwable e);
}
