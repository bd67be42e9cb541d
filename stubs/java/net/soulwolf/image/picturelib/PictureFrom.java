// Replacement for picturelib's PictureFrom, which no registry here serves: written from its callers in this app.
package net.soulwolf.image.picturelib;

/** Where PictureProcess takes the picture from. */
public enum PictureFrom {
    GALLERY,
    CAMERA
}
