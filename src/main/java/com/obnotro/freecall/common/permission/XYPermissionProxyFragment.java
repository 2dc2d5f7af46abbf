/*
 * Runs one permission request: onCreate finishes at once, reports a grant straight away when all
 * perms are held, or asks through EasyPermissions. EasyPermissions turns
 * onRequestPermissionsResult into the granted or denied callbacks below. Config and listener are
 * set only by newInstance and not saved in arguments, so a fragment the system recreates has a
 * null config and removes itself.
 */
package com.obnotro.freecall.common.permission;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.Arrays;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * A view-less fragment that asks for the configured permissions once it is added, reports the
 * answer to its listener and removes itself.
 */
public class XYPermissionProxyFragment extends Fragment implements EasyPermissions.PermissionCallbacks {
    private PermissionDialogConfig config;
    private OnRationalListener listener;

    public interface OnRationalListener {
        void onPermissionsGranted(int requestCode, @NonNull List<String> perms);

        void onPermissionsDenied(int requestCode, @NonNull List<String> perms);
    }

    public static XYPermissionProxyFragment newInstance(PermissionDialogConfig config, OnRationalListener listener) {
        XYPermissionProxyFragment fragment = new XYPermissionProxyFragment();
        fragment.config = config;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null config removes the fragment without calling the listener.
        if (config == null) {
            finish();
        } else if (EasyPermissions.hasPermissions(requireContext(), config.perms)) {
            // Goes through the same check as a system answer, so the listener is called and the
            // fragment removed.
            onPermissionsGranted(config.requestCode, Arrays.asList(config.perms));
        } else {
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, config.requestCode, config.perms).build());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // On a partial grant this check fails and the listener gets no grant call; the denied part
        // arrives through onPermissionsDenied, which finishes.
        if (EasyPermissions.hasPermissions(requireContext(), config.perms)) {
            if (listener != null) listener.onPermissionsGranted(requestCode, perms);
            finish();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (listener != null) listener.onPermissionsDenied(requestCode, perms);
        finish();
    }

    private void finish() {
        // isAdded covers a fragment already removed; commitAllowingStateLoss lets the removal go
        // through even after state is saved.
        if (isAdded()) getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
