// Replacement for picturelib's PictureProcess, which no registry here serves: written from its callers in this app.
package net.soulwolf.image.picturelib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import net.soulwolf.image.picturelib.listener.OnPicturePickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes a picture with the camera app or picks pictures from the gallery, and hands their file
 * paths to the listener. The activity given here starts the picking; its onActivityResult must
 * pass every result to onProcessResult, which ignores the results that are not its own. A picture
 * picked from the gallery is copied to a file in the app's cache folder. A cancelled pick calls
 * neither listener method. The app asks for no clipping, so pictures are handed back uncut.
 */
public class PictureProcess {

    private static final int REQUEST_CAMERA = 0x5101;
    private static final int REQUEST_GALLERY = 0x5102;

    private final Activity activity;
    private PictureFrom pictureFrom = PictureFrom.GALLERY;
    private int maxPictureCount = 1;
    private OnPicturePickListener listener;
    private File cameraFile;

    public PictureProcess(Activity activity) {
        this.activity = activity;
    }

    public void setPictureFrom(PictureFrom pictureFrom) {
        this.pictureFrom = pictureFrom;
    }

    public void setClip(boolean clip) {
        // Only false is asked for: no cropping step.
    }

    public void setMaxPictureCount(int maxPictureCount) {
        this.maxPictureCount = maxPictureCount;
    }

    public void execute(OnPicturePickListener listener) {
        this.listener = listener;
        if (pictureFrom == PictureFrom.CAMERA) {
            File folder = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (folder == null) {
                folder = activity.getCacheDir();
            }
            folder.mkdirs();
            cameraFile = new File(folder, "camera_" + System.currentTimeMillis() + ".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            if (maxPictureCount > 1 && Build.VERSION.SDK_INT >= 18) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            activity.startActivityForResult(intent, REQUEST_GALLERY);
        }
    }

    public void onProcessResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY)
                || resultCode != Activity.RESULT_OK || listener == null) {
            return;
        }
        List<String> pictures = new ArrayList<>();
        try {
            if (requestCode == REQUEST_CAMERA) {
                if (cameraFile == null || cameraFile.length() == 0) {
                    throw new IOException("The camera saved no picture");
                }
                pictures.add(cameraFile.getAbsolutePath());
            } else {
                List<Uri> uris = new ArrayList<>();
                ClipData clip = data != null ? data.getClipData() : null;
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) {
                        uris.add(clip.getItemAt(i).getUri());
                    }
                } else if (data != null && data.getData() != null) {
                    uris.add(data.getData());
                }
                if (uris.isEmpty()) {
                    throw new IOException("No picture was picked");
                }
                for (int i = 0; i < uris.size() && i < maxPictureCount; i++) {
                    pictures.add(copyToCache(uris.get(i), i));
                }
            }
        } catch (IOException e) {
            listener.onError(e);
            return;
        }
        listener.onSuccess(pictures);
    }

    private String copyToCache(Uri uri, int index) throws IOException {
        File file = new File(activity.getCacheDir(), "picked_" + System.currentTimeMillis() + "_" + index + ".jpg");
        InputStream in = activity.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot read " + uri);
        }
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return file.getAbsolutePath();
    }
}
