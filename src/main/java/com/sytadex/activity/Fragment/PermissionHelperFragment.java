package com.sytadex.activity.Fragment;

import android.Manifest;
import android.app.Fragment;
import android.content.Context;

import com.sytadex.activity.util.PermissionUtil;

/**
 * Headless fragment that asks for the storage permission on behalf of its host, which must
 * implement StoragePermissionCallback and hears the answer there.
 */
public class PermissionHelperFragment extends Fragment {

    private static final int REQUEST_STORAGE = 2;
    private static final String[] PERMISSIONS_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public interface StoragePermissionCallback {
        void onStoragePermissionGranted();

        void onStoragePermissionDenied();
    }

    private StoragePermissionCallback mCallback;

    public static PermissionHelperFragment newInstance() {
        return new PermissionHelperFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mCallback = (StoragePermissionCallback) context;
    }

    /**
     * Reports granted at once when the permission is already held; otherwise asks for it.
     */
    public void checkStoragePermissions() {
        if (PermissionUtil.hasSelfPermission(getActivity(), PERMISSIONS_STORAGE)) {
            mCallback.onStoragePermissionGranted();
        } else {
            requestPermissions(PERMISSIONS_STORAGE, REQUEST_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_STORAGE) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // An empty result means the request was cancelled, which counts as denied.
        if (grantResults.length > 0 && PermissionUtil.verifyPermissions(grantResults)) {
            mCallback.onStoragePermissionGranted();
        } else {
            mCallback.onStoragePermissionDenied();
        }
    }
}
