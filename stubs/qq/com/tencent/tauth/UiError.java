// Stand-in for the Tencent QQ SDK's UiError (com.tencent.tauth, not served by Maven Central): why a QQ share failed.
package com.tencent.tauth;

public class UiError {

    public int errorCode;
    public String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
