// Stand-in for the QQ sign-in SDK (com.tencent.tauth): the error type of IUiListener.onError.
package com.tencent.tauth;

public class UiError {
}
