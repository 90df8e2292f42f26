/*
 * Lists engine errors, each pairing a numeric code with a string resource for its message.
 * fromException maps a throwable to a constant. gRPC status errors are read through ErrMessage
 * codes, and certificate validity failures become ERR_INVALID_TIME. Unknown-host, HTTP,
 * socket-timeout and database exceptions each get their own constant, and anything else gets the
 * caller's default. extraMsg stores text on the shared enum constant, so every later reader of
 * that constant sees it until it is replaced.
 */
package link.zhidou.translate.engine;

import android.text.TextUtils;

import io.grpc.Status;

import io.grpc.StatusException;
import io.grpc.StatusRuntimeException;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;

import javax.net.ssl.SSLHandshakeException;

import link.zhidou.translate.engine.engines.ErrMessage;

import org.xutils.ex.DbException;

import retrofit2.HttpException;

public enum EngError {

  ERR_UNKNOWN(-1, R.string.tranenE_ERR_UNKNOWN),
  ERR_NONE(0, R.string.tranenE_ERR_NONE),
  ERR_AUTH_EXPIRED(2, R.string.tranenE_ERR_AUTH_EXPIRED),
  ERR_AUTH_OTHER(7, R.string.tranenE_ERR_AUTH_OTHER),
  ERR_RESOURCE_EXHAUSTED(8, R.string.tranenE_ERR_RESOURCE_EXHAUSTED),
  ERR_DEVICE_ILLEGAL(9, R.string.tranenE_ERR_DEVICE_ILLEGAL),
  /**
   * Shares its message resource with ERR_DEVICE_ILLEGAL.
   */
  ERR_UNAUTHENTICATED(6011, R.string.tranenE_ERR_DEVICE_ILLEGAL),
  ERR_INITIALIZE(10000, R.string.tranenE_ERR_INITIALIZE),
  ERR_INVALID_SERVER_DATA(10010, R.string.tranenE_ERR_INVALID_SERVER_DATA),
  ERR_INVALID_TIME(10020, R.string.tranenE_ERR_INVALID_TIME),
  ERR_NETWORK_ACCESS(10030, R.string.tranenE_ERR_NETWORK_ACCESS),
  ERR_NETWORK_UNKNOWN_HOST(10040, R.string.tranenE_ERR_NETWORK_UNKNOWN_HOST),
  ERR_NETWORK_TIMEOUT(10050, R.string.tranenE_ERR_NETWORK_TIMEOUT),
  ERR_DATABASE(10060, R.string.tranenE_ERR_DATABASE),


  ERR_RECORD_OPEN(20010, R.string.tranenE_ERR_RECORD_OPEN),
  ERR_RECORD_CACHE_FILE(20020, R.string.tranenE_ERR_RECORD_CACHE_FILE),
  ERR_RECORD_OTHER(20030, R.string.tranenE_ERR_RECORD_OTHER),


  ERR_STT_UNKNOWN(30010, R.string.tranenE_ERR_STT_UNKNOWN),
  ERR_STT_NOT_SPEAKING(30020, R.string.tranenE_ERR_STT_NOT_SPEAKING),

  ERR_TRANS_UNKNOWN(40010, R.string.tranenE_ERR_TRANS_UNKNOWN),
  ERR_TRANS_GET_API_FAILED(40020, R.string.tranenE_ERR_TRANS_GET_API_FAILED),

  ERR_TTS_UNKNOWN(50010, R.string.tranenE_ERR_TTS_UNKNOWN),
  ERR_TTS_NOT_SUPPORT(50020, R.string.tranenE_ERR_TTS_NOT_SUPPORT),
  ERR_TTS_CACHE_FILE(50030, R.string.tranenE_ERR_TTS_CACHE_FILE),

  ERR_OCR_UNKNOWN(50040, R.string.tranenE_ERR_OCR_UNKNOWN),

  ERR_ENGINE_OFFLINE_AUTH_ERROR(60010, R.string.tranenE_ERR_ENGINE_OFFLINE_AUTH_ERROR),
  ERR_ENGINE_OFFLINE_LOAD_ERROR(60010, R.string.tranenE_ERR_ENGINE_OFFLINE_LOAD_ERROR),

