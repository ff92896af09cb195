/*
 * Declares no screen behaviour of its own; it only nests a one-method callback interface.
 */
package com.braviro.radida.radidazj;

/**
 * 版本更新：下载服务通过 ICallbackResult 回报进度（Integer 百分比）和结束（"finish"）
 */
public class UpdateActivity extends BaseActivity {

    public interface ICallbackResult {
        void OnBackResult(Object result);
    }
}
