/*
 * Success and failure callbacks for two flows: publishing a dynamic and uploading a file.
 */
package com.renrevo.haipa.dynamic.interfaces;

public interface IUReleaseDynamicView {
    public void onReleaseDynamicSuccess(String result);
    public void onReleaseDynamicError();
    public void onFileSuccess(String result);
    public void onFileError();
}
