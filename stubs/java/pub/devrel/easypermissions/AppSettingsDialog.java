// Stand-in for EasyPermissions (pub.devrel.easypermissions): a dialog sending the user to the app's system
// settings page to grant permissions that were permanently denied.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class AppSettingsDialog {

    public static final int DEFAULT_SETTINGS_REQ_CODE = 16061;

    private final Activity mActivity;
    private final String mTitle;
    private final String mRationale;
    private final String mPositiveButtonText;
    private final String mNegativeButtonText;
    private final int mRequestCode;

    private AppSettingsDialog(Builder builder) {
        mActivity = builder.mActivity;
        // The default title and rationale are fixed strings in this stub, where the library reads
        // its defaults from its own string resources.
        mTitle = builder.mTitle != null ? builder.mTitle : "需要权限";
        mRationale = builder.mRationale != null ? builder.mRationale
                : "此应用可能无法正常工作，请在设置中打开所需的权限。";
        mPositiveButtonText = builder.mPositiveButtonText != null ? builder.mPositiveButtonText
                : mActivity.getString(android.R.string.ok);
        mNegativeButtonText = builder.mNegativeButtonText != null ? builder.mNegativeButtonText
                : mActivity.getString(android.R.string.cancel);
        mRequestCode = builder.mRequestCode > 0 ? builder.mRequestCode : DEFAULT_SETTINGS_REQ_CODE;
    }

    public void show() {
        new AlertDialog.Builder(mActivity)
                .setCancelable(false)
                .setTitle(mTitle)
                .setMessage(mRationale)
                .setPositiveButton(mPositiveButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                .setData(Uri.fromParts("package", mActivity.getPackageName(), null));
                        mActivity.startActivityForResult(intent, mRequestCode);
                    }
                })
                .setNegativeButton(mNegativeButtonText, null)
                .show();
    }

    public static class Builder {
        private final Activity mActivity;
        private String mTitle;
        private String mRationale;
        private String mPositiveButtonText;
        private String mNegativeButtonText;
        private int mRequestCode = -1;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setTitle(int title) {
            mTitle = mActivity.getString(title);
            return this;
        }

        public Builder setRationale(String rationale) {
            mRationale = rationale;
            return this;
        }

        public Builder setRationale(int rationale) {
            mRationale = mActivity.getString(rationale);
            return this;
        }

        public Builder setPositiveButton(String text) {
            mPositiveButtonText = text;
            return this;
        }

        public Builder setPositiveButton(int textId) {
            mPositiveButtonText = mActivity.getString(textId);
            return this;
        }

        public Builder setNegativeButton(String text) {
            mNegativeButtonText = text;
            return this;
        }

        public Builder setNegativeButton(int textId) {
            mNegativeButtonText = mActivity.getString(textId);
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            mRequestCode = requestCode;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
