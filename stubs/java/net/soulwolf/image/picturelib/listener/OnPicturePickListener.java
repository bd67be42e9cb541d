// Replacement for picturelib's OnPicturePickListener, which no registry here serves: written from its callers in this app.
package net.soulwolf.image.picturelib.listener;

import java.util.List;

/** Told the file paths of the pictures PictureProcess got, or why it got none. */
public interface OnPicturePickListener {
    void onSuccess(List<String> pictures);

    void onError(Exception e);
}
