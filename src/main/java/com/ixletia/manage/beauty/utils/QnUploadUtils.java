/*
 * Uploads one local picture to the image server as a multipart POST through a single shared
 * OkHttpClient. It returns the server's JSON reply text, and the call blocks until the reply is
 * read.
 */
package com.ixletia.manage.beauty.utils;

import com.ixletia.manage.beauty.Constants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 图片上传（图片服务器，地址为 Constants.IMG_PRE）
 * <p>
 * Request, sent synchronously (call it off the main thread):
 * <pre>
 * POST http://img.vendor.example/            (Constants.IMG_PRE)
 * Content-Type: multipart/form-data; boundary=...
 *   one part:  Content-Disposition: form-data; name="file"; filename="&lt;local file name&gt;"
 *              Content-Type: application/octet-stream
 *              &lt;the file's bytes&gt;
 * </pre>
 * A 2xx reply's body is returned as is: {"hash":"...","key":"..."} (parsed by the callers into
 * QnUploadResult; the key is stored as qnurl and the picture is shown from Constants.IMG_PRE + key,
 * i.e. GET http://img.vendor.example/&lt;key&gt;). A missing file or a non-2xx reply throws IOException.
 */
public class QnUploadUtils {

    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile QnUploadUtils INSTANCE;

    /**
     * One client for all uploads lets OkHttp reuse its connection pool and threads.
     */
    private final OkHttpClient mClient = new OkHttpClient();

    private QnUploadUtils() {
    }

    public static QnUploadUtils getInstance() {
        if (INSTANCE == null) {
            synchronized (QnUploadUtils.class) {
                if (INSTANCE == null) {
                    INSTANCE = new QnUploadUtils();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 同步上传图片
     *
     * @param filePath 本地图片路径
     * @param lbbm     类别编码（调用方传入，上传请求不使用：键由服务器分配）
     * @return 服务器回复的 JSON {"hash","key"}
     */
    public String upload(String filePath, String lbbm) throws IOException {
        File file = new File(filePath);
        // isFile is false both for a missing path and for a directory, and either case fails
        // before any network traffic.
        if (!file.isFile()) {
            throw new FileNotFoundException(filePath);
        }
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(OCTET_STREAM, file))
                .build();
        Request request = new Request.Builder().url(Constants.IMG_PRE).post(body).build();
        // try-with-resources closes the response on every path, but string() reads the whole body
        // before that happens.
        try (Response response = mClient.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("upload failed: HTTP " + response.code());
            }
            return response.body().string();
        }
    }
}