  ERR_STOP_ALL(1000000, R.string.tranenE_ERR_STOP_ALL),

  ;

  public final int errorCode;
  public final int errorMsgRes;
  private String extraMsg;

  EngError(int errorCode, int errorMsgRes) {
    this.errorCode = errorCode;
    this.errorMsgRes = errorMsgRes;
  }

  /**
   * A null status returns defValue, and a code that matches no branch also falls through to
   * defValue.
   */
  private static EngError fromDogApiStatus(Status status, EngError defValue) {
    if (status != null) {
      ErrMessage errMessage = ErrMessage.from(status.getDescription());
      // Codes 2 through 7 inclusive, for example 5, all give ERR_AUTH_EXPIRED, so ERR_AUTH_OTHER
      // is never returned here.
      if (errMessage.getCode() >= EngError.ERR_AUTH_EXPIRED.errorCode
          && errMessage.getCode() <= EngError.ERR_AUTH_OTHER.errorCode) {
        return EngError.ERR_AUTH_EXPIRED;
      } else if (errMessage.getCode() == EngError.ERR_DEVICE_ILLEGAL.errorCode) {
        return EngError.ERR_DEVICE_ILLEGAL;
      } else if (errMessage.getCode() == EngError.ERR_RESOURCE_EXHAUSTED.errorCode) {
        return EngError.ERR_RESOURCE_EXHAUSTED;
      } else if (errMessage.getCode() == EngError.ERR_UNAUTHENTICATED.errorCode) {
        return EngError.ERR_UNAUTHENTICATED;
      }
    }
    return defValue;
  }

  public static EngError fromException(Throwable e, EngError defValue) {
    // Both gRPC branches return at once, so the time and network checks below never apply to
    // status exceptions.
    if (e instanceof StatusRuntimeException) {
      return fromDogApiStatus(((StatusRuntimeException) e).getStatus(), defValue);
    } else if (e instanceof StatusException) {
      return fromDogApiStatus(((StatusException) e).getStatus(), defValue);
    }
    // Checks the direct cause, not e itself. For example, an exception wrapping an
    // SSLHandshakeException whose root is CertificateExpiredException yields ERR_INVALID_TIME.
    if (isSystemTimeInvalid(e.getCause())) {
      return EngError.ERR_INVALID_TIME;
    }
    if (e instanceof UnknownHostException) {
      return EngError.ERR_NETWORK_UNKNOWN_HOST;
    }
    if (e instanceof HttpException) {
      return EngError.ERR_NETWORK_ACCESS;
    }
    if (e instanceof SocketTimeoutException) {
      return EngError.ERR_NETWORK_TIMEOUT;
    }
    if (e instanceof DbException) {
      return EngError.ERR_DATABASE;
    }
    return defValue;
  }

  /**
   * Follows getCause recursively to the innermost throwable, and returns e when it has no cause.
   */
  private static Throwable getRootCause(Throwable e) {
    Throwable cause = e.getCause();
    return cause == null ? e : getRootCause(cause);
  }

  private static boolean isSystemTimeInvalid(Throwable e) {
    // A handshake failure counts only when its innermost cause is a certificate validity error,
    // while a bare certificate exception counts directly. Null matches neither and gives false.
    if (e instanceof SSLHandshakeException) {
      Throwable cause = getRootCause(e);
      if (cause instanceof CertificateNotYetValidException
          || cause instanceof CertificateExpiredException) {
        return true;
      }
    } else if (e instanceof CertificateNotYetValidException
        || e instanceof CertificateExpiredException) {
      return true;
    }
    return false;
  }

  /**
   * Returns this constant so the call can be chained, for example
   * ERR_TRANS_UNKNOWN.extraMsg(detail). The text stays until another call replaces it.
   */
  public EngError extraMsg(String extraMsg) {
    this.extraMsg = extraMsg;
    return this;
  }

  public String getExtraMsg() {
    // When the text is null or empty, falls back to the constant's name, for example
    // "ERR_NETWORK_TIMEOUT".
    if (TextUtils.isEmpty(extraMsg)) {
      return name();
    } else {
      return extraMsg;
    }
  }

}
