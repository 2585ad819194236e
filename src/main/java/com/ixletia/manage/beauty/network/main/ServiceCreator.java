/*
 * Creates Retrofit service proxies that share one configuration: Gson conversion, RxJava2 call
 * adapters and an OkHttp client with 15 s connect, 20 s read and 15 s write timeouts plus a
 * retrying interceptor. createServiceFrom builds a fresh Retrofit from the static builder on each
 * call, so a service keeps the base URL current at that moment. changeApiBaseUrl rewrites
 * NetConstants.BASE_URL and replaces the builder along with its client, and services must then be
 * recreated to use it.
 */
package com.ixletia.manage.beauty.network.main;

import com.alibaba.fastjson.util.IOUtils;
import com.ixletia.manage.beauty.NetConstants;
import com.ixletia.manage.beauty.utils.AppLog;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceCreator {

    /**
     * 链接超时时间（单位：秒）
     */
    private static final int CONNECT_TIMEOUT = 15;
    /**
     * 读超时时间（单位：秒）
     */
    private static final int READ_TIMEOUT = 20;
    /**
     * 写超时时间（单位：秒）
     */
    private static final int WRITE_TIMEOUT = 15;
    /**
     * 异常请求重试次数
     */
    private static final int MAX_RETRY_TIMES = 3;

    private static final String TAG = "ServiceCreator";

    private static Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl(NetConstants.BASE_URL)
            .client(getHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create());

    public static <T> T createServiceFrom(Class<T> service) {
        return builder.build().create(service);
    }

    private static OkHttpClient getHttpClient() {
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
        // Level NONE makes this interceptor log nothing; request details are logged by Retry
        // instead.
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(logInterceptor)
                .addInterceptor(new Retry(MAX_RETRY_TIMES));

        builder.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true);// 设置出现错误进行重新连接。

        return builder.build();
    }

    /**
     * 当ip等发生变化时，需要做地址修改动作
     *
     */
    public static void changeApiBaseUrl(String baseUrl) {
        NetConstants.BASE_URL = baseUrl;
        // Also builds a new OkHttpClient, so the new address comes with its own Retry instance,
        // whose retryNum starts at zero, and its own connection pool.
        builder = new Retrofit.Builder()
                .baseUrl(NetConstants.BASE_URL)
                .client(getHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
    }

    private static class Retry implements Interceptor {

        public final int maxRetry;// 最大重试次数

        /**
         * Belongs to the interceptor instance, so it is shared by every request sent through the
         * same client. It is reset to zero at the end of each intercept.
         */
        private int retryNum = 0;

        public Retry(int maxRetry) {
            this.maxRetry = maxRetry;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            // The body is written into a separate Buffer only for logging. The charset comes from
            // the Content-Type and falls back to UTF-8 when no charset is given.
            String postData = null;
            RequestBody requestBody = request.body();
            if (requestBody != null) {
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);
                Charset charset = IOUtils.UTF8;
                MediaType contentType = requestBody.contentType();

                if (contentType != null) {
                    charset = contentType.charset(IOUtils.UTF8);
                }

                postData = buffer.readString(charset);
            }

            String log = "\n发送请求: method：" + request.method()
                    + "\nurl：" + request.url()
                    + "\n请求头：" + request.headers()
                    + "\n请求参数: " + postData;
            AppLog.debug(TAG, log);

            Response response = null;
            try {
                // Only ConnectException, UnknownHostException and SocketTimeoutException start the
                // retry loop. Any other exception is dropped here, and the return line sends the
                // request once more.
                response = chain.proceed(request);
            } catch (Exception e) {
                if (e instanceof ConnectException
                        || e instanceof UnknownHostException
                        || e instanceof SocketTimeoutException) {
                    // Each retry sleeps 20 s and then proceeds. With maxRetry 3 and every attempt
                    // failing, that means one first call, three retries after 60 s of sleeping,
                    // and then a fifth call on the return line.
                    while (retryNum < maxRetry && response == null) {
                        retryNum++;// 重试次数+1
                        AppLog.debug(TAG, "Retry num:" + retryNum);
                        try {
                            Thread.sleep(20 * 1000);// 间隔时长
                            response = chain.proceed(request);
                        } catch (IOException | InterruptedException e1) {
                            // Ignore
                        }
                    }
                }
            }

            // 恢复原来的数据值
            retryNum = 0;
            // A null response means every attempt failed, so one last call is made outside any
            // try, and its exception reaches the caller.
            return response == null ? chain.proceed(request) : response;
        }
    }
}
