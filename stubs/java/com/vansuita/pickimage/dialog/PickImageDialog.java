// Stand-in for PickImage's PickImageDialog (library not served here): camera or gallery by the usual intents.
package com.vansuita.pickimage.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.listeners.IPickResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Offers the camera (MediaStore.ACTION_IMAGE_CAPTURE, whose picture comes back in the "data"
 * extra) and the gallery (ACTION_GET_CONTENT of image/*). The chosen image is copied to a file in
 * the cache folder, whose path the PickResult carries with the image's uri; then the dialog
 * closes. Cancelling the camera or the gallery leaves the dialog open.
 */
public class PickImageDialog extends DialogFragment {

    private static final String TAG = "PickImageDialog";
    private static final String KEY_CAMERA_TEXT = "camera_text";
    private static final String KEY_GALLERY_TEXT = "gallery_text";
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;

    private IPickResult onPickResult;

    public static PickImageDialog build(PickSetup setup) {
        PickImageDialog dialog = new PickImageDialog();
        Bundle args = new Bundle();
        args.putString(KEY_CAMERA_TEXT, setup.getCameraButtonText());
        args.putString(KEY_GALLERY_TEXT, setup.getGalleryButtonText());
        dialog.setArguments(args);
        return dialog;
    }

    public PickImageDialog setOnPickResult(IPickResult onPickResult) {
        this.onPickResult = onPickResult;
        return this;
    }

    public PickImageDialog show(FragmentManager fragmentManager) {
        show(fragmentManager, TAG);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(choice(context, getArguments().getString(KEY_CAMERA_TEXT),
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA));
        root.addView(choice(context, getArguments().getString(KEY_GALLERY_TEXT),
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY));
        return root;
    }

    private Button choice(Context context, String text, final Intent intent, final int requestCode) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivityForResult(intent, requestCode);
                } catch (ActivityNotFoundException e) {
                    deliver(new PickResult(null, null, e));
                }
            }
        });
        return button;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        try {
            File file = new File(requireContext().getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
            Uri uri;
            if (requestCode == REQUEST_CAMERA) {
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                try (OutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                }
                uri = Uri.fromFile(file);
            } else {
                uri = data.getData();
                try (InputStream in = requireContext().getContentResolver().openInputStream(uri);
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            }
            // The result carries no bitmap here, unlike the library's PickResult, which also gives
            // the picked image as a Bitmap.
            deliver(new PickResult(uri, file.getAbsolutePath(), null));
        } catch (IOException | RuntimeException e) {
            deliver(new PickResult(null, null, e));
        }
    }

    private void deliver(PickResult result) {
        if (onPickResult != null) {
            onPickResult.onPickResult(result);
        }
        dismissAllowingStateLoss();
    }
}
