// Small stand-in for the UpdateAppUtils library (not served by the registry): result of
// the downloaded APK's md5 check. The stand-in downloads nothing, so it is never called.
package listener;

public interface Md5CheckResultListener {
    void onResult(boolean result);
}
