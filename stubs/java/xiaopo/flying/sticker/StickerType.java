/*
 * Replacement for the sticker view library's sticker types, written for this build.
 */
package xiaopo.flying.sticker;

public enum StickerType {
    HAIR, GOGGLE, MUSTACHE, HAT
}
