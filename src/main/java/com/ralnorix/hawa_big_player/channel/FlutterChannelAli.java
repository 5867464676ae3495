/*
 * Bridges a Flutter method channel to an Alibaba OSS client so that Dart code can upload local
 * files. initOss builds the client from temporary STS credentials on a background thread and
 * stores it in the volatile oss field. uploadFile reads that field and starts an asynchronous put.
 * Every reply, success or failure, goes through callbackMainThread, because the init thread and
 * the SDK callbacks run off the platform main thread. Dart must call initOss and wait for its true
 * reply before uploading.
 */
package com.ralnorix.hawa_big_player.channel;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.quadarex.big_player.app.App;
import com.hjq.toast.ToastUtils;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class FlutterChannelAli implements MethodChannel.MethodCallHandler {
  private final String TAG = "FlutterChannelAli";

  // Flutter Engine
  private final FlutterEngine flutterEngine;

  private final FlutterActivity mActivity;

  private final Handler handler;

  /**
   * The init thread writes this field and uploadFile reads it on the channel thread, and volatile
   * makes the finished client visible across the two. Each initOss call replaces it with a new
   * client.
   */
  private volatile OSS oss;

  public FlutterChannelAli(FlutterEngine flutterEngine, FlutterActivity mActivity) {
    this.flutterEngine = flutterEngine;
    this.mActivity = mActivity;
    handler = new Handler(Looper.getMainLooper());
  }

  public void registerWith() {
    new MethodChannel(flutterEngine.getDartExecutor(), "com.ralnorix.hawa_big_player/ali").setMethodCallHandler(this);
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    switch (call.method) {
      case "uploadFile":
        // call.argument gives null for an absent key, and that null is passed on unchanged.
        String objectName = call.argument("objectName");
        String uploadFilePath = call.argument("uploadFilePath");
        uploadFile(objectName, uploadFilePath, result);
        break;
      case "initOss":
        String accessKeyId = call.argument("accessKeyId");
        String secretKeyId = call.argument("secretKeyId");
        String securityToken = call.argument("securityToken");
        initOss(accessKeyId, secretKeyId, securityToken, result);
        break;
    }
  }

  private void initOss(String accessKeyId, String secretKeyId, String securityToken, MethodChannel.Result result) {
    OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, secretKeyId, securityToken);
    ClientConfiguration conf = new ClientConfiguration();
    conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒
    conf.setSocketTimeout(15 * 1000); // socket超时，15秒
    conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
    conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次
    // A JVM system property named oss.endpoint overrides the endpoint, and the default public
    // endpoint applies when it is unset.
    String ossEndpoint = System.getProperty("oss.endpoint", "https://oss-cn-hangzhou.aliyuncs.com");//外网
    // Client construction runs off the calling thread, and initOss replies true once it completes.
    // Until then, uploadFile finds oss null and replies "".
    new Thread(() -> {
      oss = new OSSClient(App.instance.getApplicationContext(), ossEndpoint, credentialProvider, conf);
      callbackMainThread(result, true);
    }).start();
  }

  private void uploadFile(String objectName, String filePath, MethodChannel.Result flutterResult) {
    // 构造上传请求
    PutObjectRequest put = new PutObjectRequest("easy-game-play", objectName, filePath);

    // 异步上传时可以设置进度回调
    put.setProgressCallback((request, currentSize, totalSize) -> Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize));

    // The request is built before this check, but with no client it is dropped, and the reply is
    // the same empty string a failed upload gives.
    if (oss == null) {
      callbackMainThread(flutterResult, "");
      return;
    }

    // asyncPutObject returns at once, and the outcome arrives later in onSuccess or onFailure on
    // an SDK thread, which is why both of them post their reply.
    oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
      @Override
      public void onSuccess(PutObjectRequest request, PutObjectResult result) {
        // On success the object key is echoed back, so a non-empty reply means the object was
        // stored under that key.
        callbackMainThread(flutterResult, objectName);
      }

      @Override
      public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
        // 请求异常
        if (clientException != null) {
          // 本地异常如网络异常等
          clientException.printStackTrace();
        }
        if (serviceException != null) {
          // 服务异常
          Log.e("ErrorCode", serviceException.getErrorCode());
          Log.e("RequestId", serviceException.getRequestId());
          Log.e("HostId", serviceException.getHostId());
          Log.e("RawMessage", serviceException.getRawMessage());
          ToastUtils.show(serviceException.getErrorCode() + "---" + serviceException.getRawMessage());
        }
        // The reply is an empty string whichever exception was present.
        callbackMainThread(flutterResult, "");
      }
    });
  }

  /**
   * Posting to the main-looper handler moves the reply onto the main thread from whatever thread
   * calls this, and each Result should get exactly one reply.
   */
  private void callbackMainThread(MethodChannel.Result result, Object object) {
    handler.post(() -> {
      result.success(object);
    });
  }

}
